/*
 * Builds sync URLs under "user/" and runs user requests through SyncController tasks: profile
 * fetch and upload, picture download and delete, account fetch, and token login. Each reply is
 * wired to a ResponseHandler that stores the returned profile and notifies listeners. Updates are
 * broadcast twice, once on a general action and once on an action suffixed with the pid, with the
 * pid copied into five extra keys. SyncReceiver walks a map of pending profile codes, fetching one
 * uncached profile at a time. UserSyncCallback calls back into processPending until the map
 * drains, then the receiver unregisters itself and runs onComplete.
 */
package app.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core.UrlBuilder;

import app.core2.AppUtils;
import app.core2.BaseApp;

import app.data.DialogUtils;
import app.data.RequestTask;

import app.net.CommonUtils;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class UserSync extends UrlBuilder {
    @Override
    public final String getTarget() {
        return "users";
    }

    /**
     * The instance URL hooks return null; requests here build their URLs with the static helpers
     * below.
     */
    @Override
    public final String resolveUrl(String url) {
        return null;
    }

    @Override
    public final String buildPostUrl(String action) {
        return null;
    }

    @Override
    public final String buildGetUrl(String action) {
        return null;
    }

    /**
     * Fetches one user's profile. The callback gets onBytes("false") for an unparsable reply,
     * onBytes("null") when there is no "Profile" object, and onText with the raw reply on success.
     * UserSyncCallback re-fetches on "false".
     */
    public static void syncProfile(String profileId, ResponseHandler callback) {
        SyncController.createJsonTask(new ResponseHandler(BaseApp.appContext) {
            @Override
            public final void onText(final String response) throws IOException {
                JSONObject data = SyncController.parseJsonObject(response);
                if (data == null) {
                    profileUrlFor(profileId);
                    if (callback != null) {
                        callback.onBytes("false".getBytes());
                    }
                    return;
                }
                final JSONObject profile = JsonUtils.getObject("Profile", data);
                if (profile == null) {
                    profileUrlFor(profileId);
                    if (callback != null) {
                        callback.onBytes("null".getBytes());
                    }
                    return;
                }
                // The fetch time is stamped in seconds before saving, so the stored copy records
                // when it was pulled.
                JsonUtils.put(profile, "lastpull", CommonUtils.currentTimeSeconds());
                BaseApplication.storage.saveUserJson(profileId, profile.toString());
                // Listeners are notified after the save, so they can read the new copy.
                broadcastProfileUpdate(profileId);
                if (callback != null) {
                    callback.onText(response);
                }
            }

            @Override
            public final void onBytes(byte[] bytes) {
            }
        }).execute(profileUrlFor(profileId));
    }

    /**
     * Downloads the first picture named in the user data as a 250×250 Base64 image;
     * PictureCallback writes it to disk. It returns early when the data, its writer, or its
     * picture names are null.
     */
    public static void loadPicture(final JSONObject userData, ProgressBar progress) {
        String writer = JsonUtils.getString("writer", userData);
        if (userData == null || writer == null) {
            return;
        }
        JSONObject pictures = JsonUtils.getObject("pictures", userData);
        String[] names = JsonUtils.keys(pictures);
        if (names == null) {
            return;
        }
        // Only the first key of the pictures object is used.
        String name = names[0];
        final RequestTask request;
        if (progress != null) {
            request = SyncController.createDefaultTask();
            request.setProgressBar(progress);
        } else {
            // Without a progress bar, startDownload receives a null task.
            request = null;
        }
        // For example, the name "p1.jpg" gives baseUrl +
        // "/user/profile/picture/p1.jpg/ToBase64/iwidth:250/iheight:250/ui:file/original_size:1".
        StringBuilder sb = new StringBuilder();
        sb.append(BaseApplication.baseUrl);
        sb.append("/user");
        sb.append("/profile");
        sb.append("/picture");
        sb.append("/");
        sb.append(name);
        sb.append("/ToBase64");
        sb.append("/iwidth:250");
        sb.append("/iheight:250");
        sb.append("/ui:file");
        sb.append("/original_size:1");
        SyncController.startDownload(sb.toString(), null, request, new PictureCallback(BaseApp.appContext, name, writer));
    }

    public static void fetchAccount() {
        // The reply is handled by AccountUpdateCallback, which saves the result and broadcasts an
        // account update.
        SyncController.createJsonTask(new AccountUpdateCallback(BaseApp.appContext)).execute(buildSyncUrl("account"));
    }

    /**
     * Posts the profile JSON to the profile URL, then saves and reloads the returned profile and
     * broadcasts the update. The callback's onText gets the raw reply on failure and on success
     * alike.
     */
    @SuppressLint("SuspiciousIndentation")
    public static void uploadProfile(JSONObject newProfile, ProgressBar progress, ResponseHandler callback) {
        final RequestTask request = SyncController.createJsonTask(new ResponseHandler(BaseApp.appContext) {
            @Override
            public final void onText(final String response) throws IOException {
                final JSONObject data = SyncController.parseJsonObject(response);
                if (data == null) {
                    BaseApp.toast(SyncController.noConnectionMessage);
                    profileUrl();
                    if (callback != null) {
                        callback.onText(response);
                    }
                    return;
                }
                final JSONObject profile = JsonUtils.getObject("Profile", data);
                if (profile == null) {
                    BaseApp.toast(SyncController.noResponseMessage);
                    if (callback != null) {
                        callback.onText(response);
                    }
                    return;
                }
                final UserProfile remoteSync = BaseApplication.remoteSync;
                BaseApplication.storage.saveUserJson(remoteSync.userCode, profile.toString());
                remoteSync.loadProfileData();
                broadcastProfileUpdate(remoteSync.getCode());
                if (callback != null) {
                    callback.onText(response);
                }
            }

            @Override
            public final void onBytes(byte[] bytes) {
            }
        });
        // The new profile is sent as request params; the progress bar may be null.
        request.setParams(newProfile);
        request.setProgressBar(progress);
        request.execute(profileUrl());
    }

    /**
     * Asks the server to delete the first picture named in the user data. The updated profile in
     * the reply is stored by ProfileSyncFallbackCallback.
     */
    public static void deletePicture(JSONObject userData) {
        String writer = JsonUtils.getString("writer", userData);
        if (userData == null || writer == null) {
            return;
        }
        JSONObject pictures = JsonUtils.getObject("pictures", userData);
        String[] names = JsonUtils.keys(pictures);
        if (names == null) {
            return;
        }
        String name = names[0];
        // For example, the name "p1.jpg" posts {"picture_delete":"p1.jpg"}.
        JSONObject postData = JsonUtils.put(new JSONObject(), "picture_delete", name);
        RequestTask request = SyncController.createJsonTask(new ProfileSyncFallbackCallback(BaseApp.appContext));
        request.setParams(postData);
        request.execute(profileUrl());
    }

    public static void loginWithToken(ResponseHandler callback, ProgressDialogBuilder progressBuilder, String tokenId) {
        RequestTask request = SyncController.createJsonTask(callback);
        request.dialogBuilder = progressBuilder;
        // For example, tokenId "abc" requests the sync URL for "user/login/Token_Id:abc"; a null
        // tokenId makes concat throw a NullPointerException.
        request.execute(loginUrl("Token_Id:".concat(tokenId)));
    }

    public static String loginUrl(String action) {
        return buildSyncUrl("login/" + action);
    }

    /**
     * The pid is stored under five key spellings, so receivers reading any of them find it.
     */
    public static void putPidExtras(Intent i, String pid) {
        i.putExtra("PID", pid);
        i.putExtra("pid", pid);
        i.putExtra("CODE", pid);
        i.putExtra("Code", pid);
        i.putExtra("code", pid);
    }

    public static void broadcastImageSync(String pid) {
        if (pid == null) {
            return;
        }
        final Intent intent = new Intent("ir.fallon.profileupdate.image.sync");
        putPidExtras(intent, pid);
        // The same action with "_" and the pid appended lets a receiver listen for one user only;
        // for example, pid "42" gives an action ending in "_42".
        final Intent pidCastIntent = new Intent("ir.fallon.profileupdate.image.sync_".concat(pid));
        putPidExtras(pidCastIntent, pid);
        BaseApp.broadcastIntent(null, intent);
        BaseApp.broadcastIntent(null, pidCastIntent);
    }

    public static void broadcastProfileUpdate(String pid) {
        if (pid == null) {
            return;
        }
        final Intent intent = new Intent("ir.fallon.profileupdate");
        putPidExtras(intent, pid);
        final Intent pidCastIntent = new Intent("ir.fallon.profileupdate_".concat(pid));
        putPidExtras(pidCastIntent, pid);
        BaseApp.broadcastIntent(null, intent);
        BaseApp.broadcastIntent(null, pidCastIntent);
    }

    public static String profileUrl() {
        // Resolves to the sync URL for "user/profile".
        return buildSyncUrl("profile");
    }

    public static String profileUrlFor(String userId) {
        // For example, userId "7" gives the sync URL for "user/profile/@/7".
        return buildSyncUrl("profile/@/" + userId);
    }

    public static String sessionUrl(String action) {
        return buildSyncUrl("session/" + action);
    }

    /**
     * Builds a sync URL below the "user/" path, dropping a leading slash of the action.
     *
     * @param action the action to request
     * @return the URL to request the data from
     */
    public static String buildSyncUrl(final String action) {
        // For example, "/profile/@/7" becomes "user/profile/@/7". Only one leading slash is
        // removed, and a null action throws.
        return SyncController.buildSyncUrl("user/" + (action.startsWith("/") ? action.substring(1) : action));
    }

    /**
     * Drives a batch of profile fetches: processPending starts at most one request, and
     * UserSyncCallback calls it again after each reply.
     */
    public static final class SyncReceiver extends BroadcastReceiver {
        /**
         * Keys are profile codes still waiting; entries are removed once cached or after their
         * fetch ends.
         */
        public JSONObject pendingProfiles;
        public ProgressDialogBuilder progressDialog;
        /**
         * Must be set before the batch drains, since it is run without a null check.
         */
        public Runnable onComplete;

        @Override
        public final void onReceive(Context context, Intent intent) {
        }

        public final void processPending() {
            // Offline, the dialogs are dismissed and the method returns, leaving the receiver
            // registered and the pending map untouched.
            if (!AppUtils.isNetworkConnected()) {
                if (progressDialog != null) {
                    progressDialog.dismissDialogs();
                }
                BaseApp.toastResource(R.string.str_please_turn_on_internet);
                return;
            }
            JSONObject pending = pendingProfiles;
            // With no pending map, the batch counts as done at once. unregisterReceiver requires
            // this receiver to be registered; otherwise it throws IllegalArgumentException.
            if (pending == null) {
                if (progressDialog != null) {
                    Dialog dialog = progressDialog.dialog;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    dialog = progressDialog.secondaryDialog;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
                BaseApp.appContext.unregisterReceiver(this);
                onComplete.run();
                return;
            }
            // The keys are copied into an array, so removing entries inside the loop does not
            // disturb the iteration.
            final String[] profiles = JsonUtils.keys(pending);
            if (progressDialog == null) {
                // The progress dialog is created only once, on the first pass that has work.
                progressDialog = DialogUtils.createProgressDialog(BaseApp.appContext);
                progressDialog.setMessage(BaseApp.getResourceString(R.string.str_loading_intel));
                progressDialog.show();
            }
            if (profiles != null) {
                for (String code : profiles) {
                    if (!UserProfile.isUserCached(code)) {
                        // Returns after starting a single fetch; the callback re-enters this
                        // method, so requests run one after another.
                        syncProfile(code, new UserSyncCallback(this, BaseApp.appContext, code));
                        return;
                    }
                    // Profiles already cached are removed without a request.
                    pendingProfiles.remove(code);
                }
            }
            // Reached only when every remaining code was already cached or the map had no keys.
            if (profiles == null || pendingProfiles.length() == 0) {
                if (progressDialog != null) {
                    Dialog dialog = progressDialog.dialog;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    dialog = progressDialog.secondaryDialog;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
                BaseApp.appContext.unregisterReceiver(this);
                onComplete.run();
            }
        }
    }
}
