/*
 * Runnable that shows a long toast saying storage permission was denied, on the activity passed to
 * its constructor.
 */
package app.net;

import android.app.Activity;

public final class ActivityStorageDeniedToastRunnable implements Runnable {
    public final Activity activity;
    @Override
    public final void run() {
        PermissionUtils.showToast(activity, "Storage Permission Denied");
    }
    public ActivityStorageDeniedToastRunnable(Activity activity) {
        this.activity = activity;
    }
}
