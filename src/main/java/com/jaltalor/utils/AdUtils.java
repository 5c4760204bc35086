/*
 * Gives the ads code the App context, the package name and version, dp conversion, the saved
 * config JSON and JSON parsing. Every helper reaches the context through App.getInstance, so none
 * of them can run before the Application's onCreate.
 */
package com.jaltalor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.jaltalor.game.App;

public class AdUtils {

    private static final String PREFS = "ad_config";
    private static final String KEY_CONFIG = "config";

    public static Context getContext() {
        return App.getInstance();
    }

    public static String getHost() {
        return getContext().getPackageName();
    }

    public static String getAppVersion() {
        try {
            return getContext().getPackageManager().getPackageInfo(getHost(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty version rather than an exception.
            return "";
        }
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5, truncated to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void saveConfig(String json) {
        getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG, json).apply();
    }

    public static String getAdConfig() {
        // Returns an empty string when no config has been saved yet.
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, "");
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
