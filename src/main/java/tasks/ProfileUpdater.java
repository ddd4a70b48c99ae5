package tasks;

import android.graphics.BitmapFactory;

import app.core.SyncController;
import app.data.AppStorage;
import app.data.RequestTask;
import app.profile.ProfileSyncCallback;
import app.profile.UserSync;

import calrizo.activities.Profile;

/**
 * Shows the prepared icon file as the profile picture and uploads it as the new profile picture.
 * The reply's image-sync broadcast resets Profile.cropState.
 */
public final class ProfileUpdater implements Runnable {
    public final Profile profile;

    public ProfileUpdater(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void run() {
        profile.profileImage.setImageBitmap(BitmapFactory.decodeFile(AppStorage.getIconPath()));
        RequestTask task = SyncController.createUploadTask(new ProfileSyncCallback(profile));
        task.setProgressBar(profile.progressBar);
        task.execute(UserSync.profileUrl(), "profile_picture", AppStorage.getIconPath());
    }
}
