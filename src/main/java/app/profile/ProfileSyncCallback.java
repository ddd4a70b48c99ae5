/*
 * Handles a profile reply. An unparsable reply shows the no-connection toast; a reply without a
 * "Profile" object shows the no-response toast, and both stop there. Otherwise the profile is
 * saved under the current user code, the profile data is reloaded, and an image sync is broadcast
 * for that user.
 */
package app.profile;

import android.content.Context;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class ProfileSyncCallback extends ResponseHandler {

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
        // broadcastImageSync sends nothing if getCode() returns null.
        UserSync.broadcastImageSync(remoteSync.getCode());
    }

    public ProfileSyncCallback(Context context) {
        super(context);
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }
}
