/*
 * Asks for confirmation when the editor's poster image is clicked. Yes hands off to
 * PosterDeleteConfirmListener, which hides the image and drops its tag; no or cancel closes the
 * dialog with no change.
 */
package messenger.ui;

import android.app.AlertDialog;
import android.view.View;

import app.net.DismissListener;

import ir.apgol.charpayeriazi.R;

public final class PosterDeleteListener implements View.OnClickListener {
	public final PostEditorBase editor;
	public PosterDeleteListener(PostEditorBase editor) { this.editor = editor; }
	@Override
	public final void onClick(View view) {
		AlertDialog.Builder b = new AlertDialog.Builder(this.editor.getActivity());
		b.setIcon(R.drawable.img_clipart_trash); b.setTitle(R.string.str_confirm_deletion); b.setMessage("Delete Selected Poster?");
		b.setPositiveButton(R.string.str_yes, new PosterDeleteConfirmListener(this)); b.setCancelable(true);
		b.setNegativeButton(R.string.str_no, new DismissListener()); AlertDialog dialog = b.create(); dialog.show();
	}
}
