/*
 * Handles the choice made in the profile picture dialog: item 0 starts an image picker and
 * registers an ImageUploadCallback on the owning Profile to receive the picked file, and item 1
 * asks UserSync to delete the current picture.
 */
package raldalia.activities;

import android.content.DialogInterface;
import android.os.Build;
import android.provider.MediaStore;

import app.core2.AppUtils;
import app.core.BaseApplication;
import app.profile.UserSync;

/**
 * 头像操作对话框的选择监听：0 选择新头像，1 删除头像
 */
public final class ImageActionListener implements DialogInterface.OnClickListener {
    public final ImageClickListener clickListener;

    public ImageActionListener(final ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The indices match the item order built in ImageClickListener.onClick, with the new image
        // first and delete second; any other index does nothing.
        if (which == 0) {
            if (Build.VERSION.SDK_INT >= 30) {
                AppUtils.pickPicture(this.clickListener.profile, this.clickListener.profile.pickerLauncher);
            } else
                AppUtils.pickImage(1, this.clickListener.profile, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Select A Picture");


            // The picker delivers its result with request code 66.
            this.clickListener.profile.resultListener = new ImageUploadCallback(this);
        } else if (which == 1) UserSync.deletePicture(BaseApplication.remoteSync.profile);
    }

}
