/*
 * Stand-in for the Adivery ad SDK (com.adivery.sdk.Adivery), which no registry serves. Plain: no
 * network and no real ads. A prepared rewarded ad "loads" at once; showing it reports it shown and
 * then closed, watched to the end, through the global listeners.
 */
package com.adivery.sdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Adivery {
    private static final List<AdiveryListener> listeners = new ArrayList<>();
    private static final Set<String> loaded = new HashSet<>();

    private Adivery() {
    }

    public static void configure(Application application, String appId) {
    }

    public static void addGlobalListener(AdiveryListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    private static List<AdiveryListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public static void prepareRewardedAd(Context context, String placementId) {
        synchronized (loaded) {
            loaded.add(placementId);
        }
        for (AdiveryListener l : listeners()) {
            l.onRewardedAdLoaded(placementId);
        }
    }

    public static boolean isLoaded(String placementId) {
        synchronized (loaded) {
            return loaded.contains(placementId);
        }
    }

    public static void showAd(String placementId) {
        synchronized (loaded) {
            if (!loaded.remove(placementId)) {
                return;
            }
        }
        for (AdiveryListener l : listeners()) {
            l.onRewardedAdShown(placementId);
        }
        for (AdiveryListener l : listeners()) {
            l.onRewardedAdClosed(placementId, true);
        }
    }
}
