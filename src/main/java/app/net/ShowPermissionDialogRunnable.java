/*
 * Runnable that builds and shows the PermissionUtils dialog, with settings and later buttons, on a
 * given activity.
 */
package app.net;

import android.app.Activity;

public final class ShowPermissionDialogRunnable implements Runnable {
    public final Activity activity;
    @Override
    public final void run() {
        PermissionUtils.buildPermissionDialog(activity).create().show();
    }
    public ShowPermissionDialogRunnable(Activity activity) {
        this.activity = activity;
    }
}
