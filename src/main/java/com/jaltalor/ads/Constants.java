package com.jaltalor.ads;

// The default placement ids: placeholders of one length, no real network's ids.
public class Constants {

    public static final String jhdjg_1s_s0 = "ad-slot-000001";
    public static final String jhdjg_1s_s1 = "ad-slot-000002";
    public static final String textConstant06 = "ad-slot-000006";
    public static final String textConstant07 = "ad-slot-000007";
    public static final String textConstant08 = "ad-slot-000008";
    public static final String textConstant09 = "ad-slot-000009";
    public static final String textConstant10 = "ad-slot-000010";
    public static final String textConstant11 = "ad-slot-000011";
    public static final String textConstant14 = "ad-slot-000014";
    public static final String textConstant15 = "ad-slot-000015";
    public static final String textConstant16 = "ad-slot-000016";
    public static final String textConstant17 = "ad-slot-000017";
    public static final String textConstant18 = "ad-slot-000018";
    public static final String textConstant19 = "ad-slot-000019";
    public static final String textConstant20 = "ad-slot-000020";
}
