/*
 * Checks AdManager's staged ad flows against the served config: which stages show ads, how many
 * ads are up at once, and how the touch counter and the pending target decide when an ad shows.
 * startWithLoadedAds preloads the qp slot so its full-screen ads are ready. showing() counts the
 * slots whose isShowing is true. idleFor moves the main looper's clock forward so that delayed
 * stages run.
 */
package com.jaltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.ads.AdBase;
import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.ConfigKeys;
import com.jaltalor.ads.ConfigManager;

import org.junit.Test;

import java.time.Duration;

/** The ad cadence that the served config sets, with both full-screen ads of the slot loaded. */
public class CadenceTest extends AppTest {

    private AdManager ads;

    private void startWithLoadedAds() throws Exception {
        startWithConfig();
        ads = AdManager.getInstance();
        // preloadAd with 0 loads the qp slot's ads, and idle delivers their load callbacks.
        ads.preloadAd(ConfigKeys.SLOT_QP, 0);
        idle();
    }

    private int showing() throws Exception {
        int n = 0;
        for (AdBase ad : slots().values()) {
            n += ad.isShowing() ? 1 : 0;
        }
        return n;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void interstitialAndRewardFlowsRunTheirStagesOnTheMainLooper() throws Exception {
        startWithLoadedAds();
        assertTrue(ads.startInterstitialFlow());
        // The flow schedules its shows, so no ad is up until the looper runs on; after 1000 ms
        // both are showing.
        assertEquals(0, showing());
        idleFor(1000);
        assertEquals(2, showing());

        ads.releaseAll();
        idle();
        assertEquals(0, showing());
        // The reward flow shows one ad at once and the second within 5000 ms.
        assertTrue(ads.startRewardFlow());
        assertEquals(1, showing());
        idleFor(5000);
        assertEquals(2, showing());
    }

    @Test
    public void aZeroServedValueStopsItsStage() throws Exception {
        startWithLoadedAds();
        // With these served values at zero, every stage and the reward video stay off.
        ConfigManager.config.data.c09 = 0;
        ConfigManager.config.data.c02 = 0;
        ConfigManager.config.data.c04 = 0;
        ConfigManager.config.data.c03 = 0;
        ConfigManager.config.data.c11 = 0;
        ads.triggerStage1();
        ads.triggerStage2();
        ads.triggerStage3();
        ads.triggerStage4();
        ads.triggerStage5();
        assertFalse(ads.tryRewardVideo());
        assertEquals(0, showing());

        // Setting c11 back to 1 turns on the reward video alone, and c04 then turns on the fourth
        // stage.
        ConfigManager.config.data.c11 = 1;
        assertTrue(ads.tryRewardVideo());
        assertEquals(1, showing());
        ConfigManager.config.data.c04 = 1;
        ads.triggerStage4();
        assertEquals(2, showing());
    }

    @Test
    public void checkAndTriggerShowsOnEveryThirdTouchAndPredictCountsAhead() throws Exception {
        startWithLoadedAds();
        String touches = ConfigKeys.SLOT_QP + ConfigKeys.TOUCH_SUFFIX;
        // From a touch count of 0, the first two calls show nothing and the third shows an ad.
        ConfigManager.setCounter(touches, 0);
        assertFalse(ads.checkAndTrigger(false));
        assertFalse(ads.checkAndTrigger(false));
        assertTrue(ads.checkAndTrigger(false));
        assertEquals(1, showing());

        ConfigManager.setCounter(touches, 0);
        // With true the call looks one touch ahead. From 0 it counts to 1 without showing. From 2
        // it reports a show due, the counter stays at 2, and no further ad comes up.
        assertFalse(ads.checkAndTrigger(true));
        assertEquals(1, ConfigManager.getCounter(touches));
        ConfigManager.setCounter(touches, 2);
        assertTrue(ads.checkAndTrigger(true));
        assertEquals(2, ConfigManager.getCounter(touches));
        assertEquals(1, showing());
    }

    @Test
    public void checkCycleShowsOnItsTurnAndOtherwiseHandlesThePendingTarget() throws Exception {
        startWithLoadedAds();
        ConfigManager.config.data.c03 = 1;
        ConfigManager.config.data.c14 = 2;
        ads.triggerStage5();
        ads.releaseAll();
        idle();
        // The game's target; every hidden name is "" here, so any target matches the first branch.
        ads.setPendingTarget("level-end");
        ads.checkCycle();
        assertEquals(1, showing());
        ads.releaseAll();
        idle();
        // Processing the pending target afterwards brings up no ad.
        ads.processPendingTarget();
        assertEquals(0, showing());

        // After two more triggers, checkCycle shows nothing at once and one ad after 500 ms.
        ads.triggerStage5();
        ads.triggerStage5();
        ads.releaseAll();
        idle();
        ads.checkCycle();
        assertEquals(0, showing());
        idleFor(500);
        assertEquals(1, showing());
    }
}
