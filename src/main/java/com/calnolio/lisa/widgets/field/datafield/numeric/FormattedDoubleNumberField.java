package com.calnolio.lisa.widgets.field.datafield.numeric;

import com.calnolio.lisa.util.DoubleNumber;
import com.calnolio.lisa.widgets.field.DoubleNumberField;

import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * This can be used to format a Double that uses a DoubleNumber as data.
 * You only have to provide the formatter function for the value.
 * This allows to modify the values used by the field before formatting
 * them.
 */
public class FormattedDoubleNumberField extends DoubleNumberField {
	/** A function to convert the value to a string. */
	private final Function<Object, String> formatter;

	/**
	 * The formatter may be null; the field then always displays an empty string.
	 */
	public FormattedDoubleNumberField(@Nullable DoubleNumber number, double minutes, double seconds, Function<Object, String> formatter) {
		super(number, minutes, seconds);
		this.formatter = formatter;
	}

	public FormattedDoubleNumberField(Function<Object, String> formatter) {
		this.formatter = formatter;
	}

	/** @see DoubleNumberField#toValue(double, boolean) */
	@Override
	protected DoubleNumber toValue(double val, boolean showZero) {
		// The showZero argument is ignored: every value built here is flagged to show zero.
		return new DoubleNumberWithZeroFlagCompare(val, getMinDigitsToShow(), getMaxDigitsToShow(), true);
	}

	/** @see DoubleNumberField#createFormatter() */
	@Override
	protected MyFormatter createFormatter() {
		return new MyFormatter() {
			@Override
			protected String valueToDisplayString(Object value) {
				// An empty string is shown both for no value and for a field built with a null
				// formatter.
				if (value == null || formatter == null) {
					return "";
				}
				// The formatter receives the raw value object, not a preformatted string.
				return formatter.apply(value);
			}
		};
	}
}
