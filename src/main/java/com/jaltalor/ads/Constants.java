/*
 * Holds default placement ids as compile-time constants, so classes that read them inline the
 * values and must be rebuilt when one changes. The numbering skips values, such as 000003 to
 * 000005 and 000012 to 000013, so the list need not be contiguous.
 */
package com.jaltalor.ads;

// The default placement ids, named after their slots: placeholders of one length, no real network's ids.
public class Constants {

    public static final String jhdjg_1s_s0 = "ad-slot-000001";
    public static final String jhdjg_1s_s1 = "ad-slot-000002";
    public static final String jl1 = "ad-slot-000006";
    public static final String jl2 = "ad-slot-000007";
    public static final String qp1 = "ad-slot-000008";
    public static final String qp2 = "ad-slot-000009";
    public static final String zbn1 = "ad-slot-000010";
    public static final String zbn2 = "ad-slot-000011";
    public static final String bp1 = "ad-slot-000014";
    public static final String bp2 = "ad-slot-000015";
    public static final String bp3 = "ad-slot-000016";
    public static final String bp4 = "ad-slot-000017";
    public static final String ysdt1 = "ad-slot-000018";
    public static final String ysdt2 = "ad-slot-000019";
    public static final String ysdt3 = "ad-slot-000020";
}
