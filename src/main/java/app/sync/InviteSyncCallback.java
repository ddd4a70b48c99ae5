/*
 * Reply handler that reads the "Proposal" object from the parsed reply text. On success it saves
 * that object to BaseApplication.chatStore and broadcasts an invitation.sync intent with
 * synced_invite and returned both set to the invite id. A null Proposal, or one with a "failed"
 * key, broadcasts only failed=true and stores nothing.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import org.json.JSONObject;

public final class InviteSyncCallback extends ResponseHandler {
    /**
     * Invite id that is echoed in both success extras.
     */
    public final String inviteId;

    public InviteSyncCallback(final  Context context, final String url, final String inviteId) {
        super(context);
        this.inviteId = inviteId;
    }

    @Override
    public final void onText(final String text) {
        final JSONObject object = JsonUtils.getObject("Proposal", SyncController.parseJsonObject(text));
        final Intent intent = new Intent("ir.telvorix.app.invitation.sync");
        if (object == null || object.has("failed")) {
            intent.putExtra("failed", true);
        }
        else {
            intent.putExtra("synced_invite", this.inviteId);
            intent.putExtra("returned", this.inviteId);
            BaseApplication.chatStore.saveChat(object);
        }
        BaseApp.broadcastIntent(null, intent);
    }

    @Override
    public final void onBytes(final byte[] array) {
    }
}
