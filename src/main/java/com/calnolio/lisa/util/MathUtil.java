/*
 * Rounds doubles half away from zero and rescales fixed-point longs from one count of decimals to
 * another.
 */
package com.calnolio.lisa.util;

public final class MathUtil {

    /**
     * Rounds the magnitude and then restores the sign, so -2.5 gives -3, whereas Math.round(-2.5)
     * gives -2.
     */
    public static long round(final double doubleValue) {
        long LongValue = Math.round(Math.abs(doubleValue));
        if (doubleValue >= 0) {
            return LongValue;
        } else {
            return -LongValue;
        }
    }

    public static long legacyRound(final double doubleValue, boolean legacy) {
        return legacy ? Math.round(doubleValue) : round(doubleValue);
    }

    public static double round(final double doubleValue, int decimals) {
        if (Double.isInfinite(doubleValue) || Double.isNaN(doubleValue)) {
            return doubleValue;
        }

        return 1d * MathUtil.round(doubleValue * Math.pow(10, decimals)) / Math.pow(10, decimals);
    }

    public static long convertLegacy(final long value, final int oldDecimals, final int newDecimals) {
        return Math.round(value * Math.pow(10, newDecimals - oldDecimals));
    }

    /**
     * Example: 1234 with 2 decimals converted to 1 decimal becomes 123.4, which rounds to 123.
     * Long.MAX_VALUE and Long.MIN_VALUE pass through unscaled.
     */
    public static long convert(final long value, final int oldDecimals, final int newDecimals) {
        if (value == Long.MAX_VALUE || value == Long.MIN_VALUE) {
            return value;
        }
        return round(value * Math.pow(10, newDecimals - oldDecimals));
    }

    private MathUtil() {
        throw new AssertionError("snh: Don't use");
    }
}
