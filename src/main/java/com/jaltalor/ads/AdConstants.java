package com.jaltalor.ads;

public class AdConstants {

    // The ads backend; settable so that the start and the tests point them at the server that runs here.
    public static String configUrl = "http://localhost:8080/config";
    public static String eventUrl = "http://localhost:8080/event";

    public static String hostPrefix = "com.jaltalor.debug";
}
