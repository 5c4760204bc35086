/*
 * Loads a template ad through the mediation SDK and draws it into the given container. startLoad
 * gates each request, the previous ad is destroyed, and the new one is kept in loadedAd for show.
 * show connects the SDK's show, click and dismiss events to AdBase. When no unexpired ad is
 * cached, it loads instead with show-when-loaded set.
 */
package com.jaltalor.ads;

import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

/**
 * A template ad drawn in its container.
 */
public class TemplateAdSlot extends AdBase {

    /**
     * The view the ad is drawn into; its Context also builds the SDK loader.
     */
    protected final ViewGroup container;
    private MMTemplateAd loadedAd;

    public TemplateAdSlot(String type, String id, long cacheMillis, ViewGroup container) {
        this.type = type;
        this.adId = id;
        this.expireMillis = cacheMillis;
        this.container = container;
    }

    @Override
    public void show(AdCallback cb) {
        this.callback = cb;
        if (loadedAd == null || !isLoaded()) {
            loadInternal(true, cb);
            return;
        }
        loadedAd.setInteractionListener(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                onShown();
            }

            @Override
            public void onAdClicked() {
                onClicked();
            }

            @Override
            public void onAdDismissed() {
                onClosed();
            }
        });
        loadedAd.showAd(container);
    }

    @Override
    protected void loadInternal(boolean showWhenLoaded, AdCallback cb) {
        if (!startLoad()) {
            return;
        }
        if (loadedAd != null) {
            loadedAd.destroy();
            loadedAd = null;
        }
        MMAdTemplate loader = new MMAdTemplate(container.getContext(), adId);
        loader.onCreate();
        // The config is left at its defaults: unlike the interstitial, no view size is set here.
        loader.load(new MMAdConfig(), new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(MMTemplateAd ad) {
                loadedAd = ad;
                onLoaded(showWhenLoaded, cb);
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                onLoadError(error, cb);
            }
        });
    }
}
