package com.github.gzuliyujiang.oaid;

import android.content.Context;

/** Stand-in for Android OAID (not served): this machine has no vendor OAID service. */
public class DeviceID {

    public static boolean supportedOAID(Context context) {
        // Always false here, unlike the library, which reports whether the device supports OAID.
        return false;
    }
}
