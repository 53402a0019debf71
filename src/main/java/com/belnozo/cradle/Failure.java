/*
 * Lists cradle failure kinds; fromInt returns FAILURE_UNKNOWN for any input, while toInt returns 0
 * and toString returns null for every constant.
 */
package com.belnozo.cradle;

public enum Failure {
    FAILURE_UNKNOWN,
    FAILURE_BAD_LEVER_POSITION,
    FAILURE_WLC_FOD,
    FAILURE_WLC_EOC_TIMEOUT,
    FAILURE_WLC_TX,
    FAILURE_SOLENOID_OVERTEMPERATURE,
    FAILURE_WRONG_DAISY_CHAIN_CONFIG;

    public static Failure fromInt(final int i) {
        return Failure.FAILURE_UNKNOWN;
    }
    public int toInt() {
        return 0;
    }
    public String toString() {
        return null;
    }
}
