/*
 * Runnable that shows the long storage-permission-denied toast on the FragmentActivity it was
 * given, stored as a plain Activity.
 */
package app.net;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public final class StorageDeniedToastRunnable implements Runnable {
    public final Activity activity;
    @Override
    public final void run() {
        PermissionUtils.showToast(activity, "Storage Permission Denied");
    }
    public StorageDeniedToastRunnable(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
    }
}
