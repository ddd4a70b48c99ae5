/*
 * On confirmation, removes the attached file row from the LinearLayout that holds it, found
 * through the row's parent rather than a stored field, then hides that layout when it is empty.
 */
package messenger.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import app.data.DialogUtils.AttachmentDialogListener;

public final class FileDeleteConfirmListener extends AttachmentDialogListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LinearLayout container = (LinearLayout) this.view.getParent(); container.removeView(this.view);
		container.setVisibility(container.getChildCount() >= 1 ? View.VISIBLE : View.GONE);
	}
}
