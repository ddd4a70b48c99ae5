/*
 * Runnable that shows the same PermissionUtils settings dialog on a UriPickerActivity, building a
 * new dialog on each run call.
 */
package app.net;

import android.app.Activity;

import app.core.UriPickerActivity;

public final class ShowRationaleDialogRunnable implements Runnable {
    public final Activity activity;
    @Override
    public final void run() {
        PermissionUtils.buildPermissionDialog(activity).create().show();
    }
    public ShowRationaleDialogRunnable(UriPickerActivity uriPickerActivity) {
        activity = uriPickerActivity;
    }
}
