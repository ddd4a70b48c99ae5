/*
 * Waits for a rewarded ad to load, then closes the waiting dialog and shows the ad. Each run adds
 * one to the shared counter in CharPayeHelper. Once the ad is loaded, the counter is reset and
 * AdShowTask is posted 100 ms later; otherwise the check is repeated every 500 ms.
 */
package app.game.tank;

import android.app.AlertDialog;
import android.os.Handler;

import app.core2.AppUtils;
import app.core2.BaseApp;

import veldenia.CharPayeHelper;

import com.adivery.sdk.Adivery;

public final class AdLoadWaiter implements Runnable {
	public final AlertDialog dialog;

	public AdLoadWaiter(AlertDialog d) {
		dialog = d;
	}

	@Override
	public void run() {
		CharPayeHelper.adsShownCount++;
		if (Adivery.isLoaded("YOUR_ADIVERY_PLACEMENT_ID")) {
			CharPayeHelper.adsShownCount = 0;
			dialog.dismiss();
			new Handler().postDelayed(new AdShowTask(), 100);

		} else {
			// The tenth failed check gives up. The counter is reset on both exits, so the next
			// wait starts again from zero.
			if (CharPayeHelper.adsShownCount >= 10) {
				CharPayeHelper.adsShownCount = 0;
				dialog.dismiss();
				BaseApp.toast("Loading Ads Failed");

			} else {
				AppUtils.handler.postDelayed(this, 500);
			}
		}
	}
}
