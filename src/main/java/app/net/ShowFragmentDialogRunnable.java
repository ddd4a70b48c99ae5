/*
 * Runnable that builds and shows the shared PermissionUtils settings dialog on the
 * FragmentActivity passed to its constructor.
 */
package app.net;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public final class ShowFragmentDialogRunnable implements Runnable {
    public final Activity activity;
    @Override
    public final void run() {
        PermissionUtils.buildPermissionDialog(activity).create().show();
    }
    public ShowFragmentDialogRunnable(FragmentActivity activity) {
        this.activity = activity;
    }
}
