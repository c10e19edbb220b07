/*
 * Holds a fixed-point number as a scaled long plus a count of decimal places from 0 to 18, and
 * computes the double equivalent once in the constructor. Rescaling and createClone return new
 * instances, so values never change after construction. Display text comes from the
 * UILocaleManager number format, configured by decimals, showZero and hooks that subclasses can
 * override, and is cached per format instance. The two extreme long values are rendered as fixed
 * sign texts instead of being formatted.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.widgets.util.ZeroCapableNumber;

import java.text.DecimalFormat;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.Translatable;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_locale.BaseLocaleManager;
import ln.base_locale.UINumberFormat;
import ln.base_util.MathUtil;

import org.jetbrains.annotations.NotNull;

public class FormattedNumber extends Number implements Translatable, Comparable, ZeroCapableNumber {

    private static final long serialVersionUID = 5658278553797572005L;

    public final static long POSITIVE_UNLIMITED = Long.MAX_VALUE;
    public final static long NEGATIVE_UNLIMITED = Long.MIN_VALUE;

    public final static Text POSITIVE_UNLIMITED_SIGN = Text.valueOf("oo");
    public final static Text NEGATIVE_UNLIMITED_SIGN = Text.valueOf("-oo");

    /**
     * Scaled figure: the shown value times 10^decimals, e.g. 12345 with decimals 2 stands for
     * 123.45; longValue() and intValue() return this scaled figure.
     */
    protected final long longValue;
    protected final boolean showZero;
    protected final int decimals;
    protected final double doubleValue;

    /**
     * cachedText is valid only for the UINumberFormat instance held in cachedNumberFormat; these
     * two are the only fields written after construction.
     */
    private UINumberFormat cachedNumberFormat;
    private String cachedText;

    public FormattedNumber(long aValue, int keineNachkomma, boolean aShowZero) {
        if (keineNachkomma > 18 || keineNachkomma < 0) {
            throw new IllegalArgumentException(DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE(
                "Die Anzahl der Nachkommastellen muss mindestens 0 und darf h\u00f6chstens 18 sein!")));
        }
        longValue = aValue;
        decimals = keineNachkomma;
        showZero = aShowZero;
        // E.g. 12345 with 2 decimals gives 12345 / 100 = 123.45.
        doubleValue = longValue / Math.pow(10d, decimals);
    }

    public FormattedNumber(double aValue, int keineNachkomma, boolean aShowZero) {
        if (keineNachkomma > 18 || keineNachkomma < 0) {
            throw new IllegalArgumentException(DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE(
                "Die Anzahl der Nachkommastellen muss mindestens 0 und darf h\u00f6chstens 18 sein!")));
        }
        decimals = keineNachkomma;
        showZero = aShowZero;
        // The input is scaled by 10^decimals and rounded via MathUtil.round, then the double is
        // recomputed from that long so both fields agree; 1.5 with 2 decimals stores 150 and 1.5.
        longValue = MathUtil.round(aValue * Math.pow(10d, decimals));
        doubleValue = longValue / Math.pow(10d, decimals);
    }

    /**
     * Parst den String als double mit 2 Nachkommastellen.
     */
    public FormattedNumber(String aValue) {
        // "1.5" becomes 150 with 2 decimals; text rejected by Double.parseDouble throws
        // NumberFormatException.
        this(Double.parseDouble(aValue), 2, false);
    }

    @Override
    public int compareTo(Object aObj) {
        // A non-FormattedNumber argument throws ClassCastException; ordering uses the double, so
        // 15/1 and 150/2 compare as 0 although equals tells them apart.
        FormattedNumber tZahl = (FormattedNumber) aObj;
        return Double.compare(this.doubleValue(), tZahl.doubleValue());
    }

    @Override
    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public final long longValue() {
        return longValue;
    }

    @Override
    public final double doubleValue() {
        return doubleValue;
    }

    @Override
    public final int intValue() {
        return (int) longValue();
    }

    @Override
    public final boolean isShowZero() {
        return showZero;
    }

    @Override
    public final int getDecimals() {
        return decimals;
    }

    @NotNull
    public FormattedNumber withoutTrailingDecimalZeros() {
        long aValue = longValue;
        int aDecimals = decimals;
        // Drops one zero digit per pass while decimals remain: 1200 with 3 decimals becomes 120/2,
        // then 12/1 and stops; zero ends with 0 decimals.
        while ((aValue % 10) == 0 && aDecimals > 0) {
            aValue = aValue/10;
            aDecimals--;
        }
        return new FormattedNumber(aValue, aDecimals, showZero);
    }

    @NotNull
    public FormattedNumber withAddedDecimals(int addDecimals) {
        long aValue = longValue;
        // addDecimals is a target count: 5 with 1 decimal and addDecimals 3 gives diff 2, so 500
        // with 3 decimals; a diff of 0 keeps value and decimals.
        int diffDecimals = addDecimals - decimals;
        diffDecimals = MathUtil.atLeastZero(diffDecimals);
        for (int remaining = diffDecimals; remaining > 0; remaining--) {
            aValue = aValue * 10;
        }
        return new FormattedNumber(aValue, decimals + diffDecimals, showZero);
    }

    public final DecimalFormat getFormat() {
        return getFormat(UILocaleManager.getUINumberFormat());
    }

    public final DecimalFormat getFormat(UINumberFormat aNumberFormat) {
        return aNumberFormat.getDecimalFormat(decimals, showZero, getUnitName(), isPercentage(),
            isGroupingEnabled());
    }

    @Override
    public String toString() {
        return DisplayDataFormatContextManager.toDisplayString((Supplier<Data>) this::toData);
    }

    @Override
    @NotNull
    public Data toData() {
        return toData(BaseLocaleManager.getDataFormatContext());
    }

    @Override
    @NotNull
    public Data toData(@NotNull DataFormatContext aFormatContext) {
        // Sentinels are checked first, so they never reach the DecimalFormat.
        if (longValue == POSITIVE_UNLIMITED) {
            return (Data) POSITIVE_UNLIMITED_SIGN;
        }
        if (longValue == NEGATIVE_UNLIMITED) {
            return (Data) NEGATIVE_UNLIMITED_SIGN;
        }
        UINumberFormat uiNumberFormat = UILocaleManager.getUINumberFormat();
        // Identity check: text is reformatted only when UILocaleManager hands out a different
        // UINumberFormat instance.
        if(cachedNumberFormat != uiNumberFormat){
            cachedNumberFormat = uiNumberFormat;
            cachedText = getFormat(uiNumberFormat).format(doubleValue);
        }
        return (Data) Text.safeValueOf(cachedText);
    }

    /**
     * No need to clone, because always immutable.
     */
    @Override
    public FormattedNumber createClone(long aLong) {
        // aLong is taken as already scaled in this instance's decimals, e.g. 250 with 2 decimals
        // means 2.5.
        return new FormattedNumber(aLong, decimals, showZero);
    }

    public FormattedNumber createClone(double aDouble) {
        return new FormattedNumber(aDouble, decimals, showZero);
    }

    public boolean isPercentage() {
        return false;
    }

    @Override
    public String getUnitName() {
        return null;
    }

    boolean isGroupingEnabled() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof FormattedNumber)) return false;
        FormattedNumber that = (FormattedNumber) o;
        // Scale takes part in equality, matching the fields mixed into hashCode.
        if(decimals != that.decimals) return false;
        if(longValue != that.longValue) return false;
        if(showZero != that.showZero) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the two 32-bit halves of the long, then mixes in showZero and decimals with
        // multiplier 29.
        int result = (int) (longValue ^ (longValue >>> 32));
        result = 29 * result + (showZero ? 1 : 0);
        result = 29 * result + decimals;
        return result;
    }
}
