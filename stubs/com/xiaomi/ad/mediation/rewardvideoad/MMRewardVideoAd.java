package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.Placeholder;

/**
 * Stand-in for the ad SDK's reward video (see com.xiaomi.ad.mediation.Placeholder): a full-screen placeholder;
 * its close word plays it through (complete, reward, closed).
 */
public class MMRewardVideoAd {

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    private RewardVideoAdInteractionListener listener;
    private View shown;

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (activity == null) {
            listener.onAdError(this, new MMAdError(Placeholder.NO_ACTIVITY, "no activity"));
            return;
        }
        // Closing always counts as a full play here (complete, reward, then closed) and
        // onAdVideoSkipped never fires, whereas the SDK reports a skip for a video left early.
        shown = Placeholder.overlay(activity, 0, 0, Color.rgb(21, 101, 192), () -> listener.onAdClicked(this), () -> {
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward());
            destroy();
        });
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
