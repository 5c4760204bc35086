/*
 * Holds an ad-configuration response: a status code and message, device and account fields, a
 * block of integer counters and thirteen ad slot id strings. Each AdSlots field starts at the
 * matching Constants default. check() puts that default back in any slot that fails the length
 * test and returns the same object. isEqual compares two slot sets through toString, which joins
 * all thirteen ids.
 */
package com.jaltalor.ads;

import android.text.TextUtils;

import com.StringDecoder;

public class AdResponse {

    /**
     * Both nested objects are created with the response, so data and adlist are not null unless
     * reassigned.
     */
    public Counters data = new Counters();
    public AdSlots adlist = new AdSlots();
    public int code;
    public String msg;
    public String adid;
    public String imei;

    public boolean valid;
    public String advertiserId;
    public String accessToken;
    public int activation;

    public AdResponse() {
    }

    /**
     * Non-static, so each Counters belongs to an enclosing AdResponse; c03 starts at 1, every
     * other counter at 0.
     */
    public class Counters {
        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 1;
        public int c04 = 0;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public int b01 = 0;
        public String ds;
    }

    public static class AdSlots {
        public String jl1 = Constants.jl1;
        public String jl2 = Constants.jl2;
        public String qp1 = Constants.qp1;
        public String qp2 = Constants.qp2;
        public String zbn1 = Constants.zbn1;
        public String zbn2 = Constants.zbn2;
        public String bp1 = Constants.bp1;
        public String bp2 = Constants.bp2;
        public String bp3 = Constants.bp3;
        public String bp4 = Constants.bp4;
        public String ysdt1 = Constants.ysdt1;
        public String ysdt2 = Constants.ysdt2;
        public String ysdt3 = Constants.ysdt3;


        public AdSlots() {
        }

        /**
         * other must not be null, or other.toString() throws a NullPointerException.
         */
        public boolean isEqual(AdSlots other) {
            return toString().equals(other.toString());
        }

        /**
         * Mutates this object in place and returns it for chaining. For example, if Constants.jl1
         * has 10 characters, a 9-character bp1 becomes Constants.bp1 and a 10-character one is
         * kept.
         */
        public AdSlots check() {
            jl1 = checkId(jl1) ? jl1 : Constants.jl1;
            jl2 = checkId(jl2) ? jl2 : Constants.jl2;
            qp1 = checkId(qp1) ? qp1 : Constants.qp1;
            qp2 = checkId(qp2) ? qp2 : Constants.qp2;
            zbn1 = checkId(zbn1) ? zbn1 : Constants.zbn1;
            zbn2 = checkId(zbn2) ? zbn2 : Constants.zbn2;
            bp1 = checkId(bp1) ? bp1 : Constants.bp1;
            bp2 = checkId(bp2) ? bp2 : Constants.bp2;
            bp3 = checkId(bp3) ? bp3 : Constants.bp3;
            bp4 = checkId(bp4) ? bp4 : Constants.bp4;
            ysdt1 = checkId(ysdt1) ? ysdt1 : Constants.ysdt1;
            ysdt2 = checkId(ysdt2) ? ysdt2 : Constants.ysdt2;
            ysdt3 = checkId(ysdt3) ? ysdt3 : Constants.ysdt3;

            return this;
        }

        // An id is accepted only if it has the same length as the default id.
        private boolean checkId(String id) {
            // Null or empty ids are rejected here, before length() could be called on null.
            if (TextUtils.isEmpty(id)) return false;

            // Only the length is checked, not the content, and every slot is measured against the
            // length of the jl1 default rather than its own.
            return id.length() == Constants.jl1.length();
        }


        @Override
        public String toString() {
            // Each id is preceded by a StringDecoder.decode result, and the order follows the
            // field order.
            return StringDecoder.decode(new byte[]{}, "") + jl1
                    + StringDecoder.decode(new byte[]{}, "") + jl2
                    + StringDecoder.decode(new byte[]{}, "") + qp1
                    + StringDecoder.decode(new byte[]{}, "") + qp2
                    + StringDecoder.decode(new byte[]{}, "") + zbn1
                    + StringDecoder.decode(new byte[]{}, "") + zbn2
                    + StringDecoder.decode(new byte[]{}, "") + bp1
                    + StringDecoder.decode(new byte[]{}, "") + bp2
                    + StringDecoder.decode(new byte[]{}, "") + bp3
                    + StringDecoder.decode(new byte[]{}, "") + bp4
                    + StringDecoder.decode(new byte[]{}, "") + ysdt1
                    + StringDecoder.decode(new byte[]{}, "") + ysdt2
                    + StringDecoder.decode(new byte[]{}, "") + ysdt3;
        }
    }

}
