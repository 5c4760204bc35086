/*
 * Base for the Robolectric tests. Before each test it clears AdManager's singleton, resets
 * ConfigManager's config and floating flag, starts a ConfigServer and points AdConstants' URLs at
 * it; after each test it stops the server. Subclasses call start or startWithConfig to build
 * MainActivity, and idle or waitFor to run the main looper. They reach private state through
 * reflection: AdManager's ads map and AdBase's retry interval.
 */
package com.jaltalor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.ads.AdBase;
import com.jaltalor.ads.AdCallback;
import com.jaltalor.ads.AdConstants;
import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.AdResponse;
import com.jaltalor.ads.ConfigManager;
import com.jaltalor.game.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.ConfigServer;

/** Starts the app as the game does, against the config server stand-in on localhost. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ConfigServer server;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps the app's statics between tests: start each test from a fresh app.
        setStatic(AdManager.class, "instance", null);
        setStatic(ConfigManager.class, "floatingVisible", true);
        ConfigManager.config = new AdResponse();
        server = new ConfigServer();
        // The URLs are set before start, so MainActivity's first config request goes to this
        // server.
        AdConstants.configUrl = server.url("/config");
        AdConstants.eventUrl = server.url("/event");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    protected MainActivity startWithConfig() throws InterruptedException {
        start();
        // Returns once the config is valid or the wait runs out. A timeout doesn't fail here, so a
        // later assertion reports the failure.
        waitFor(ConfigManager::isConfigValid);
        return activity;
    }

    // Runs the main looper until the condition holds (okhttp answers on its own thread).
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms each, about five seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The slots that AdManager built, by id.
    @SuppressWarnings("unchecked")
    protected static Map<String, AdBase> slots() throws Exception {
        // The returned map is AdManager's own field value, so it reflects the slots as they
        // change.
        Field ads = AdManager.class.getDeclaredField("ads");
        ads.setAccessible(true);
        return (Map<String, AdBase>) ads.get(AdManager.getInstance());
    }

    // Loads the slot again at once, past its retry interval, as a preload would.
    protected static void preloadNow(AdBase ad) throws Exception {
        Field retry = AdBase.class.getDeclaredField("retryIntervalMillis");
        retry.setAccessible(true);
        // With the retry interval at 0, load() is skipped only when the ad is already loaded or
        // showing.
        retry.setLong(ad, 0);
        ad.load();
    }

    // Records what an ad tells its callback.
    protected static class Recorder implements AdCallback {
        /**
         * Callback names in arrival order; the tests compare the whole list.
         */
        public final List<String> calls = new ArrayList<>();

        public void onLoaded() {
            calls.add("loaded");
        }

        public void onError(int code, String message) {
            calls.add("error");
        }

        public void onShow() {
            calls.add("show");
        }

        public void onClick() {
            calls.add("click");
        }

        public void onClose() {
            calls.add("close");
        }
    }

    /**
     * Sets a private static field; passing null clears a reference, as done for AdManager's
     * instance.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
