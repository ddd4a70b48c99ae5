/*
 * Reacts to a tap on the profile image by offering a two-item dialog whose selection
 * ImageActionListener handles, after first checking a remote config switch that can turn profile
 * pictures off.
 */
package raldalia.activities;

import android.app.AlertDialog;
import android.view.View;

import ir.apgol.charpayeriazi.R;

import app.core2.BaseApp;
import app.core.BaseApplication;
import app.data.DialogUtils;
import app.net.DismissListener;

/**
 * 点击头像时，显示更换或删除头像的对话框
 */

public final class ImageClickListener implements View.OnClickListener {
    public final Profile profile;

    public ImageClickListener(final Profile profile) {
        this.profile = profile;
    }

    @Override
    public final void onClick(View view) {
        // When the remote flag is false, the user only gets a toast and no dialog is built.
        boolean enabled = BaseApplication.remoteConfig.readBoolean("profile_picture");
        if (!enabled) {
            BaseApp.toastResource(R.string.str_profile_pictures_disabled);
            return;
        }

        final String newImage = BaseApp.getResourceString(R.string.str_new_profile_image);

        final String delImage = BaseApp.getResourceString(R.string.str_delete_profile_image);

        // The array order fixes the indices that ImageActionListener tests: 0 is the new image
        // item and 1 is the delete item.
        AlertDialog.Builder dialogBuilder = DialogUtils.createListDialog(profile, new String[]{newImage, delImage}, new ImageActionListener(this));

        dialogBuilder.setIcon(android.R.drawable.ic_menu_edit);

        dialogBuilder.setTitle(R.string.str_profile_picture_actions);

        // The negative button only closes the dialog, through DismissListener.
        dialogBuilder.setNegativeButton(R.string.str_close, new DismissListener());
        dialogBuilder.create().show();

    }
}
