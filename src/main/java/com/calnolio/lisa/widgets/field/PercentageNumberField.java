/*
 * Provides a numeric input field whose value is a PercentageNumber holding a fraction, which is
 * edited as that fraction times 100. setPercentageNumber checks a value against the field's
 * bounds, copies its decimals and showZero into the field, and calls updateFormatter when either
 * changes. The formatter reads those fields when it is built and when it turns typed text into a
 * value. Parsing divides by 100, clamps to the bounds and wraps the result in a new
 * PercentageNumber, using either the field's decimals or a count taken from the typed text.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.PercentageNumber;

import java.text.ParseException;

public class PercentageNumberField extends AbstractNumberField
{
	/**
	 * Copied from the last value accepted by setPercentageNumber; the fixed formatter derives its
	 * edit precision from it, and toValue stamps it on parsed values.
	 */
	private int decimals;
	private boolean showZero;
	/**
	 * Chosen at construction: true makes createFormatter build PercentageFormatter, false builds
	 * VariableDecimalsPercentageFormatter.
	 */
	private boolean fixedDecimals;

	public PercentageNumberField()
	{
		this(null, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}

	public PercentageNumberField(double minValue, double maxValue)
	{
		this(null, minValue, maxValue, true);
	}

	public PercentageNumberField(PercentageNumber percentageNumber, double minValue, double maxValue)
	{
		this(percentageNumber, minValue, maxValue, true);
	}

	public PercentageNumberField(PercentageNumber percentageNumber, double minValue, double maxValue,
								 boolean fixedDecimals)
	{
		super(WIDTH_LARGE_NUMBER_FIELD, minValue, maxValue);
		this.fixedDecimals = fixedDecimals;
		setPercentageNumber(percentageNumber);
	}

	public PercentageNumberField(Width widthToUse, PercentageNumber percentageNumber,
								 double minValue, double maxValue, boolean fixedDecimals)
	{
		super(widthToUse, minValue, maxValue);
		this.fixedDecimals = fixedDecimals;
		setPercentageNumber(percentageNumber);
	}

	public PercentageNumber getPercentageNumber()
	{
		return (PercentageNumber)getValue();
	}

	public void setValue(Object value)
	{
		setPercentageNumber((PercentageNumber)value);
	}

	public void setPercentageNumber(PercentageNumber percentageNumber)
	{
		// A null value becomes zero, or the minimum when that is positive (minimum 0.05 gives
		// 0.05, minimum -1 gives 0.0), and it carries the current decimals and showZero, so those
		// stay unchanged.
		if (percentageNumber == null)
			percentageNumber = new PercentageNumber(Math.max(0.0, getMinValue()), decimals, showZero);
		// Out-of-range values are dropped silently: neither the stored value nor decimals and
		// showZero change.
		if (percentageNumber.doubleValue() < getMinValue() ||
			percentageNumber.doubleValue() > getMaxValue())
		{
			return;
		}

		int oldDecimals = decimals;
		boolean oldShowZero = showZero;
		showZero = percentageNumber.isShowZero();
		decimals = percentageNumber.getDecimals();
		// The formatter is only rebuilt when the display settings differ, because
		// PercentageFormatter fixes its precision in its constructor.
		if (oldDecimals != decimals || oldShowZero != showZero)
			updateFormatter();

		super.setValue(percentageNumber);
	}

	protected Object toValue(double value)
	{
		return toValue(value, showZero);
	}
	
	protected PercentageNumber toValue(double value, boolean showZero)
	{
		return new PercentageNumber(value, decimals, showZero);
	}

	protected NumberFormatter createFormatter()
	{
		if (fixedDecimals)
			return new PercentageFormatter();
		return new VariableDecimalsPercentageFormatter();
	}

	private class PercentageFormatter extends NumberFormatter
	{
		private PercentageFormatter()
		{
			// The edit text shows the fraction times 100, so it needs two fewer decimals; with
			// decimals 4, 0.1234 is edited as 12.34.
			super(PercentageNumberField.this.decimals - 2);
		}

		protected String valueToEditString(Object value)
		{
			if (value != null)
			{
				PercentageNumber percentageNumber = (PercentageNumber)value;
				return getEditFormat().format(percentageNumber.doubleValue() * 100D);
			}
			else
				return "";
		}

		boolean isValid(char ch)
		{
			// The percent sign and space are also allowed, so text such as "12.5 %" can be typed.
			return super.isValid(ch) ||
				   ch == getEditFormat().getDecimalFormatSymbols().getPercent() ||
				   ch == ' ';
		}

		protected Object editStringToValue(String text)
			throws ParseException
		{
			// Empty text counts as 0 before clamping; "12.5" becomes 0.125, and with bounds 0 to
			// 0.1 is clamped to 0.1.
			double percentage = 0.0D;
			if(text.length() == 0)
				percentage = 0.0D;
			else
				percentage = getEditFormat().parse(text).doubleValue() / 100D;
			if (percentage < getMinValue())
				percentage = getMinValue();
			else
			if (percentage > getMaxValue())
				percentage = getMaxValue();
			return PercentageNumberField.this.toValue(percentage);
		}
	}

	private class VariableDecimalsPercentageFormatter
		extends PercentageFormatter
	{
		protected Object editStringToValue(String text)
			throws ParseException
		{
			double percentage = 0.0D;
			if(text.length() == 0)
				percentage = 0.0D;
			else
				percentage = getEditFormat().parse(text).doubleValue() / 100D;
			if (percentage < getMinValue())
				percentage = getMinValue();
			else
			if (percentage > getMaxValue())
				percentage = getMaxValue();
			// Unlike the parent, the decimals come from the typed text rather than the field, so
			// typing more digits widens the value's precision.
			return new PercentageNumber(percentage, countDecimals(text), showZero);
		}

		/**
		 * Turns the digits after the last decimal separator into fraction decimals: "12.345" has
		 * index 2 and length 6, giving 6 - 2 + 1 = 5, that is three typed digits plus the two lost
		 * to the times-100 scaling. Below 4, or with no separator past the first character, the
		 * result is 4.
		 */
		private int countDecimals(String str)
		{
			// A literal '%' is blanked and then trimmed away so it is not counted as a digit after
			// the separator.
			str = str.replace('%', ' ');
			str = str.trim();
			int index = str.lastIndexOf(UILocaleManager.getUINumberFormat().getDoubleEditFormat(0).getDecimalFormatSymbols().getDecimalSeparator());
			if(index > 0)
				return Math.max(4, str.length() - index + 1);
			return 4;
		}
	}
}
