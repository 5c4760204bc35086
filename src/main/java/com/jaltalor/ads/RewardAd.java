/*
 * Loads and shows an interstitial through the mediation SDK, sized from the activity's display
 * metrics. loadInternal destroys any earlier ad and requests a new one. When the listener fires,
 * it stores the ad in loadedAd and hands over to AdBase.onLoaded. show connects the SDK's events
 * to AdBase and shows the ad over AdManager's activity, or loads with show-when-loaded set when
 * nothing fresh is cached. AdManager must already hold an activity before either method runs.
 */
package com.jaltalor.ads;

import android.util.DisplayMetrics;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.interstitial.MMAdInterstitial;
import com.xiaomi.ad.mediation.interstitial.MMInterstitialAd;

/**
 * An interstitial ad over the activity: full screen, or half screen.
 */
public class RewardAd extends AdBase {

    private final boolean fullScreen;
    private MMInterstitialAd loadedAd;

    public RewardAd(String type, String id, long cacheMillis, boolean fullScreen) {
        this.type = type;
        this.adId = id;
        this.expireMillis = cacheMillis;
        this.fullScreen = fullScreen;
    }

    @Override
    public void show(AdCallback cb) {
        this.callback = cb;
        // An expired ad counts as missing, so show becomes load-then-show and the callback hears
        // loaded before show.
        if (loadedAd == null || !isLoaded()) {
            loadInternal(true, cb);
            return;
        }
        loadedAd.setInteractionListener(new MMInterstitialAd.InterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMInterstitialAd ad) {
                onShown();
            }

            @Override
            public void onAdClicked(MMInterstitialAd ad) {
                onClicked();
            }

            @Override
            public void onAdClosed(MMInterstitialAd ad) {
                onClosed();
            }
        });
        loadedAd.showAd(AdManager.getInstance().getActivity());
    }

    @Override
    protected void loadInternal(boolean showWhenLoaded, AdCallback cb) {
        if (!startLoad()) {
            return;
        }
        if (loadedAd != null) {
            // The old ad is destroyed before a new request, so each slot holds one SDK ad at a
            // time.
            loadedAd.destroy();
            loadedAd = null;
        }
        DisplayMetrics m = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        // The size is in dp: a 1080x1920 screen at density 3 gives 360x640 at full screen, or
        // 180x320 at half scale.
        int scale = fullScreen ? 1 : 2;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.viewWidth = (int) (m.widthPixels / m.density / scale);
        adConfig.viewHeight = (int) (m.heightPixels / m.density / scale);

        MMAdInterstitial loader = new MMAdInterstitial(AdManager.getInstance().getActivity(), adId);
        loader.onCreate();
        loader.load(adConfig, new MMAdInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoaded(MMInterstitialAd ad) {
                loadedAd = ad;
                onLoaded(showWhenLoaded, cb);
            }

            @Override
            public void onInterstitialAdLoadError(MMAdError error) {
                onLoadError(error, cb);
            }
        });
    }
}
