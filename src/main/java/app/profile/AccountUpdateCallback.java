/*
 * Handles the reply to an account fetch. Any previous handler sees the raw text first. A reply
 * that does not parse as JSON marks the broadcast as failed; otherwise the JSON text is saved and
 * the profile is reloaded. The update broadcast goes out in both cases.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import java.io.IOException;

import org.json.JSONObject;

public final class AccountUpdateCallback extends ResponseHandler {
    /**
     * Always null from the shown constructor, so the forward below does not happen.
     */
    public final ResponseHandler previousCallback;

    @Override
    public final void onText(final String response) throws IOException {
        final Intent broadcast = new Intent("ir.fallon.accountupdate");
        if (previousCallback != null) {
            previousCallback.onText(response);
        }
        final JSONObject data = SyncController.parseJsonObject(response);
        if (data == null) {
            broadcast.putExtra("failed", true);
            UserSync.buildSyncUrl("account");
        } else {
            BaseApplication.storage.saveXmuXml(data.toString());
            BaseApplication.remoteSync.loadProfile();
        }
        // Sent whether or not parsing succeeded; receivers tell the two apart by the "failed"
        // extra.
        BaseApp.broadcastIntent(null, broadcast);
    }

    public AccountUpdateCallback(Context context) {
        super(context);
        previousCallback = null;
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }
}
