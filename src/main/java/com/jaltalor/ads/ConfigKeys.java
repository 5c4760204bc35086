/*
 * Holds the string keys and names that the ad code shares. Each value is computed once, when the
 * class initializes, by StringDecoder.decode from a byte array and a key string. None of them is a
 * compile-time constant, so they cannot serve as switch case labels, and callers must compare them
 * with equals, as ConfigManager.updateFloatingVisibility does.
 */
package com.jaltalor.ads;

import com.StringDecoder;

/**
 * SLOT_* are the ad slots' names: jhdjg template ads, zbn, ysdt native ads, jl reward videos, qp full-screen and bp
 * half-screen interstitials.
 */
public class ConfigKeys {

    public static final String KEY_SESSION = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_USER = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_CHANNEL = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_VERSION = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_MODEL = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_OS = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_TIME = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_NETWORK = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_LANGUAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_REGION = StringDecoder.decode(new byte[]{}, "");
    /**
     * ConfigManager.updateFloatingVisibility hides the floating view only when an event's status
     * equals this value or SLOT_QP and its error code is 1.
     */
    public static final String SLOT_JL = StringDecoder.decode(new byte[]{}, "");
    /**
     * This is the second of the two statuses that can hide the floating view.
     */
    public static final String SLOT_QP = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_ENABLED = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_TOKEN = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_SIGN = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_NONCE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_TIMESTAMP = StringDecoder.decode(new byte[]{}, "");
    public static final String SLOT_ZBN = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_PACKAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String SLOT_JHDJG = StringDecoder.decode(new byte[]{}, "");
    public static final String TARGET_GAME = StringDecoder.decode(new byte[]{}, "");
    public static final String SLOT_YSDT = StringDecoder.decode(new byte[]{}, "");
    public static final String SLOT_BP = StringDecoder.decode(new byte[]{}, "");
    public static final String COUNTER_SUFFIX = StringDecoder.decode(new byte[]{}, "");
    public static final String TOUCH_SUFFIX = StringDecoder.decode(new byte[]{}, "");

    /**
     * ConfigManager passes this tag to FloatingX.isInstalled and FloatingX.control to find the
     * floating view it hides and shows.
     */
    public static final String VIEW_FLOATING_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_EXTRA = StringDecoder.decode(new byte[]{}, "");
    public static final String SLOT_ATTACHED = StringDecoder.decode(new byte[]{}, "");
    public static final String SLOT_ATTACHED_SECOND = StringDecoder.decode(new byte[]{}, "");
}
