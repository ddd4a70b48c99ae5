/*
 * Receives the picker result for a new profile picture, shows the chosen file in the profile's
 * image view at once, then uploads it with a progress bar. It reaches the Profile through the
 * ImageActionListener and ImageClickListener chain.
 */
package raldalia.activities;

import app.data.RequestTask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.profile.ProfileSyncCallback;
import app.profile.UserSync;
import app.core2.BaseApp;
import app.core.SyncController;
import app.core.UriPickerActivity;

import java.io.File;

import app.json.JsonUtils;

import org.json.JSONObject;

/**
 * 处理选中的新头像：显示并上传
 */
public final class ImageUploadCallback implements UriPickerActivity.ResultListener {
public final ImageActionListener actionListener;

public ImageUploadCallback(final ImageActionListener actionListener) {
this.actionListener = actionListener;
}

@Override
public final void onResult(final int requestCode, JSONObject json) {
// Only the picker's request code 66 is handled. Any other code is ignored.
if (requestCode != 66) return;

// The first value of the result JSON is taken as the file path; if that path does not name an
// existing regular file, nothing is shown or uploaded.
final String imagePath = JsonUtils.values(json)[0].toString();
final File imageFile = new File(imagePath);
if (!imageFile.isFile()) return;

final Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
this.actionListener.clickListener.profile.profileImage.setImageBitmap(imageBitmap);
final RequestTask task = SyncController.createUploadTask(new ProfileSyncCallback(BaseApp.appContext));
task.setProgressBar(this.actionListener.clickListener.profile.progressBar);
task.execute(UserSync.profileUrl(), "profile_picture", imageFile.getAbsolutePath());
}
}
