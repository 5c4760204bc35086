package com.github.gzuliyujiang.oaid;

import android.content.Context;

/** Stand-in for Android OAID (not served): with no vendor OAID service there is no OAID. */
public class DeviceIdentifier {

    public static String getOAID(Context context) {
        // Always the same fixed value here, unlike the library, which returns the OAID it
        // obtained.
        return "";
    }
}
