/*
 * Wraps an immutable double together with minimum and maximum decimal digits and a flag for
 * whether zero is shown, and turns it into text through a DecimalFormat taken from the current UI
 * number format. Comparison, equality and hashing look only at the double value, not at the digit
 * settings or the zero flag.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.widgets.util.ZeroCapableNumber;

import java.io.Serializable;
import java.text.DecimalFormat;

import ln.base_locale.UINumberFormat;

/**
 * This class encapsulates a double value with given minimum and maximum digits.
 */
public class DoubleNumber extends Number implements Serializable, Comparable, ZeroCapableNumber {

	private final double value;
	private final boolean showZero;
	private final int minDigitsToShow;
	private final int maxDigitsToShow;

	/**
	 * Uses 15 as the maximum when only one digit count is given, which then becomes the minimum.
	 */
	public DoubleNumber(double value, int digitsToShow, boolean showZero) {
		this(value, digitsToShow, 15, showZero);
	}
	
	public DoubleNumber(double value, int minDigitsToShow, int maxDigitsToShow, boolean showZero) {
		super();
		this.value = value;
		this.minDigitsToShow = minDigitsToShow;
		this.maxDigitsToShow = maxDigitsToShow;
		this.showZero = showZero;
	}

	@Override
	public int getDecimals() {
		return maxDigitsToShow;
	}

	@Override
	public ZeroCapableNumber createClone(long l) {
		// Reads the long as a fixed-point number with maxDigitsToShow decimals, so with 2 digits
		// 12345 becomes 123.45; the clone keeps this instance's settings.
		return createClone(l/(Math.pow(10, maxDigitsToShow)));
	}

	@Override
	public String getUnitName() {
		return null;
	}
	
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException when the other object is not a DoubleNumber.
		return Double.compare(doubleValue(), ((DoubleNumber) o).doubleValue());
	}
	
	@Override
	public double doubleValue() {
		return value;
	}
	
	@Override
	public int intValue() {
		return (int) value;
	}
	
	@Override
	public long longValue() {
		return (long) value;
	}
	
	@Override
	public float floatValue() {
		return (float) value;
	}
	
	@Override
	public final boolean isShowZero() {
		return this.showZero;
	}
	
	public final int getMinDigitsToShow() {
		return minDigitsToShow;
	}
	public final int getMaxDigitsToShow() {
		return maxDigitsToShow;
	}
	
	public final DecimalFormat getFormat() {
		return getFormat(UILocaleManager.getUINumberFormat());
	}	
	
	public DecimalFormat getFormat(UINumberFormat uiNumberFormat) {
		return uiNumberFormat.getDoubleDisplayFormat(minDigitsToShow, maxDigitsToShow);
	}
	
	
	@Override
	public String toString() {
		if (value == Double.POSITIVE_INFINITY)
			return "+oo";
		if (value == Double.NEGATIVE_INFINITY)
			return "-oo";
		// Because -0.0 == 0.0 holds, negative zero is hidden as well.
		if (!showZero && (value == 0.0)) {
			return "";
		}
		return getFormat().format(doubleValue());
	}	
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DoubleNumber)) {
			return false;
		}
		DoubleNumber num = (DoubleNumber)obj;
		// Because == is used, 0.0 equals -0.0, and NaN never equals anything, itself included.
		return this.doubleValue() == num.doubleValue();
	}
	
	@Override
	public int hashCode() {
		// Maps both zeros to 0, so 0.0 and -0.0, which equals treats as equal, also share a hash
		// code.
		long bits = (value == 0.0) ? 0 : Double.doubleToLongBits(value);
		return (int) (bits ^ (bits >>> 32));
	}
	
	public final DoubleNumber createClone(double value) {
		return new DoubleNumber(value, minDigitsToShow, maxDigitsToShow, showZero);
	}
}
