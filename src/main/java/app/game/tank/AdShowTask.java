/*
 * Shows the rewarded ad for the placement when run.
 */
package app.game.tank;

import com.adivery.sdk.Adivery;

public final class AdShowTask implements Runnable {
	@Override
	public void run() {
		Adivery.showAd("YOUR_ADIVERY_PLACEMENT_ID");
	}
}
