/*
 * Parses a profile reply. It shows the no-connection toast for an unparsable reply and the
 * no-response toast when "Profile" is absent, returning early in both cases. A found profile is
 * written to storage under the current user code, reloaded into the remote profile, and announced
 * through an image-sync broadcast.
 */
package app.profile;

import android.content.Context;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class ProfileSyncRetryCallback extends ResponseHandler {

    @Override
    public final void onText(final String response) {
        final JSONObject data = SyncController.parseJsonObject(response);
        if (data == null) {
            BaseApp.toast(SyncController.noConnectionMessage);
            UserSync.profileUrl();
            return;
        }
        final JSONObject profile = JsonUtils.getObject("Profile", data);
        if (profile == null) {
            BaseApp.toast(SyncController.noResponseMessage);
            return;
        }
        final UserProfile remoteSync = BaseApplication.remoteSync;
        BaseApplication.storage.saveUserJson(remoteSync.userCode, profile.toString());
        remoteSync.loadProfileData();
        // A null code from getCode() means no broadcast is sent.
        UserSync.broadcastImageSync(remoteSync.getCode());
    }

    public ProfileSyncRetryCallback(Context context) {
        super(context);
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }
}
