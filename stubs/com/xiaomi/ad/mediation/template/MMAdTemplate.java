package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.Placeholder;

/** Stand-in for the ad SDK's loader of ads drawn in a container (see com.xiaomi.ad.mediation.Placeholder). */
public class MMAdTemplate {

    public interface TemplateAdListener {
        void onTemplateAdLoaded(MMTemplateAd ad);

        void onTemplateAdLoadError(MMAdError error);
    }

    private final String placementId;

    public MMAdTemplate(Context context, String placementId) {
        this.placementId = placementId;
    }

    // The SDK's lifecycle start: the stand-in has nothing to set up.
    public void onCreate() {
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        Placeholder.load(placementId, () -> listener.onTemplateAdLoaded(new MMTemplateAd()), listener::onTemplateAdLoadError);
    }
}
