/*
 * Response handler that shows a downloaded image from a local file once bytes arrive; text
 * responses are ignored and the bytes themselves go unused. If the file exists, the main image is
 * hidden but keeps its space, and the placeholder view shows the file.
 */
package app.posts;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.net.ResponseHandler;

import java.io.File;

public final class PostImageLoadCallback extends ResponseHandler {

    public final File imageFile;
    public final ImageView imageView, placeholderView;

    public PostImageLoadCallback(Context context, File newImageFile, ImageView mainImage, ImageView placeImage) {
        super(context);

        imageFile = newImageFile;
        imageView = mainImage;
        placeholderView = placeImage;
    }

    @Override
    public final void onText(String res) {
    }

    @Override
    public final void onBytes(byte[] res) {


        if (!imageFile.exists())
            return;

        imageView.setVisibility(View.INVISIBLE);

        Uri uri = Uri.parse(imageFile.getAbsolutePath());

        placeholderView.setImageURI(uri);
    }
}
