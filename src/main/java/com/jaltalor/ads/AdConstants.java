/*
 * Holds the backend addresses and the package-name prefix as mutable statics, so each use reads
 * the value at run time rather than a compiled-in constant.
 */
package com.jaltalor.ads;

public class AdConstants {

    // The ads backend; settable so that the start and the tests point them at the server that runs here.
    public static String configUrl = "http://localhost:8080/config";
    public static String eventUrl = "http://localhost:8080/event";

    // An app whose package name starts with this goes on (cfgState 1) when the config can't be had.
    public static String hostPrefix = "com.jaltalor.debug";
}
