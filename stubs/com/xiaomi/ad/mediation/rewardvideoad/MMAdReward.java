package com.xiaomi.ad.mediation.rewardvideoad;

/** Stand-in for the ad SDK's reward of a played-through video (see com.xiaomi.ad.mediation.Placeholder). */
public class MMAdReward {
}
