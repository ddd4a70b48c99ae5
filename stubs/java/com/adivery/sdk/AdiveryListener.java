/*
 * Stand-in for the Adivery ad SDK's listener (com.adivery.sdk.AdiveryListener): the callbacks the
 * app overrides, each a no-op by default. See Adivery.java.
 */
package com.adivery.sdk;

public abstract class AdiveryListener {

    public void log(String tag, String message) {
    }

    public void onInterstitialAdLoaded(String placementId) {
    }

    public void onInterstitialAdClosed(String placementId) {
    }

    public void onAppOpenAdLoaded(String placementId) {
    }

    public void onRewardedAdLoaded(String placementId) {
    }

    public void onRewardedAdShown(String placementId) {
    }

    public void onRewardedAdClosed(String placementId, boolean completed) {
    }
}
