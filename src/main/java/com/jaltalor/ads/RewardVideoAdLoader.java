/*
 * Loads and shows one rewarded video placement through the Xiaomi mediation SDK, tracking progress
 * in flags shared with AdBase. load() preloads quietly with no callback. show() either plays the
 * cached ad or, when none is cached or it has expired, starts a load that calls show() again once
 * the ad arrives. Load results arrive in a RewardVideoAdListener and playback events in an
 * interaction listener; both report to ConfigManager and pass caller callbacks on by posting to
 * mainThread. Closing, skipping or being rewarded posts reset(), so the next show() has to load a
 * fresh ad.
 */
package com.jaltalor.ads;

import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.ads.stats.AdStats;
import com.jaltalor.game.App;
import com.jaltalor.utils.AdLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class RewardVideoAdLoader extends AdBase {

    /**
     * Ad returned by the last successful load; it is destroyed and cleared before each new load
     * request, so at most one is held.
     */
    private MMRewardVideoAd loadedAd;
    /**
     * Loader for the most recent request; a new one is created and onCreate() called for every
     * loadInternal call that passes the in-progress check.
     */
    private MMAdRewardVideo rewardVideoAdLoader;

    /**
     * cacheMillis becomes expireMillis, the time after loadTime past which isLoaded() reports
     * false even though an ad was delivered.
     */
    public RewardVideoAdLoader(String type, String placementId, long cacheMillis) {
        this.type = type;
        this.adId = placementId;
        this.expireMillis = cacheMillis;
    }

    @Override
    public void show(AdCallback cb) {
        this.callback = cb;
        AdLog.log(StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + adId);
        if (loadedAd != null) {
            // An ad that is held but past expiry is not played; loadInternal destroys it and
            // requests a replacement, with showWhenLoaded true so the new ad is shown on arrival.
            if (!isLoaded()) {
                loadInternal(true, cb);
                return;
            }
            MMRewardVideoAd.RewardVideoAdInteractionListener listener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd ad) {
                    AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                    AdBase.trace(StringDecoder.decode(new byte[]{}, "") + type);
                    // A shown ad is used up, so isLoaded drops here; every event below notifies
                    // the callback field that show() set, not a captured parameter.
                    isLoaded = false;
                    isShowing = true;
                    ConfigManager.logEventSimple(adId, 3);
                    if (callback != null) {
                        mainThread.post(this::notifyShown);
                    }
                }

                private void notifyShown() {
                    callback.onShow();
                }

                @Override
                public void onAdClicked(MMRewardVideoAd ad) {
                    AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                    ConfigManager.logEventSimple(adId, 4);
                    if (callback != null) {
                        mainThread.post(this::notifyClicked);
                    }
                    AdStats.onUserAction();
                }

                private void notifyClicked() {
                    callback.onClick();
                }

                @Override
                public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                    AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                    isLoaded = false;
                    ConfigManager.reportEvent(adId, 2, error.toString());
                    if (callback != null) {
                        mainThread.post(() -> notifyError(error));
                    }
                }

                private void notifyError(MMAdError error) {
                    callback.onError(error.errorCode, error.errorMessage);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd ad) {
                    AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onAdClosed(MMRewardVideoAd ad) {
                    AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                    // Closing clears both flags and posts reset(), which also returns loadState to
                    // 0 so the next loadInternal is not refused as in progress.
                    isShowing = false;
                    isLoaded = false;
                    mainThread.post(() -> resetOuter());
                    ConfigManager.logEventSimple(adId, 5);
                    if (callback != null) {
                        mainThread.post(() -> notifyClosedCallback());
                    }
                }

                private void resetOuter() {
                    RewardVideoAdLoader.this.reset();
                }

                private void notifyClosedCallback() {
                    callback.onClose();
                }

                @Override
                public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                    AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                    isLoaded = false;
                    mainThread.post(() -> resetOuter());
                    // The reward is granted on this event, whether or not onAdClosed follows.
                    App.getInstance().grantReward(0);
                    AdStats.onUserAction();
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd ad) {
                    AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                    // A skip grants nothing but still discards the ad and resets state, as a close
                    // does.
                    isLoaded = false;
                    mainThread.post(() -> resetOuter());
                }
            };
            loadedAd.setInteractionListener(listener);
            loadedAd.showAd(AdManager.getInstance().getActivity());
            // Set right after showAd, before onAdShown arrives, so a load() in between sees the ad
            // as playing and does not start another request.
            isShowing = true;
        } else {
            loadInternal(true, cb);
        }
    }

    @Override
    public void load() {
        AdLog.log(StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + adId);

        long now = System.currentTimeMillis();
        // A call within retryIntervalMillis of the last attempt from either load() or loadInternal
        // is ignored, even when no ad is cached.
        if (now-lastLoadTime < retryIntervalMillis) {
            AdLog.log(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Preloads only when nothing usable is cached and nothing is playing; callback is cleared
        // so a caller from an earlier show() gets no further events.
        if (!isLoaded() && !isShowing) {
            loadState = 0;
            lastLoadTime = now;
            isLoaded = false;
            callback = null;
            AdLog.log(StringDecoder.decode(new byte[]{}, ""));
            loadInternal(false, null);
        } else {
            AdLog.log(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    @Override
    protected void loadInternal(boolean showWhenLoaded, AdCallback cb) {
        AdLog.log(StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + adId);
        long time = System.currentTimeMillis();
        // A request pending longer than retryIntervalMillis is treated as lost, and loadState
        // falls back to 0 so this call may start over. Example: with an interval of 30000 ms, a
        // request made at 10000 that never answered is dropped by a call at 45000.
        if (time - lastLoadTime > retryIntervalMillis) {
            loadState = 0;
        }

        // a load is already in progress
        if (loadState==1) {
            AdLog.log(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Recorded before the request, so the throttle in load() and the staleness check above
        // both measure from this attempt.
        lastLoadTime = time;

        // The previous ad is released first; while the new request is pending loadedAd stays null.
        if (loadedAd != null) {
            loadedAd.destroy();
            loadedAd = null;
        }

        DisplayMetrics m = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setRewardVideoActivity(AdManager.getInstance().getActivity());
        // Sizes are in density-independent pixels: a 1080x2340 screen at density 3.0 gives
        // 360x780. The cast drops any fraction.
        adConfig.imageWidth = adConfig.viewWidth = (int) (m.widthPixels / m.density);
        adConfig.imageHeight = adConfig.viewHeight = (int) (m.heightPixels / m.density);
        adConfig.supportDeeplink = true;
        adConfig.userId = ConfigManager.lastEvent;
        adConfig.rewardCount = 200; // 激励数量
        adConfig.rewardName = StringDecoder.decode(new byte[]{}, ""); // 激励名称

        // Marked in progress before the SDK call, so a second loadInternal that arrives meanwhile
        // returns early.
        loadState = 1;
        rewardVideoAdLoader = new MMAdRewardVideo(AdManager.getInstance().getActivity(), adId);
        rewardVideoAdLoader.onCreate();
        MMAdRewardVideo.RewardVideoAdListener listener = new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                loadState = 2;
                loadedAd = ad;
                isLoaded = true;
                loadTime = System.currentTimeMillis();
                ConfigManager.logEventSimple(adId, 1);
                if (cb != null) {
                    mainThread.post(() -> invokeLoaded(cb));
                }
                // For loads started by show(), the ad is played by re-entering show(cb) on the
                // main thread, after onLoaded has been posted; show() now finds loadedAd set and
                // isLoaded true.
                if (showWhenLoaded) {
                    mainThread.post(() -> showCallback(cb));
                }
            }

            private static void invokeLoaded(AdCallback cb) {
                cb.onLoaded();
            }

            private void showCallback(AdCallback cb) {
                RewardVideoAdLoader.this.show(cb);
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                AdLog.log(StringDecoder.decode(new byte[]{}, "") + error);
                // State 3 is not 1, so a later loadInternal may retry at once; load() still
                // applies its throttle.
                loadState = 3;
                isLoaded = false;
                ConfigManager.reportEvent(adId, 2, error.toString());
                if (cb != null) {
                    mainThread.post(() -> notifyError(cb, error));
                }
            }

            private static void notifyError(AdCallback cb, MMAdError error) {
                cb.onError(error.errorCode, error.errorMessage);
            }
        };

        rewardVideoAdLoader.load(adConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        // Expiry is checked on each query, and the flag stays cleared until the next successful
        // load sets it.
        if (isLoadExpired())
            isLoaded = false;
        return isLoaded;
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public boolean isLoadExpired() {
        // Example: an ad loaded at 1000 with expireMillis 60000 counts as expired from 60001 on.
        return System.currentTimeMillis() - loadTime > expireMillis;
    }

    @Override
    public void reset() {
        // Clears isShowing and returns loadState to 0 on top of the AdBase reset, so loadInternal
        // accepts the next request; it is posted after a close, reward or skip.
        super.reset();
        isShowing = false;
        loadState = 0;
    }
}
