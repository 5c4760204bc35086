package com.xiaomi.ad.mediation.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.Placeholder;

/**
 * Stand-in for the ad SDK's interstitial (see com.xiaomi.ad.mediation.Placeholder): a placeholder of the
 * config's view size over the activity; its close word closes it.
 */
public class MMInterstitialAd {

    public interface InterstitialAdInteractionListener {
        void onAdShown(MMInterstitialAd ad);

        void onAdClicked(MMInterstitialAd ad);

        void onAdClosed(MMInterstitialAd ad);
    }

    private final MMAdConfig config;
    private InterstitialAdInteractionListener listener;
    private View shown;

    MMInterstitialAd(MMAdConfig config) {
        this.config = config;
    }

    public void setInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        shown = Placeholder.overlay(activity, config.viewWidth, config.viewHeight, Color.rgb(106, 27, 154),
                () -> listener.onAdClicked(this), this::destroy);
        listener.onAdShown(this);
    }

    // Closes the ad if it is showing.
    public void destroy() {
        if (shown != null) {
            Placeholder.remove(shown);
            shown = null;
            listener.onAdClosed(this);
        }
    }
}
