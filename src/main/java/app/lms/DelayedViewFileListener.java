/*
 * Dialog button handler that dismisses its dialog and, after a 250 ms delay on the shared AppUtils
 * handler, opens the stored path in its absolute form using the activity as the context.
 */
package app.lms;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.core2.AppUtils;

import java.io.File;

public final class DelayedViewFileListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String path;
    public DelayedViewFileListener(FragmentActivity activity, String path) {
        this.context = activity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.handler.postDelayed(new Runnable() {
            public void run() {
                // File.getAbsolutePath resolves a relative path against the process working
                // directory; a path that is already absolute passes through unchanged.
                AppUtils.openFile(context, new File(path).getAbsolutePath(), null);
            }
        }, 250L);
    }
}
