/*
 * Shares an invite through AppUtils.shareText. The title is the invite-friends string, and the
 * text is the invite message, then a period, a newline and BaseApplication.downloadUrl.
 */
package veldenia;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

/**
 * Shares the invite message.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class ShareInviteTask implements Runnable {

    @Override
    public final void run() {
        String title = BaseApp.getResourceString(R.string.str_invite_friends);
        String text = BaseApp.getResourceString(R.string.str_message_invite_friends) + ".\n" + BaseApplication.downloadUrl;
        AppUtils.shareText(title, text);
    }

}
