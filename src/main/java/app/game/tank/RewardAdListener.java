/*
 * Reacts to ad SDK callbacks for one activity and keeps the ad state in static fields of
 * CharPayeHelper. A loaded rewarded ad sets adsLoading, a shown ad stamps lastAdShownTime in
 * seconds, and closing clears adsLoading. When an ad for the placement closes after a full view,
 * points from the local remote config plus an extra amount are added and the score title is
 * refreshed. After a partial view, a dialog offers to play an ad again or to open the purchase
 * dialog.
 */
package app.game.tank;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.RemoteConfigStore;
import app.net.CommonUtils;

import veldenia.CharPayeGameRouter;
import veldenia.CharPayeHelper;

import com.adivery.sdk.AdiveryListener;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import app.json.JsonUtils;

public final class RewardAdListener extends AdiveryListener {

    public final FragmentActivity activity;

    public RewardAdListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void log(String s, String s1) {
    }

    @Override
    public void onInterstitialAdLoaded(String s) {
        String appName = CharPayeHelper.appName;
    }

    @Override
    public void onInterstitialAdClosed(String s) {
        AppUtils.handler.postDelayed(new NoOpRunnable(), 250);
    }

    @Override
    public void onAppOpenAdLoaded(String s) {

    }

    @Override
    public void onRewardedAdLoaded(String s) {
        // Set while an ad is ready; cleared when it closes, so the next one can be prepared.
        CharPayeHelper.adsLoading = true;
    }

    @Override
    public void onRewardedAdShown(String placementId) {
        // This timestamp is checked on close, so only a close that follows a recorded show is
        // handled.
        CharPayeHelper.lastAdShownTime = CommonUtils.currentTimeSeconds();
    }

    @Override
    public void onRewardedAdClosed(String placementId, boolean viewCompleted) {
        CharPayeHelper.adsLoading = false;
        if (placementId.equals("YOUR_ADIVERY_PLACEMENT_ID")) {
            // A zero here means no show was recorded since the last handled close, so a repeated
            // close is ignored. It is set back to zero at once, so each show is handled at most
            // once.
            if (CharPayeHelper.lastAdShownTime == 0)
                return;

            CharPayeHelper.lastAdShownTime = 0;

            if (viewCompleted) {

                JSONObject l = BaseApplication.remoteConfig.localState;
                // When the local config is missing, this gives -1, which fails the check below, so
                // no points are added.
                float REWARD_PER_ADS = l == null ? -1 : JsonUtils.getInt("android_reward_per_ads", l);
                // Negative extra amounts count as zero. For example, a config value of 5 with an
                // extra amount of 2 adds 7 points, while a config value of 0 adds nothing even
                // when the extra amount is positive.
                float add_points = RemoteConfigStore.getAdsRewardsAmount();
                add_points = add_points < 0 ? 0 : add_points;
                add_points += REWARD_PER_ADS;

                if (REWARD_PER_ADS >= 1) {
                    BaseApplication.remoteSync.addRewards(add_points);
                }

                // The title refresh and the granted toast happen after every full view, even when
                // no points were added.
                CharPayeGameRouter.updateScoreTitle();
                BaseApp.toastResource(R.string.str_access_granted);

            } else {// Not Viewed Completely
                // Built on the activity given at construction; the same activity is passed to the
                // replay and purchase actions.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.img_clipart_delete);
                builder.setTitle(R.string.str_no_reward);
                builder.setMessage(R.string.str_must_play_whole_ads);
                builder.setPositiveButton(R.string.str_play_ads,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // Each button runs its action 250 ms later on the shared handler,
                                // not inside the click itself.
                                AppUtils.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CharPayeHelper.showInterstitialAd(activity);
                                    }
                                }, 250);
                            }
                        });
                builder.setNegativeButton(R.string.str_remove_ads,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                AppUtils.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CharPayeHelper.showPurchaseDialog(activity);
                                    }
                                }, 250);
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
