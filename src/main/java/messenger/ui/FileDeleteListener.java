/*
 * Click handler for the file rows that PostEditorBase.createFileView builds. It shows a delete
 * confirmation from the editor's activity and passes the clicked row to FileDeleteConfirmListener,
 * so only yes removes it; no and cancel leave the row in place.
 */
package messenger.ui;

import android.app.AlertDialog;
import android.view.View;

import app.data.DialogUtils.AttachmentDialogListener;

import app.net.DismissListener;

import ir.apgol.charpayeriazi.R;

public final class FileDeleteListener implements View.OnClickListener {
	public final PostEditorBase fragment;
	public FileDeleteListener(PostEditorBase fragment) { this.fragment = fragment; }
	@Override
	public final void onClick(View view) {
		AlertDialog.Builder b = new AlertDialog.Builder(this.fragment.getActivity());
		b.setIcon(R.drawable.img_clipart_trash); b.setTitle(R.string.str_confirm_deletion); b.setMessage("Delete This File?");
		AttachmentDialogListener okL = new FileDeleteConfirmListener(); okL.view = view;
		b.setPositiveButton(R.string.str_yes, okL); b.setCancelable(true); b.setNegativeButton(R.string.str_no, new DismissListener());
		b.create().show();
	}
}
