/*
 * Formats a double as a negative number. formatForNegativeValues formats the absolute value
 * through the number format's decimal format, then marks it negative with enclosing brackets or a
 * leading minus. An instance fixes the negative style, number format, decimal places and a sample
 * value, and toString sends them through that same static path. This lets a selectable style be
 * shown with a concrete number, such as ten thousand with two decimals.
 */
package com.calnolio.lisa.locale;

import java.io.Serializable;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs a negative number format with a number format and a sample value; the
 * string form shows the sample value as a negative number in that format.
 */
@SuppressWarnings("WeakerAccess")
public final class UINegativeNumberFormatWrapper implements Serializable {

    /**
     * Sample value and decimal places used by the two-argument constructor.
     */
    private static final double DEFAULT_VALUE = 10000.0;
    private static final int DEFAULT_DECIMAL_PLACES = 2;

    private final UINegativeNumberFormat negativeNumberFormat;
    private final double value;
    private final UINumberFormat numberFormat;
    private final int decimalPlaces;

    public static String formatForNegativeValues(
            @NotNull UINegativeNumberFormat negativeNumberFormat,
            @NotNull UINumberFormat numberFormat, int decimalPlaces, double value) {
        // The sign of value is ignored: because of Math.abs, 5 and -5 produce the same negative
        // text. Any style other than the two handled here throws.
        switch (negativeNumberFormat) {
        case BRACKETED:
            return "(" + formatForValues(numberFormat, decimalPlaces, Math.abs(value)) + ")";
        case MINUS_SIGN:
            return "-" + formatForValues(numberFormat, decimalPlaces, Math.abs(value));
        default:
            throw new UnsupportedOperationException("snh");
        }
    }

    public static String formatForValues(@NotNull UINumberFormat numberFormat, int decimalPlaces, double value) {
        return numberFormat.getDecimalFormat(decimalPlaces, true, null, false, true).format(value);
    }

    public UINegativeNumberFormatWrapper(@NotNull UINegativeNumberFormat negativeNumberFormat,
            @NotNull UINumberFormat numberFormat, int decimalPlaces, double value) {
        this.negativeNumberFormat = negativeNumberFormat;
        this.value = value;
        this.numberFormat = numberFormat;
        this.decimalPlaces = decimalPlaces;
    }

    public UINegativeNumberFormatWrapper(UINegativeNumberFormat negativeNumberFormat,
            UINumberFormat numberFormat) {
        this(negativeNumberFormat, numberFormat, DEFAULT_DECIMAL_PLACES, DEFAULT_VALUE);
    }

    public UINegativeNumberFormat getNegativeNumberFormat() {
        return negativeNumberFormat;
    }

    @Override
    public String toString() {
        return formatForNegativeValues(negativeNumberFormat, numberFormat, decimalPlaces, value);
    }
}
