/*
 * Dialog button handler that dismisses its dialog and then, 250 ms later on the shared AppUtils
 * handler, opens the stored path with the activity as the context.
 */
package app.lms;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.core2.AppUtils;

public final class DelayedOpenListener implements DialogInterface.OnClickListener {
    public final String path;
    public final Context context;
    public DelayedOpenListener(FragmentActivity activity, String path) {
        this.path = path;
        this.context = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The open is posted with a delay rather than run inline, so it happens only after this
        // click callback has returned.
        AppUtils.handler.postDelayed(new Runnable() {
            public void run() {
                AppUtils.openFile(context, path, null);
            }
        }, 250L);
    }
}
