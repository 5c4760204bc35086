/*
 * Settings are only held in public fields here.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;

/** Stand-in for the ad SDK's load settings (see Placeholder). */
public class MMAdConfig {

    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public boolean supportDeeplink;
    public String userId;
    public int rewardCount;
    public String rewardName;
    public Activity rewardVideoActivity;

    public void setRewardVideoActivity(Activity activity) {
        rewardVideoActivity = activity;
    }
}
