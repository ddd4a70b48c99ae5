/*
 * Dialog button listener that only dismisses the dialog it belongs to; UserStatsCallback uses it
 * for the close button.
 */
package app.sync;

import android.content.DialogInterface;

public final class StatsDismissListener implements DialogInterface.OnClickListener {
    public StatsDismissListener() {
        super();
    }

    @Override
    public final void onClick(final DialogInterface anInterface, final int n) {
        anInterface.dismiss();
    }
}
