/*
 * Starts the app against the config server and prints the view tree, config state, config request
 * count and built slots. It then checks that the layout holds its five containers, that the start
 * made exactly one config request and that 15 slots were built.
 */
package com.jaltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.ads.AdBase;
import com.jaltalor.ads.ConfigKeys;
import com.jaltalor.ads.ConfigManager;
import com.jaltalor.game.App;
import com.jaltalor.game.R;
import com.petterp.floatingx.FloatingX;

import org.junit.Test;

import java.util.Map;

/** The start: README's start command runs this and prints what the screen holds and what the app did. */
public class StartTest extends AppTest {

    @Test
    public void startOpensTheLayoutBuildsTheSlotsAndAsksForTheConfig() throws Exception {
        startWithConfig();
        ViewGroup root = activity.findViewById(android.R.id.content);
        System.out.println("Screen:");
        print(root, "  ");
        System.out.println("Config: code " + ConfigManager.config.code + ", valid " + ConfigManager.isConfigValid()
                + ", cfgState " + App.getInstance().getCfgState() + ", reward intercept " + App.getInstance().getRewardIntercept());
        System.out.println("Config requests the server decrypted: " + server.configRequests.size());
        System.out.println("Slots built (" + slots().size() + "):");
        for (Map.Entry<String, AdBase> slot : slots().entrySet()) {
            System.out.println("  " + slot.getKey() + "  " + slot.getValue().getClass().getSimpleName());
        }
        System.out.println("Floating reward icon installed: " + FloatingX.isInstalled(ConfigKeys.VIEW_FLOATING_TAG));

        for (int id : new int[]{R.id.template_container, R.id.zbn_container, R.id.ysdt_container, R.id.extra_container, R.id.loading_layout}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(1, server.configRequests.size());
        assertEquals(15, slots().size());
    }

    /**
     * Prints one line per view, two spaces deeper per level: its class, its resource entry name
     * when it has one, "(hidden)" for INVISIBLE and GONE alike, and a TextView's text in quotes.
     * It then recurses into the children in order.
     */
    private static void print(View view, String indent) {
        // Only positive ids are looked up, since NO_ID (-1) has no entry name and
        // getResourceEntryName would throw for it.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + (view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
