package messenger.ui;

import android.content.DialogInterface;

/**
 * Cancelling the date dialog keeps the publish dates as they were.
 */
public final class DateDialogCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
