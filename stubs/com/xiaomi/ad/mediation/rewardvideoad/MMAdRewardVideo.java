package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.Placeholder;

/** Stand-in for the ad SDK's reward video loader (see com.xiaomi.ad.mediation.Placeholder). */
public class MMAdRewardVideo {

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    private final String placementId;

    public MMAdRewardVideo(Context context, String placementId) {
        this.placementId = placementId;
    }

    // The SDK's lifecycle start: the stand-in has nothing to set up.
    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        Placeholder.load(placementId, () -> listener.onRewardVideoAdLoaded(new MMRewardVideoAd()),
                listener::onRewardVideoAdLoadError);
    }
}
