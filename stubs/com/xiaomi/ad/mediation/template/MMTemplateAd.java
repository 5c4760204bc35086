/*
 * Here showAd adds a colored placeholder to the container and reports it shown; destroy removes it
 * and reports dismissal.
 */
package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.Placeholder;

/** Stand-in for the ad SDK's ad drawn in a container (see com.xiaomi.ad.mediation.Placeholder). */
public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private TemplateAdInteractionListener listener;
    private View shown;

    MMTemplateAd() {
    }

    public void setInteractionListener(TemplateAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        shown = Placeholder.adView(container.getContext(), Color.rgb(0, 121, 107), listener::onAdClicked);
        container.addView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onAdShow();
    }

    // Dismisses the ad if it is showing.
    public void destroy() {
        if (shown != null) {
            Placeholder.remove(shown);
            shown = null;
            listener.onAdDismissed();
        }
    }
}
