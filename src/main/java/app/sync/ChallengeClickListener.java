/*
 * Click handler that, when the network is up, requests head-to-head stats for the user code held
 * in the clicked view's tag and shows the reply through a VsStatsCallback bound to that view's
 * context. The value of TelvoRixApp.appTemplate.getApiBase() is passed as the game name. Offline,
 * it shows a please-turn-on-internet toast.
 */
package app.sync;

import android.content.Context;
import android.view.View;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

public final class ChallengeClickListener implements View.OnClickListener {
    public ChallengeClickListener() {
        super();
    }

    @Override
    public final void onClick(final View view) {
        final Context appContext = BaseApp.appContext;
        if (AppUtils.isNetworkConnected()) {
            BaseApplication.remoteSync.getUserObject(view.getTag().toString());
            final app.sync.VsStatsCallback responseHandler = new app.sync.VsStatsCallback(view.getContext());
			InviteManager.openVsStats(view.getTag().toString(), TelvoRixApp.appTemplate.getApiBase(), responseHandler);
        }
        else {
            BaseApp.toastResource( R.string.str_please_turn_on_internet );
        }
    }
}
