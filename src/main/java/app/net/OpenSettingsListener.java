/*
 * Dialog button listener that opens the system app-details settings screen for this app's own
 * package, so the user can grant permissions there by hand.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final Context context;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // The package: URI scopes the settings screen to this app rather than a list of apps.
        intent.setData(Uri.parse("package:" + context.getPackageName()));

        // NEW_TASK starts settings in its own task; NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
        // screen out of the back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(intent);
    }
    public OpenSettingsListener(Activity activity) {
        context = activity;
    }
}
