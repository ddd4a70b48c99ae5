/*
 * Handles the picker result for request code 55 by taking the first key of the result JSON as a
 * file path. If that path is an existing regular file, it decodes the file, shows it in the
 * editor's poster image, makes the image visible and stores the path as the image tag.
 */
package messenger.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.core.UriPickerActivity;

import java.io.File;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class PosterPickResultListener implements UriPickerActivity.ResultListener {
	public final PosterPickListener outer;
	public PosterPickResultListener(PosterPickListener outer) { this.outer = outer; }
	@Override
	public final void onResult(int requestCode, JSONObject result) {
		switch (requestCode) {
			case 55: {
				String fileName = JsonUtils.keys(result)[0].toString();
				File file = new File(fileName);
				// A path that is not a regular file leaves the poster unchanged.
				if (file.isFile()) {
					Bitmap bitmap = BitmapFactory.decodeFile(fileName);
					this.outer.editor.posterImage.setImageBitmap(bitmap);
					this.outer.editor.posterImage.setVisibility(View.VISIBLE);
					this.outer.editor.posterImage.setTag(fileName);
				}
				break;
			}
		}
	}
}
