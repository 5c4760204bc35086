/*
 * Fetches the remote ad configuration, reports ad events and drives a floating view from local ad
 * events. reportDeviceInfo sends an encrypted JSON of device details and a stored counter to
 * AdConstants.configUrl. On a reply with code 200 it replaces the shared static config, saves it,
 * starts AdManager loading and sets App flags. reportEvent posts an encrypted event only once
 * config is valid and the server allowed it through data.c01. The logEvent methods only log
 * locally and toggle the floating view. Counters are ints in the SharedPreferences file named
 * after the package, and the device id lives in its own file.
 */
package com.jaltalor.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.game.App;
import com.jaltalor.util.AdCrypto;
import com.jaltalor.utils.AdLog;
import com.jaltalor.utils.AdUtils;
import com.petterp.floatingx.FloatingX;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.Response;

public class ConfigManager {

    public static final String keyPrefix = StringDecoder.decode(new byte[]{}, "");
    public static final String counterKey = StringDecoder.decode(new byte[]{}, "");
    /**
     * Shared by every method here. Until reportDeviceInfo accepts a reply, isConfigValid depends
     * on this default instance. Afterwards the whole object is swapped for the parsed reply.
     */
    public static AdResponse config = new AdResponse();
    public static String lastEvent;
    /**
     * Set to true by an event with error code 1 and to false by one with code 4. Any other code
     * leaves it unchanged.
     */
    public static boolean eventActive = false;
    /**
     * Records whether updateFloatingVisibility last showed or hid the view, which decides whether
     * the next event tries to hide it or show it. It starts true.
     */
    private static boolean floatingVisible = true;
    public static String keySuffix = StringDecoder.decode(new byte[]{}, "");
    public static String keyCount = StringDecoder.decode(new byte[]{}, "");
    public static String keyDevice = StringDecoder.decode(new byte[]{}, "");
    public static String keyVersion = StringDecoder.decode(new byte[]{}, "");
    public static String keyModel = StringDecoder.decode(new byte[]{}, "");
    public static String eventFloatingShow = StringDecoder.decode(new byte[]{}, "");
    public static String eventFloatingHide = StringDecoder.decode(new byte[]{}, "");

    /**
     * Becomes true only after a code 200 reply, or after a debug path that forces valid.
     */
    public static boolean isConfigValid() {
        return config != null && config.valid;
    }

    /**
     * A missing key counts from 0, so the first call stores 1. apply() updates the in-memory value
     * at once and writes to disk in the background.
     */
    public static void incrementCounter(String key) {
        SharedPreferences prefs = AdUtils.getContext().getSharedPreferences(AdUtils.getContext().getPackageName(), Context.MODE_PRIVATE);
        int counter = prefs.getInt(key, 0);
        counter++;
        AdLog.log(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + counter);
        prefs.edit().putInt(key, counter).apply();
    }


    /**
     * Returns 0 for a key that has never been set.
     */
    public static int getCounter(String key) {
        SharedPreferences prefs = AdUtils.getContext().getSharedPreferences(AdUtils.getContext().getPackageName(), Context.MODE_PRIVATE);
        int counter = prefs.getInt(key, 0);
        AdLog.log(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + counter);
        return counter;
    }

