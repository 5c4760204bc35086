package com.xiaomi.ad.mediation;

/** Stand-in for the ad SDK's error (see Placeholder). */
public class MMAdError {

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
