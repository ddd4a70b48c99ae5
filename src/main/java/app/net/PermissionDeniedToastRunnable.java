/*
 * Runnable that shows a long, generic permission-denied toast on the UriPickerActivity it was
 * built with, which it stores as a plain Activity.
 */
package app.net;

import android.app.Activity;

import app.core.UriPickerActivity;

public final class PermissionDeniedToastRunnable implements Runnable {
    public final Activity activity;
    @Override
    public final void run() {
        PermissionUtils.showToast(activity, "Permission Denied");
    }
    public PermissionDeniedToastRunnable(UriPickerActivity uriPickerActivity) {
        activity = uriPickerActivity;
    }
}
