/*
 * Dialog button listener that just dismisses its dialog; VsStatsCallback's close button uses it.
 */
package app.sync;

import android.content.DialogInterface;

public final class VsDismissListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int n) {
		dialogInterface.dismiss();
	}
}
