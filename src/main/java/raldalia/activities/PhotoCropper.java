/*
 * A crop screen built on the library's CropImageActivity, whose options menu keeps the library's
 * items except flip and both rotations.
 */
package raldalia.activities;

import android.os.Bundle;
import android.view.Menu;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import ir.apgol.charpayeriazi.R;

public class PhotoCropper extends CropImageActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The super call must come first, because the removed items exist only after it has built
        // the menu.
        super.onCreateOptionsMenu(menu);
        // 隐藏翻转和旋转菜单项
        menu.removeItem(R.id.crop_image_menu_flip);
        menu.removeItem(R.id.crop_image_menu_rotate_left);
        menu.removeItem(R.id.crop_image_menu_rotate_right);
        return true;
    }
}
