/*
 * Runs when the user confirms deleting a badge row. It removes the attached view from the badge
 * container, reached through outer.outer.frag, and hides the container once no rows remain.
 */
package messenger.ui;

import android.content.DialogInterface;
import android.view.View;

import app.data.DialogUtils.AttachmentDialogListener;

public final class BadgeDeleteConfirmListener extends AttachmentDialogListener {
	public final BadgeDeleteListener outer;
	public BadgeDeleteConfirmListener(BadgeDeleteListener outer) { this.outer = outer; }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.outer.outer.frag.badgeContainer.removeView(this.view);
		this.outer.outer.frag.badgeContainer.setVisibility(this.outer.outer.frag.badgeContainer.getChildCount() >= 1 ? View.VISIBLE : View.GONE);
	}
}
