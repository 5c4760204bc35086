/*
 * Keeps a loading view visible while a TemplateAdSlot load is under way. onLoaded and onLoadError
 * hide the view before AdBase posts any callback.
 */
package com.jaltalor.ads;

import android.view.View;
import android.view.ViewGroup;

/**
 * A native ad drawn in the ysdt container, with the loading view shown while it loads.
 */
public class TemplateAd extends TemplateAdSlot {

    private final View loadingView;

    public TemplateAd(String type, String id, long cacheMillis, ViewGroup container, View loadingView) {
        super(type, id, cacheMillis, container);
        this.loadingView = loadingView;
    }

    @Override
    protected void loadInternal(boolean showWhenLoaded, AdCallback cb) {
        super.loadInternal(showWhenLoaded, cb);
        // Any load marked under way shows the view, whether this call started it or found one
        // running. If the SDK answers synchronously inside super.loadInternal, loadState is
        // already 2 or 3 here and the view stays hidden.
        if (loadState == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLoaded(boolean showWhenLoaded, AdCallback cb) {
        loadingView.setVisibility(View.GONE);
        super.onLoaded(showWhenLoaded, cb);
    }

    @Override
    protected void onLoadError(com.xiaomi.ad.mediation.MMAdError error, AdCallback cb) {
        loadingView.setVisibility(View.GONE);
        super.onLoadError(error, cb);
    }
}
