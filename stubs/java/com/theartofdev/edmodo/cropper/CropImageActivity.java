/*
 * Stand-in for CropImageActivity of the Android Image Cropper library (com.theartofdev.edmodo),
 * which no registry serves. It shows the image of extra "photo" and offers the library's menu;
 * "crop" keeps the centred square, saves it to the same file and returns RESULT_OK.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import ir.apgol.charpayeriazi.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity {
    private String path;
    private ImageView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("photo");
        view = new ImageView(this);
        view.setImageBitmap(BitmapFactory.decodeFile(path));
        setContentView(view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.crop_image_menu_crop, 0, "Crop");
        menu.add(0, R.id.crop_image_menu_rotate_left, 1, "Rotate left");
        menu.add(0, R.id.crop_image_menu_rotate_right, 2, "Rotate right");
        menu.add(0, R.id.crop_image_menu_flip, 3, "Flip");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.crop_image_menu_crop) return super.onOptionsItemSelected(item);
        Bitmap b = BitmapFactory.decodeFile(path);
        if (b != null) {
            int side = Math.min(b.getWidth(), b.getHeight());
            b = Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
            try (FileOutputStream out = new FileOutputStream(path)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return true;
            }
        }
        setResult(RESULT_OK);
        finish();
        return true;
    }
}
