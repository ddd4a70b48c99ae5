/*
 * Dialog click listener that ignores the click and leaves the dialog's own handling in place.
 */
package app.lms;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        return;
    }
}
