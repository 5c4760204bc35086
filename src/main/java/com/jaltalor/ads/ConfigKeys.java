package com.jaltalor.ads;

import com.StringDecoder;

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
    public static final String EVENT_FLOATING_SHOW = StringDecoder.decode(new byte[]{}, "");
    public static final String EVENT_FLOATING_HIDE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_ENABLED = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_TOKEN = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_SIGN = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_NONCE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_TIMESTAMP = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_APP_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_PACKAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_PLATFORM = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_BRAND = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_SCREEN = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_DENSITY = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_CARRIER = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_CHANNEL_ID = StringDecoder.decode(new byte[]{}, "");

    public static final String VIEW_FLOATING_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_EXTRA = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_ATTACHED = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_ATTACHED_SECOND = StringDecoder.decode(new byte[]{}, "");
}
