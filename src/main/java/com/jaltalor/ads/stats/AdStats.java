/*
 * A single static entry point that adds one to a ConfigManager counter per call.
 */
package com.jaltalor.ads.stats;

import com.jaltalor.ads.ConfigManager;

public class AdStats {

    // Counts the user's action in the counter that reportDeviceInfo reports.
    public static void onUserAction() {
        ConfigManager.incrementCounter(ConfigManager.counterKey);
    }
}
