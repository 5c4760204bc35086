/*
 * Drives the ads through AdManager and the slots it built, against the local config server. The
 * tests check show state, callback order, event counts, the reward grant and the removal of ad
 * views. Each test calls startWithConfig so the served config is in place. Tests call idle to
 * deliver callbacks, since AdBase posts every callback to the main looper. Slots are looked up by
 * placement id through slots(), and ad-slot-000001 is one of the default ids in Constants.
 */
package com.jaltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.ads.AdBase;
import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.ConfigKeys;
import com.jaltalor.ads.ConfigManager;
import com.jaltalor.ads.RewardVideoAdLoader;
import com.jaltalor.game.App;
import com.jaltalor.game.R;

import org.junit.Test;
import java.util.Arrays;

/** Showing by slot, the reward video, every slot kind and hiding. */
public class AdsTest extends AppTest {

    /**
     * The counter that keeps the qp slot's turn; the test sets it to choose which of the slot's
     * two ads shows.
     */
    private final String qpCounter = ConfigKeys.SLOT_QP + ConfigKeys.COUNTER_SUFFIX;

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    // The ad view that the SDK drew last in a container or overlay.
    private static View lastChild(ViewGroup group) {
        // The last child is the newest view, so an ad added over the content comes after the
        // activity's own layout.
        return group.getChildAt(group.getChildCount() - 1);
    }

    @Test
    public void preloadedSlotAdsAreShownInTurnByTheSlotCounter() throws Exception {
        startWithConfig();
        AdManager ads = AdManager.getInstance();
        // Just after start, nothing has loaded, so qp can't show and no reward is ready; idling
        // delivers the preloads' load callbacks.
        assertFalse(ads.showAd(ConfigKeys.SLOT_QP));
        assertFalse(ads.checkRewardReady());
        idle();
        assertTrue(ads.checkRewardReady());

        // With the counter at 1, the turn falls on ad-slot-100009 and not on 100008.
        ConfigManager.setCounter(qpCounter, 1);
        assertTrue(ads.showAd(ConfigKeys.SLOT_QP));
        assertTrue(slots().get("ad-slot-100009").isShowing());
        assertFalse(slots().get("ad-slot-100008").isShowing());
        ads.showRewardAd();
        assertTrue(slots().get("ad-slot-100008").isShowing());
        // The events arrive from another thread, so the test polls until four of them have reached
        // the server.
        waitFor(() -> server.events.size() == 4);
        assertEquals(4, server.events.size());

        // preloadAd accepts 0 for the qp slot and refuses 2.
        assertTrue(ads.preloadAd(ConfigKeys.SLOT_QP, 0));
        assertFalse(ads.preloadAd(ConfigKeys.SLOT_QP, 2));
    }

    @Test
    public void rewardVideoPlaysThroughRewardsAndLoadsAgain() throws Exception {
        startWithConfig();
        AdBase video = slots().get("ad-slot-100006");
        video.load();
        idle();
        assertTrue(video.isLoaded());
        int counterBefore = ConfigManager.getCounter(ConfigManager.counterKey);
        Recorder cb = new Recorder();
        video.show(cb);
        idle();
        // Loads the slot again while its ad is up, as a preload would, before the ad is clicked.
        preloadNow(video);
        idle();
        ViewGroup ad = (ViewGroup) lastChild(content());
        // Clicking the ad view's first child gives the click, and clicking its last child closes
        // the ad, which yields the show, click, close order checked below.
        ad.getChildAt(0).performClick();
        lastChild(ad).performClick();
        idle();
        assertEquals(Arrays.asList("show", "click", "close"), cb.calls);
        assertEquals(1, App.getInstance().getRewardsGranted());
        assertEquals(2, ConfigManager.getCounter(ConfigManager.counterKey) - counterBefore);
        assertFalse(video.isShowing());
        assertFalse(video.isLoaded());
        assertEquals(null, ad.getParent());

        // The closed ad has been reset, so this show has to load again; loaded and show are
        // appended to the record.
        video.show(cb);
        idle();
        assertEquals(Arrays.asList("show", "click", "close", "loaded", "show"), cb.calls);
    }

