package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.DoubleNumber;
import com.calnolio.lisa.widgets.util.ZeroCapableNumber;

import java.text.DecimalFormat;

import ln.base_data.num.CurrencyConversionRate;
import ln.base_locale.UINumberFormat;

/**
 * Extension of {@link DoubleNumber} to allow displaying the inverse or five digits of currency rates according
 * to the corresponding app settings.
 */
public class CurrencyConversionDoubleNumber extends DoubleNumber {

	public static final String INVERT_RATES = "invertRates";
	public static final String SHOW_FIVE_DIGITS_FOR_CURRENCY_RATES = "showFiveDigitsForCurrencyRates";

	private final UIContext uiContext;
	private Double invertedRateCache = null;

	/**
	 * Constructor. Inverts the supplied rate if there is an inverted rate app setting.
	 *
	 * @param uiContext
	 * 			the UI context
	 * @param rate
	 * 			the rate value
	 */
	public CurrencyConversionDoubleNumber(final UIContext uiContext, final double rate) {
		// A zero rate is kept as is, so inverting never yields infinity; the value stored here is
		// already inverted.
		super(shouldInvertRates(uiContext) && Double.compare(rate, 0) != 0 ? 1 / rate : rate, 5, false);
		this.uiContext = uiContext;
	}

	/**
	 * Constructor. Stores the rate of the supplied currency conversion rate.
	 *
	 * @param uiContext
	 * 			the UI context
	 * @param rate
	 * 			the currency conversion rate
	 */
	public CurrencyConversionDoubleNumber(final UIContext uiContext, final CurrencyConversionRate rate) {
		super(rate.getRate(), 5, false);
		// Caches the rate's own inverse only for NIL rates; others compute 1/rate on first use.
		if (rate.isNIL()) {
			invertedRateCache = rate.getInvertedRate();
		}
		this.uiContext = uiContext;
	}

	/**
	 * @return the stored rate value, without the inversion applied by {@link #doubleValue()}
	 */
	public double getRate() {
		return super.doubleValue();
	}

	@Override
	public int getDecimals() {
		// Fifteen decimals unless the app setting asks for five.
		return shouldShowFiveDigits(uiContext) ? 5 : 15;
	}

	@Override
	public double doubleValue() {
		// The setting is read on every call, so toggling it changes the result without rebuilding
		// the number.
		return shouldInvertRates(uiContext) ? getInvertedRate() : super.doubleValue();
	}

	@Override
	public int intValue() {
		return (int) doubleValue();
	}

	@Override
	public long longValue() {
		return (long) doubleValue();
	}

	@Override
	public float floatValue() {
		return (float) doubleValue();
	}

	@Override
	public byte byteValue() {
		return (byte) ((int) doubleValue());
	}

	@Override
	public short shortValue() {
		return (short) ((int) doubleValue());
	}

	@Override
	public DecimalFormat getFormat(final UINumberFormat format) {
		return format.getDoubleDisplayFormat(getMinDigitsToShow(), getDecimals());
	}

	@Override
	public ZeroCapableNumber createClone(final long scaledValue) {
		// The scaled value is divided by 10^decimals, e.g. 123456 with 5 decimals gives 1.23456;
		// that result is inverted again if inversion is on.
		return new CurrencyConversionDoubleNumber(uiContext, scaledValue / Math.pow(10, getDecimals()));
	}

	private double getInvertedRate() {
		if (invertedRateCache == null) {
			// A zero stored rate is kept as is, so inverting never yields infinity.
			invertedRateCache = Double.compare(super.doubleValue(), 0) != 0 ? 1 / super.doubleValue() : super.doubleValue();
		}
		return invertedRateCache;
	}

	private static boolean shouldInvertRates(final UIContext uiContext) {
		final Object invertRatesProperty = uiContext.getAppFrameViewConfig().getProperty(INVERT_RATES);
		// A missing or non-Boolean setting counts as false.
		return (invertRatesProperty instanceof Boolean) ? (boolean) invertRatesProperty : false;
	}

	private static boolean shouldShowFiveDigits(final UIContext uiContext) {
		final Object showFiveDigitsProperty = uiContext.getAppFrameViewConfig()
				.getProperty(SHOW_FIVE_DIGITS_FOR_CURRENCY_RATES);
		return (showFiveDigitsProperty instanceof Boolean) ? (boolean) showFiveDigitsProperty : false;
	}
}
