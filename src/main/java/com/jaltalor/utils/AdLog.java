/*
 * Sends every message to Android's Log under one tag, at debug, info or error level; log and
 * logInfo repeat d and i, and log accepts any object through String.valueOf.
 */
package com.jaltalor.utils;

import android.util.Log;

public class AdLog {

    private static final String TAG = "AdLog";

    // A release build: debug behaviour is off.
    public static boolean debugEnabled = false;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