    @Test
    public void rewardVideoLoadErrorReachesTheCallbackAndAnExpiredLoadLoadsAgain() throws Exception {
        startWithConfig();
        Recorder failed = new Recorder();
        // With an empty placement id the load fails, so only an error reaches the callback.
        new RewardVideoAdLoader(ConfigKeys.SLOT_JL, "", 60 * 1000L).show(failed);
        idle();
        assertEquals(Arrays.asList("error"), failed.calls);

        // A 50 ms cache: after the 100 ms sleep, loadTime plus 50 has passed, so isLoaded()
        // reports false.
        RewardVideoAdLoader video = new RewardVideoAdLoader(ConfigKeys.SLOT_JL, "ad-slot-100006", 50L);
        video.load();
        idle();
        assertTrue(video.isLoaded());
        Thread.sleep(100);
        assertFalse(video.isLoaded());
        Recorder cb = new Recorder();
        // show finds the expired ad and loads a new one, so loaded comes before show.
        video.show(cb);
        idle();
        assertEquals(Arrays.asList("loaded", "show"), cb.calls);
        assertTrue(video.isShowing());
    }

    @Test
    public void everySlotKindLoadsShowsInItsPlaceReportsClickAndCloseAndHides() throws Exception {
        startWithConfig();
        View loading = activity.findViewById(R.id.loading_layout);
        // Each row pairs a slot id with the view its ad should land in: three containers of the
        // layout, and the activity content for the two overlay kinds.
        Object[][] kinds = {
                {"ad-slot-000001", activity.findViewById(R.id.template_container)},
                {"ad-slot-100010", activity.findViewById(R.id.zbn_container)},
                {"ad-slot-100018", activity.findViewById(R.id.ysdt_container)},
                {"ad-slot-100008", content()},
                {"ad-slot-100014", content()},
        };
        for (Object[] kind : kinds) {
            AdBase slot = slots().get((String) kind[0]);
            ViewGroup place = (ViewGroup) kind[1];
            Recorder cb = new Recorder();
            slot.show(cb);
            // Only the ysdt slot has the loading view, which stays visible until its load answers.
            if (kind[0].equals("ad-slot-100018")) {
                assertEquals(View.VISIBLE, loading.getVisibility());
            }
            idle();
            assertEquals(View.GONE, loading.getVisibility());
            View ad = lastChild(place);
            assertTrue(slot.isShowing());
            // A reload while the ad is up must leave the shown ad and its callbacks in place.
            preloadNow(slot);
            if (place == content()) {
                int screen = activity.getResources().getDisplayMetrics().widthPixels;
                // One overlay kind spans the full screen width and the other half of it, so with a
                // 1080-pixel screen the widths are 1080 and 540.
                assertEquals(kind[0].equals("ad-slot-100008") ? screen : screen / 2, ad.getLayoutParams().width);
            }
            (ad instanceof ViewGroup ? ((ViewGroup) ad).getChildAt(0) : ad).performClick();
            // hide starts a reload, yet the close event must still arrive and the ad view must
            // leave its parent.
            slot.hide();
            idle();
            assertEquals((String) kind[0], Arrays.asList("loaded", "show", "click", "close"), cb.calls);
            assertEquals(null, ad.getParent());
            assertFalse(slot.isShowing());
        }
    }

    @Test
    public void releaseAllAndARulesSecondListHideShowingAdsWhileEmptySlotNamesMatchNone() throws Exception {
        startWithConfig();
        AdManager ads = AdManager.getInstance();
        AdBase banner = slots().get("ad-slot-100010");
        AdBase video = slots().get("ad-slot-100006");
        banner.show(null);
        video.show(null);
        idle();
        // The slot names compared here are empty, so hiding by name, with or without the second
        // argument, and hideAllStages all leave the banner showing.
        ads.hideAd(ConfigKeys.SLOT_ZBN);
        ads.hideAd(ConfigKeys.SLOT_ZBN, 1);
        ads.hideAllStages();
        assertTrue(banner.isShowing());

        // This call ends the video's show while the banner stays up.
        ads.showAd(ConfigKeys.SLOT_QP, 1, null);
        assertFalse(video.isShowing());
        assertTrue(banner.isShowing());
        // releaseAll ends every show, the banner's included.
        ads.releaseAll();
        assertFalse(banner.isShowing());
    }
}
