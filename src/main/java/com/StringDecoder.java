/*
 * Returns the given bytes as UTF-8 text; the key argument plays no part in the result.
 */
package com;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the string decoder that the app's hidden strings go through. It decodes nothing: it hands the
 * bytes back as they stand (the key is unused), so every hidden string of the code is "" at run time.
 */
public class StringDecoder {

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
