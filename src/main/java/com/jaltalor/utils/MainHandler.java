/*
 * A Handler bound to a given Looper. It runs a task at once when called on that looper's thread
 * and queues it otherwise; runDelayed only wraps postDelayed.
 */
package com.jaltalor.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    public MainHandler(Looper looper) {
        super(looper);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == getLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
