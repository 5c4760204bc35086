/*
 * Checks how the app takes, saves and uses its ad config from the local ConfigServer, along with
 * the counters, device id, floating reward icon and panel offsets. A test that needs a different
 * answer edits server.config before it starts, because the server serializes that object afresh
 * for each request. Stopping the server makes every later request fail at the network.
 * ConfigManager.config and AdManager's instance are static, so a test that needs a second cold
 * start resets them itself.
 */
package com.jaltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.AdResponse;
import com.jaltalor.ads.ConfigKeys;
import com.jaltalor.ads.ConfigManager;
import com.jaltalor.ads.Constants;
import com.jaltalor.game.App;
import com.jaltalor.utils.AdUtils;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.FloatingX;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Config, saved config, events, counters, device id, the floating reward icon and the panel offsets. */
public class ConfigTest extends AppTest {

    @Test
    public void servedConfigIsAppliedSavedAndRebuildsTheSlots() throws Exception {
        startWithConfig();
        assertEquals(200, ConfigManager.config.code);
        // cfgState 1 marks an accepted config; the refused one in the code-300 test leaves -1.
        assertEquals(1, App.getInstance().getCfgState());
        assertEquals(1, App.getInstance().getRewardIntercept());
        assertTrue(FloatingX.isInstalled(ConfigKeys.VIEW_FLOATING_TAG));
        assertTrue(slots().containsKey("ad-slot-100008"));
        // Reading the saved copy back through AdUtils checks what a later start loads, not only
        // the config in memory.
        AdResponse saved = (AdResponse) AdUtils.fromJson(AdUtils.getAdConfig(), AdResponse.class);
        assertTrue(saved.valid);
        assertEquals("ad-slot-100008", saved.adlist.qp1);
    }

    @Test
    public void servedZerosAndAWrongLengthIdKeepIconInterceptAndDefaultId() throws Exception {
        // Served zeros for c10 and c13 must leave the icon uninstalled and the intercept at 0, and
        // jl1 gets an id whose length the app rejects.
        server.config.getJSONObject("data").fluentPut("c10", 0).fluentPut("c13", 0);
        server.config.getJSONObject("adlist").put("jl1", "short");
        startWithConfig();
        assertFalse(FloatingX.isInstalled(ConfigKeys.VIEW_FLOATING_TAG));
        assertEquals(0, App.getInstance().getRewardIntercept());
        // The rejected id falls back to the built-in Constants.jl1, while ad-slot-100007 is still
        // built.
        assertTrue(slots().containsKey(Constants.jl1));
        assertTrue(slots().containsKey("ad-slot-100007"));
    }

    @Test
    public void code300RefusesAndADownServerLeavesTheConfigInvalid() throws Exception {
        server.config.put("code", 300);
        start();
        waitFor(() -> App.getInstance().getCfgState() != 0);
        assertEquals(-1, App.getInstance().getCfgState());
        assertFalse(ConfigManager.isConfigValid());

        server.stop();
        // This second request, made after the stop, finds no server; code -1 is what the failure
        // leaves in ConfigManager.config.
        ConfigManager.reportDeviceInfo();
        waitFor(() -> ConfigManager.config.code == -1);
        assertEquals(-1, ConfigManager.config.code);
        assertFalse(ConfigManager.isConfigValid());
        assertTrue(slots().containsKey(Constants.qp1));
    }

    @Test
    public void nextStartBuildsTheSlotsFromTheSavedConfig() throws Exception {
        startWithConfig();
        server.stop();
        // With the server down and both the AdManager singleton and the in-memory config cleared,
        // the saved copy is the only place the next start can take served slot ids from.
        setStatic(AdManager.class, "instance", null);
        ConfigManager.config = new AdResponse();
        start();
        assertFalse(ConfigManager.isConfigValid());
        assertTrue(slots().containsKey("ad-slot-100008"));
        assertFalse(slots().containsKey(Constants.qp1));
    }

    @Test
    public void eventsAreSentOnlyWhenTheConfigIsValidAndC01IsOne() throws Exception {
        // Sent before any config exists, so it must not reach the server; only reportEvent and the
        // call after c01 returns to 1 make up the two expected.
        ConfigManager.logEventSimple(ConfigKeys.SLOT_JHDJG, 3);
        startWithConfig();
        ConfigManager.reportEvent(ConfigKeys.SLOT_JHDJG, 2, "error");
        waitFor(() -> server.events.size() == 1);
        ConfigManager.config.data.c01 = 0;
        ConfigManager.logEventSimple(ConfigKeys.SLOT_JHDJG, 3);
        ConfigManager.config.data.c01 = 1;
        ConfigManager.logEventSimple(ConfigKeys.SLOT_JHDJG, 4);
        waitFor(() -> server.events.size() == 2);
        // The pause and idle give any event sent by mistake time to arrive before the count is
        // checked.
        Thread.sleep(200);
        idle();
        assertEquals(2, server.events.size());
    }

    @Test
    public void countersKeepTheirValues() throws Exception {
        start();
        String key = ConfigKeys.SLOT_QP + ConfigKeys.TOUCH_SUFFIX;
        ConfigManager.setCounter(key, 5);
        ConfigManager.incrementCounter(key);
        assertEquals(6, ConfigManager.getCounter(key));
        // The counter is also kept under the same key in the SharedPreferences file named after
        // the package.
        assertEquals(6, App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE).getInt(key, 0));
        ConfigManager.resetCounter(key);
        assertEquals(0, ConfigManager.getCounter(key));
    }

    @Test
    public void deviceIdIsTheSameOnEveryCallAndKept() throws Exception {
        start();
        String id = ConfigManager.getDeviceId();
        assertNotEquals("", id);
        assertEquals(id, ConfigManager.getDeviceId());
        assertEquals(id, App.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE).getString("", null));
    }

    @Test
    public void floatingRewardIconHidesOnAShownEventAndShowsOnTheNext() throws Exception {
        start();
        App.getInstance().setRewardIcon(1);
        View icon = FloatingX.control(ConfigKeys.VIEW_FLOATING_TAG).getView();
        assertEquals(activity.findViewById(android.R.id.content), icon.getParent());
        // For SLOT_QP, type 2 leaves the icon visible, type 1 hides it and type 5 shows it again.
        ConfigManager.logEvent(ConfigKeys.SLOT_QP, 2);
        assertEquals(View.VISIBLE, icon.getVisibility());
        ConfigManager.logEvent(ConfigKeys.SLOT_QP, 1);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        ConfigManager.logEvent(ConfigKeys.SLOT_QP, 5);
        assertEquals(View.VISIBLE, icon.getVisibility());
        App.getInstance().setRewardIcon(0);
        assertFalse(FloatingX.isInstalled(ConfigKeys.VIEW_FLOATING_TAG));
        assertEquals(null, icon.getParent());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void panelOffsetsArePixelsForTheScreenDensity() {
        // No start is needed; at xhdpi one dp is 2 px, so 120 and 240 are 60 dp and 120 dp, while
        // indexes 1 and 7 give 0.
        AdManager ads = AdManager.getInstance();
        assertEquals(120, ads.getRightOffset(0));
        assertEquals(240, ads.getLeftOffset(0));
        assertEquals(0, ads.getRightOffset(1));
        assertEquals(0, ads.getLeftOffset(7));
        assertEquals(FxGravity.RIGHT_OR_TOP, ads.getRightGravity());
        assertEquals(FxGravity.LEFT_OR_TOP, ads.getLeftGravity());
    }
}
