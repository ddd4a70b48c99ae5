package telvorix.activities;

import android.content.DialogInterface;

/**
 * Closes the long-answer notice; the remaining questions stay.
 */
public final class NoticeOkListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
