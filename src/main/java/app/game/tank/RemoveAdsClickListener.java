/*
 * Dialog button handler that opens the purchase dialog with the context given at construction,
 * whichever dialog or button fired it.
 */
package app.game.tank;

import android.content.Context;
import android.content.DialogInterface;

import veldenia.CharPayeHelper;

public final class RemoveAdsClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RemoveAdsClickListener(Context c) {
        context = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CharPayeHelper.showPurchaseDialog(context);
    }
}
