/*
 * Holds the state that every ad slot shares and the steps its SDK listeners call into. A subclass
 * supplies loadInternal, which calls startLoad first and then reports onLoaded or onLoadError. It
 * also supplies show, which passes the SDK's shown, clicked and closed events to onShown,
 * onClicked and onClosed. Every user callback is posted to the main looper rather than run inline,
 * and each step is reported to ConfigManager under its own number.
 */
package com.jaltalor.ads;

import android.os.Handler;
import android.os.Looper;

import com.jaltalor.utils.AdLog;
import com.jaltalor.utils.MainHandler;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every ad slot: its state, its load throttle and expiry, and the load / show / click / close flow
 * that the slots share.
 */
public abstract class AdBase {

    public static MainHandler handler;
    // The last time each slot type failed to load.
    public static Map<String, Long> failTimes = new HashMap<>();

    public static void trace(String msg) {
        AdLog.i(msg);
    }

    public String type;
    public String adId;
    public String adInfo;

    /**
     * How long a loaded ad stays usable, counted from loadTime; isLoaded() drops the ad once this
     * time has passed.
     */
    protected long expireMillis;
    protected long loadTime;
    protected long lastLoadTime;
    /**
     * The minimum gap between attempts. load() ignores calls within it, and startLoad treats an
     * older load as abandoned, so a lost SDK answer can't block loading for good.
     */
    protected long retryIntervalMillis = 3 * 1000L;
    // 0 idle, 1 loading, 2 loaded, 3 load failed
    protected int loadState;
    protected boolean isLoaded;
    protected boolean isShowing;
    protected AdCallback callback;
    protected final Handler mainThread = new Handler(Looper.getMainLooper());

    public abstract void show(AdCallback cb);

    protected abstract void loadInternal(boolean showWhenLoaded, AdCallback cb);

    public void load() {
        long now = System.currentTimeMillis();
        // For example, lastLoadTime 10000 and now 12000 is a gap under 3000, so nothing loads; a
        // fresh cached ad or one on screen also stops the load.
        if (now - lastLoadTime < retryIntervalMillis || isLoaded() || isShowing) {
            return;
        }
        // Clearing loadState and callback turns this into a fresh preload that no caller waits on.
        loadState = 0;
        callback = null;
        loadInternal(false, null);
    }

    // Starts a load unless one is under way; a load older than the retry interval no longer counts as under way.
    protected boolean startLoad() {
        long time = System.currentTimeMillis();
        if (time - lastLoadTime > retryIntervalMillis) {
            loadState = 0;
        }
        if (loadState == 1) {
            return false;
        }
        lastLoadTime = time;
        loadState = 1;
        return true;
    }

    public boolean isLoaded() {
        // Expiry is checked lazily: with loadTime 1000 and expireMillis 60000 the ad counts as
        // loaded until 61000.
        if (System.currentTimeMillis() - loadTime > expireMillis) {
            isLoaded = false;
        }
        return isLoaded;
    }

    public boolean isShowing() {
        return isShowing;
    }

    // Drops the shown ad (its SDK closes it) and loads the next one in its place.
    public void hide() {
        loadState = 0;
        loadInternal(false, null);
    }

    public void reset() {
        isLoaded = false;
        loadTime = 0;
    }

    protected void onLoaded(boolean showWhenLoaded, AdCallback cb) {
        loadState = 2;
        isLoaded = true;
        loadTime = System.currentTimeMillis();
        ConfigManager.logEventSimple(adId, 1);
        if (cb != null) {
            mainThread.post(cb::onLoaded);
        }
        if (showWhenLoaded) {
            // Posted after the loaded callback, so the caller hears loaded and then show; show
            // then finds the new ad and runs it.
            mainThread.post(() -> show(cb));
        }
    }

    protected void onLoadError(MMAdError error, AdCallback cb) {
        loadState = 3;
        isLoaded = false;
        ConfigManager.reportEvent(adId, 2, error.toString());
        if (cb != null) {
            mainThread.post(() -> cb.onError(error.errorCode, error.errorMessage));
        }
    }

    protected void onShown() {
        trace(type);
        // An ad shows only once: clearing isLoaded makes the next show load a fresh one.
        isLoaded = false;
        isShowing = true;
        ConfigManager.logEventSimple(adId, 3);
        if (callback != null) {
            mainThread.post(callback::onShow);
        }
    }

    protected void onClicked() {
        ConfigManager.logEventSimple(adId, 4);
        if (callback != null) {
            mainThread.post(callback::onClick);
        }
    }

    protected void onClosed() {
        isShowing = false;
        reset();
        ConfigManager.logEventSimple(adId, 5);
        if (callback != null) {
            mainThread.post(callback::onClose);
        }
    }
}
