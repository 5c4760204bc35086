package com.xiaomi.ad.mediation.interstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.Placeholder;

/** Stand-in for the ad SDK's interstitial loader (see com.xiaomi.ad.mediation.Placeholder). */
public class MMAdInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialAdLoaded(MMInterstitialAd ad);

        void onInterstitialAdLoadError(MMAdError error);
    }

    private final String placementId;

    public MMAdInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    // The SDK's lifecycle start: the stand-in has nothing to set up.
    public void onCreate() {
    }

    public void load(MMAdConfig config, InterstitialAdListener listener) {
        Placeholder.load(placementId, () -> listener.onInterstitialAdLoaded(new MMInterstitialAd(config)),
                listener::onInterstitialAdLoadError);
    }
}
