// Stand-in for MoPub's Chartboost interstitial adapter (an ad service): it loads when it is given
// an app id and signature, and reports to its listener; it shows no real ad.
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

public class ChartboostInterstitial extends CustomEventInterstitial {

    private CustomEventInterstitialListener listener;
    private boolean loaded;

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener listener,
                                 Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.listener = listener;
        // Decides at once from the extras alone; the real adapter starts Chartboost and reports
        // loaded once its ad is cached.
        loaded = serverExtras != null && serverExtras.get("appId") != null && serverExtras.get("appSignature") != null;
        if (loaded) {
            listener.onInterstitialLoaded();
        } else {
            listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    public void showInterstitial() {
        if (loaded) {
            loaded = false;
            listener.onInterstitialShown();
        }
    }
}
