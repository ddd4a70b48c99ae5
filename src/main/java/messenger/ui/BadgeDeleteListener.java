/*
 * Opens a yes/no confirmation when a badge row is clicked. Yes goes to a
 * BadgeDeleteConfirmListener, and no goes to DismissListener.
 */
package messenger.ui;

import android.app.AlertDialog;
import android.view.View;

import app.data.DialogUtils.AttachmentDialogListener;

import app.net.DismissListener;

import ir.apgol.charpayeriazi.R;

public final class BadgeDeleteListener implements View.OnClickListener {
	public final BadgeAddListener outer;
	public BadgeDeleteListener(BadgeAddListener outer) { this.outer = outer; }
	@Override
	public final void onClick(View v) {
		AlertDialog.Builder b = new AlertDialog.Builder(this.outer.frag.getActivity());
		b.setIcon(R.drawable.img_clipart_trash); b.setTitle(R.string.str_confirm_deletion); b.setMessage("Delete This Badge?");
		// The clicked row is stored on the listener so the confirm step knows which child to
		// remove.
		AttachmentDialogListener okL = new BadgeDeleteConfirmListener(this); okL.view = v;
		b.setPositiveButton(R.string.str_yes, okL); b.setCancelable(true); b.setNegativeButton(R.string.str_no, new DismissListener());
		b.create().show();
	}
}
