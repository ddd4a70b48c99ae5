/*
 * Receives the image picker result for request code 55, the code PickPosterClickListener uses. The
 * first key of the result is taken as the file path. If no regular file exists there, nothing
 * changes. Otherwise the decoded image is shown and the path is stored in the poster view's tag,
 * which SetEditClickListener later sends as the poster.
 */
package app.lms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;

import org.json.JSONObject;

import app.core.UriPickerActivity;
import app.json.JsonUtils;

public final class PickImageCallback implements UriPickerActivity.ResultListener {
    private final PickPosterClickListener listener;


    public PickImageCallback(PickPosterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int requestCode, JSONObject result) {
        // Results for other request codes are ignored, so this listener reacts only to the picker
        // launched for the poster.
        if (requestCode == 55) {
            String filepath = JsonUtils.keys(result)[0].toString();
            File picFile = new File(filepath);
            if (!picFile.isFile()) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            this.listener.fragment.posterView.setImageBitmap(bitmap);
            this.listener.fragment.posterView.setVisibility(View.VISIBLE);
            // The tag set here is the only way a new poster gets into the edit request.
            this.listener.fragment.posterView.setTag(filepath);
        }
    }


}
