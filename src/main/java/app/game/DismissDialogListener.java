/*
 * Closes the clicked dialog and clears GameHost.activeDialog so no stale dialog reference stays
 * behind.
 */
package app.game;

import android.content.DialogInterface;

public final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameHost.activeDialog = null;

	}

}
