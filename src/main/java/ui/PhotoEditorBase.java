package ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.core2.BaseApp;
import app.core2.ShareFileTask;
import app.data.AppStorage;

import ir.apgol.charpayeriazi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import raldalia.activities.PhotoCropper;

/**
 * Photo editing screen: shows the photo of extra "photo" (or the icon file), rotates it, crops it
 * through PhotoCropper and saves it back to the same path. In profile editor mode
 * (mode_profile_editor=1) saving returns to the profile, otherwise the saved file is shared.
 * Also compresses image files for upload.
 */
public abstract class PhotoEditorBase extends Activity {
    public String photoPath;
    public Bitmap bitmap;
    public ImageView photoView;

    public abstract void onInit();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
        photoPath = getIntent().getStringExtra("photo");
        if (photoPath == null) photoPath = AppStorage.getIconPath();
        setContentView(R.layout.fallon_activity_photo_editor);
        photoView = findViewById(R.id.ImgPhotoEditor);
        showPhoto();
        findViewById(R.id.BtnRotatePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null) return;
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                photoView.setImageBitmap(bitmap);
            }
        });
        findViewById(R.id.BtnCropPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!savePhoto()) return;
                Intent intent = new Intent(PhotoEditorBase.this, PhotoCropper.class);
                intent.putExtra("photo", photoPath);
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.BtnSavePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!savePhoto()) return;
                if (getIntent().getIntExtra("mode_profile_editor", 0) != 1)
                    new ShareFileTask(PhotoEditorBase.this, new File(photoPath), "Share File", "").run();
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showPhoto();
    }

    public void showPhoto() {
        bitmap = BitmapFactory.decodeFile(photoPath);
        photoView.setImageBitmap(bitmap);
    }

    public boolean savePhoto() {
        if (bitmap == null) return false;
        try (FileOutputStream out = new FileOutputStream(photoPath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return true;
        } catch (IOException e) {
            BaseApp.toast(e.getMessage());
            return false;
        }
    }

    /**
     * Re-encodes the image at path as JPEG, lowering the quality and then the size, until the file
     * is at most maxKiB KiB.
     */
    public static void compress(String path, long maxKiB) {
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) return;
        int quality = 90;
        while (new File(path).length() > maxKiB * 1024L) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                image.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (IOException e) {
                return;
            }
            if (quality > 30) quality -= 20;
            else if (image.getWidth() > 16) image = Bitmap.createScaledBitmap(image, image.getWidth() / 2, image.getHeight() / 2, true);
            else return;
        }
    }
}
