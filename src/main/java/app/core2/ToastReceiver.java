/*
 * For each TOAST_ACTION broadcast, shows a long toast through the application context. The message
 * is read from the extra keyed by the action string itself, and when that extra is missing or is
 * not a string, nothing is shown.
 */
package app.core2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ToastReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context ctx, Intent intent)
    {
        Bundle bundle = intent.getExtras();

        ctx = BaseApp.appContext;

        String message = bundle.getString(AppUtils.TOAST_ACTION);

        if (message != null) BaseApp.toast(message);
    }
}