    public static void setCounter(String key, int value) {
        SharedPreferences prefs = AdUtils.getContext().getSharedPreferences(AdUtils.getContext().getPackageName(), Context.MODE_PRIVATE);
        AdLog.log(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + value);
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Stores 0 instead of removing the key. getCounter gives 0 either way.
     */
    public static void resetCounter(String key) {
        SharedPreferences prefs = AdUtils.getContext().getSharedPreferences(AdUtils.getContext().getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putInt(key, 0).apply();
    }

    public static void reportDeviceInfo() {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(new byte[]{}, ""), AdUtils.getHost());
        json.put(StringDecoder.decode(new byte[]{}, ""), AdUtils.getAppVersion());
        json.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
        // The OAID field is sent only where the device supports OAID; otherwise the key is absent
        // from the JSON.
        if (DeviceID.supportedOAID(App.getInstance())) {
            json.put(StringDecoder.decode(new byte[]{}, ""), DeviceIdentifier.getOAID(App.getInstance()));
        }
        json.put(StringDecoder.decode(new byte[]{}, ""), Build.VERSION.SDK_INT);
        json.put(StringDecoder.decode(new byte[]{}, ""), Build.MODEL);

        // Sends the counter kept under counterKey, so any incrementCounter calls on that key
        // before this point are reported.
        json.put(counterKey, getCounter(counterKey));

        AdLog.logInfo(StringDecoder.decode(new byte[]{}, "") + json.toJSONString());

        try {
            // If encryption throws UnsupportedEncodingException, the catch at the end of the
            // method swallows it and no request is sent.
            String encryptedData = AdCrypto.encrypt(json.toJSONString(), AdCrypto.key, StringDecoder.decode(new byte[]{}, ""));
            OkHttpUtils
                    .postString()
                    .url(AdConstants.configUrl)
                    .content(encryptedData)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e, int i) {
                            AdLog.log(response);
                            AdLog.logInfo(StringDecoder.decode(new byte[]{}, ""));
                            // In debug mode a failed request still marks config valid with code
                            // 200, so the app goes on. config.data stays whatever the current
                            // config already holds.
                            if (AdLog.debugEnabled) {
                                config.code = 200;
                                config.valid = true;
                                App.getInstance().setCfgState(1);
                            } else {
                                config.code = -1;
                                // Outside debug, cfgState moves to 1 only when the host starts
                                // with AdConstants.hostPrefix; otherwise it is left unchanged.
                                if (AdUtils.getHost().startsWith(AdConstants.hostPrefix)) {
                                    App.getInstance().setCfgState(1);
                                }
                            }
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            try {
                                String decryptedData = AdCrypto.decrypt(response, AdCrypto.key, StringDecoder.decode(new byte[]{}, ""));
                                AdLog.log(decryptedData);
                                AdResponse cfg = AdUtils.fromJson(decryptedData, AdResponse.class);
                                if (cfg.code == 200) {
                                    AdLog.logInfo(StringDecoder.decode(new byte[]{}, "") + decryptedData);
                                    // The static config is replaced before saving and before
                                    // loadAll, so the ad loaders see the new data.
                                    config = cfg;
                                    config.valid = true;
                                    AdUtils.saveConfig(JSONObject.toJSONString(config));

                                    AdManager.getInstance().loadAll();

                                    // Zero gives icon 0, and any other value, such as 2 or -1,
                                    // gives 1.
                                    if (config.data.c10 == 0) {
                                        App.getInstance().setRewardIcon(0);
                                    } else {
                                        App.getInstance().setRewardIcon(1);
                                    }

                                    // Follows the same rule as c10: only 0 maps to 0.
                                    if (config.data.c13 == 0) {
                                        App.getInstance().setRewardIntercept(0);
                                    } else {
                                        App.getInstance().setRewardIntercept(1);
                                    }
                                    App.getInstance().setCfgState(1);
                                } else if (cfg.code == 300) {
                                    if (AdLog.debugEnabled) {
                                        cfg.code = 200;
                                        config = cfg;
                                        config.valid = true;
                                        App.getInstance().setCfgState(1);
                                    } else {
                                        App.getInstance().setCfgState(-1);
                                    }
                                } else {
                                    AdLog.log(decryptedData);
                                }
                            } catch (UnsupportedEncodingException e) {
                                AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                                if (AdUtils.getHost().startsWith(AdConstants.hostPrefix)) {
                                    App.getInstance().setCfgState(1);
                                }
                            } catch (Exception e) {
                                AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                                if (AdUtils.getHost().startsWith(AdConstants.hostPrefix)) {
                                    App.getInstance().setCfgState(1);
                                }
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty message, so the event JSON still carries that field.
     */
    public static void logEventSimple(String status, int errorCode) {
        reportEvent(status, errorCode, "");
    }

    public static void reportEvent(String status, int errorCode, String message) {
        // Nothing is posted until a config has been accepted.
        if (!isConfigValid()) {
            AdLog.log(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // config is already known to be non-null here, but data can still be null, so the server
        // flag c01 must equal exactly 1 to send anything.
        if (config != null && config.data != null && config.data.c01 == 1) {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{}, ""), status);
            json.put(StringDecoder.decode(new byte[]{}, ""), errorCode);
            json.put(StringDecoder.decode(new byte[]{}, ""), message);
            json.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
            json.put(StringDecoder.decode(new byte[]{}, ""), AdUtils.getHost());
            json.put(StringDecoder.decode(new byte[]{}, ""), AdUtils.getAppVersion());
            AdLog.log(StringDecoder.decode(new byte[]{}, "") + json.toJSONString());
            try {
                String encryptedData = AdCrypto.encrypt(json.toJSONString(), AdCrypto.key, StringDecoder.decode(new byte[]{}, ""));
                OkHttpUtils
                        .postString()
                        .url(AdConstants.eventUrl)
                        .content(encryptedData)
                        .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(okhttp3.Call call, Response response, Exception e, int i) {
                                AdLog.log(response + StringDecoder.decode(new byte[]{}, ""));
                            }

                            @Override
                            public void onResponse(String response, int i) {
                                try {
                                    // The server's reply is only decrypted and logged; it changes
                                    // no state.
                                    String decryptedData = AdCrypto.decrypt(response, AdCrypto.key, StringDecoder.decode(new byte[]{}, ""));
                                    AdLog.log(decryptedData + StringDecoder.decode(new byte[]{}, ""));
                                } catch (UnsupportedEncodingException e) {
                                    AdLog.log(StringDecoder.decode(new byte[]{}, ""));
                                }
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            AdLog.log(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Like logEventWithData and logEventWithExtra, this sends nothing over the network. It only
     * logs and updates the floating view.
     */
    public static void logEvent(String status, int errorCode) {
        logEventWithExtra(status, errorCode, "", "");
    }

    public static void logEventWithData(String status, int errorCode, String data) {
        logEventWithExtra(status, errorCode, data, "");
    }


    public static void logEventWithExtra(String status, int errorCode, String data, String message) {
        AdLog.log(StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + errorCode + StringDecoder.decode(new byte[]{}, "") + data + StringDecoder.decode(new byte[]{}, "") + message);
        // Every local event reaches the visibility toggle, whatever its status.
        updateFloatingVisibility(status, errorCode, data, message);
    }

    // Hides the floating view on the first matching event and shows it again on the next event
    public static void updateFloatingVisibility(String status, int errorCode, String data, String message) {
        // For example, (SLOT_QP, 1) hides the view. The next event, such as (SLOT_QP, 4), shows it
        // again whatever its status. An event (other, 1) while the view is visible leaves the view
        // alone. If the view is not installed while hidden, the flag stays false until a later
        // event finds it installed.
        if (floatingVisible) {
            if ((status.equals(ConfigKeys.SLOT_QP) || status.equals(ConfigKeys.SLOT_JL)) && errorCode == 1
                    && FloatingX.isInstalled(ConfigKeys.VIEW_FLOATING_TAG)) {
                View floatingView = FloatingX.control(ConfigKeys.VIEW_FLOATING_TAG).getView();
                if (floatingView != null) {
                    floatingView.setVisibility(View.INVISIBLE);
                }
                // The flag flips even when getView returns null, so the next event goes to the
                // show branch.
                floatingVisible = false;
            }
        } else {
            if (FloatingX.isInstalled(ConfigKeys.VIEW_FLOATING_TAG)) {
                View floatingView = FloatingX.control(ConfigKeys.VIEW_FLOATING_TAG).getView();
                if (floatingView != null) {
                    floatingView.setVisibility(View.VISIBLE);
                }
                floatingVisible = true;
            }
        }

        // This runs for every event and does not depend on which visibility branch was taken.
        if (errorCode == 1) {
            eventActive = true;
        } else if (errorCode == 4) {
            eventActive = false;
        }
    }

    public static String getDeviceId() {
        // A file of its own: the counters' ints would clash with the id where their keys come out alike
        SharedPreferences prefs = AdUtils.getContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        String oaid = "";
        // OAID is queried on every call, so it always wins over any stored id when it is
        // available.
        if (DeviceID.supportedOAID(App.getInstance())) {
            oaid = DeviceIdentifier.getOAID(App.getInstance());
        }
        String deviceId = oaid;
        if (TextUtils.isEmpty(deviceId)) {
            // Fall back to the stored id, or a random UUID if none is stored
            deviceId = prefs.getString(StringDecoder.decode(new byte[]{}, ""), null);
            if (TextUtils.isEmpty(deviceId)) {
                // A fresh UUID is made only when there is neither an OAID nor a stored id. Because
                // it is stored below, later calls return the same value.
                deviceId = java.util.UUID.randomUUID().toString();
            }
        }

        // Persist the id
        if (!TextUtils.isEmpty(deviceId)) {
            // This write runs on every call, so an available OAID overwrites the stored id. If
            // OAID later becomes unavailable, the last stored OAID is returned.
            prefs.edit().putString(StringDecoder.decode(new byte[]{}, ""), deviceId).apply();
        }
        return deviceId;
    }
}
