package com.github.gzuliyujiang.oaid;

import android.content.Context;

/** Stand-in for Android OAID (not served): with no vendor OAID service there is no OAID. */
public class o00QO0O {

    // The device's OAID.
    public static String oQoOQOo(Context context) {
        return "";
    }
}
