/*
 * Handles the reply to a new-profile request. An unparsable reply ends handling. A reply without a
 * "Profile" object gets a default profile named from a string resource, which is uploaded with
 * errors ignored. The profile is then stored under the current user code, reloaded, and announced
 * with pid "1".
 */
package app.profile;

import android.content.Context;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class NewProfileCallback extends ResponseHandler {

    @Override
    public final void onText(final String response) {
        final JSONObject data = SyncController.parseJsonObject(response);
        if (data == null) {
            UserSync.profileUrl();
            return;
        }
        JSONObject profile = JsonUtils.getObject("Profile", data);
        // An upload failure is swallowed, so the local save below still runs with the default
        // profile.
        if (profile == null) {
            profile = new JSONObject();
            try {
                profile.put("name", BaseApp.getResourceString(R.string.str_new_users));
                UserSync.uploadProfile(profile, null, null);
            } catch (final Exception exc) {
            }
        }
        final UserProfile remoteSync = BaseApplication.remoteSync;
        BaseApplication.storage.saveUserJson(remoteSync.userCode, profile.toString());
        remoteSync.loadProfileData();
        // The update is broadcast under the fixed pid "1" rather than the user's code.
        UserSync.broadcastProfileUpdate("1");
    }

    public NewProfileCallback(Context context) {
        super(context);
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }
}
