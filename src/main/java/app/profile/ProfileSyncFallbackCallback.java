/*
 * Handles the reply to a profile post, such as the picture deletion in UserSync. It parses the
 * JSON and shows a no-connection or no-response toast when the data or its "Profile" object is
 * missing. On success it stores the profile for the current user, reloads the profile data, and
 * broadcasts an image sync.
 */
package app.profile;

import android.content.Context;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class ProfileSyncFallbackCallback extends ResponseHandler {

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
        // Only the image-sync broadcast is sent here, not the general profile update.
        UserSync.broadcastImageSync(remoteSync.getCode());
    }

    public ProfileSyncFallbackCallback(Context context) {
        super(context);
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }
}
