package com.github.gzuliyujiang.oaid;

import android.content.Context;

/** Stand-in for Android OAID (not served): this machine has no vendor OAID service. */
public class oQoOQOo_2 {

    // Is an OAID service supported on this device?
    public static boolean oQoOQOo(Context context) {
        return false;
    }
}
