/*
 * Starts image picking from external media with request code 55 and registers a
 * PosterPickResultListener on the host activity, which must be a UriPickerActivity, to receive the
 * result.
 */
package messenger.ui;

import android.provider.MediaStore;
import android.view.View;

import app.core.UriPickerActivity;

import app.core2.AppUtils;

public final class PosterPickListener implements View.OnClickListener {
	public final PostEditorBase editor;
	public PosterPickListener(PostEditorBase editor) { this.editor = editor; }
	@Override
	public final void onClick(View view) {
		AppUtils.pickImage(55, this.editor.getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pick Picure File"); ((UriPickerActivity) this.editor.getActivity()).resultListener = new PosterPickResultListener(this);
	}
}
