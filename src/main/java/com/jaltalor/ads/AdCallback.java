/*
 * Receives an ad slot's load, error, show, click and close events, each posted to the main looper.
 */
package com.jaltalor.ads;

public interface AdCallback {

    void onLoaded();

    void onError(int code, String message);

    void onShow();

    void onClick();

    void onClose();
}
