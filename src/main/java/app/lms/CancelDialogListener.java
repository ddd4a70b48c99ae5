/*
 * Negative-button handler of the poster delete prompt; it only dismisses the dialog and changes
 * nothing else.
 */
package app.lms;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


}
