/*
 * Creates FormattedNumber values flagged as percentages. Long values are clamped to at most 2
 * decimals, and doubles to at least 2. A clone from a long keeps the current decimals, while a
 * clone from a double raises them to at least 2.
 */
package com.calnolio.lisa.util;

public class PercentageNumber extends FormattedNumber {
    public PercentageNumber(final long value, final int decimals, final boolean showZero, boolean introduceDecimalImprecision) {
        // Example: decimals 4 becomes 2 when introduceDecimalImprecision is true and stays 4 when
        // it is false.
        super(value, introduceDecimalImprecision ? Math.min(decimals, 2) : decimals, showZero);
    }

    /**
     * @param decimals limited to at most 2
     */
    @Deprecated
    public PercentageNumber(final long value, final int decimals, final boolean showZero) {
        super(value, Math.min(decimals, 2), showZero);
    }

    /**
     * Creates a PercentageNumber with at least 2 decimals
     */
    public PercentageNumber(final double result, final int decimals, final boolean showZero) {
        super(result, Math.max(decimals, 2), showZero);
    }

    @Override
    public boolean isPercentage() {
        return true;
    }

    @Override
    public FormattedNumber createClone(long value) {
        return new PercentageNumber(value, decimals, showZero, false);
    }

    @Override
    public FormattedNumber createClone(double value) {
        return new PercentageNumber(value, decimals, showZero);
    }
}
