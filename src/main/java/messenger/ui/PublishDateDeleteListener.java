/*
 * Confirms deletion of a row in the editor's publishDateContainer; the anonymous yes listener
 * removes the clicked row and hides the container when it is empty. A hidden container also makes
 * collectPublishDates return null, because that method reads only a visible container.
 */
package messenger.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.data.DialogUtils.AttachmentDialogListener;

import app.net.DismissListener;

import ir.apgol.charpayeriazi.R;

public final class PublishDateDeleteListener implements View.OnClickListener {
	public final PostEditorBase owner;
	public PublishDateDeleteListener(PostEditorBase owner) { this.owner = owner; }
	@Override
	public final void onClick(final View v) {
		AlertDialog.Builder b = new AlertDialog.Builder(owner.getActivity());
		b.setIcon(R.drawable.img_clipart_trash); b.setTitle(R.string.str_confirm_deletion); b.setMessage("Delete This Publish Date?");
		AttachmentDialogListener okL = new AttachmentDialogListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				owner.publishDateContainer.removeView(this.view);
				owner.publishDateContainer.setVisibility(owner.publishDateContainer.getChildCount() >= 1 ? View.VISIBLE : View.GONE);
			}
		}; okL.view = v;
		b.setPositiveButton(R.string.str_yes, okL); b.setCancelable(true); b.setNegativeButton(R.string.str_no, new DismissListener());
		b.create().show();
	}
}
