/*
 * A number field restricted to whole numbers. Values are truncated to long, and the edit formatter
 * accepts only digits, plus the format's minus sign when allowMinus is set. A text with a minus
 * after its first character keeps the current value.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.NaturalFormattedNumber;

import java.text.ParseException;

/**
 * Formatted TextField for NaturalFormattedNumber.
 * 
 */
public class NaturalFormattedNumberField extends FormattedNumberField {
	/**
	 * Off unless a constructor passes true; it is read on every character check.
	 */
	private boolean allowMinus = false;

	public NaturalFormattedNumberField() {
		super();
	}
	
	public NaturalFormattedNumberField(NaturalFormattedNumber type, double min, double max) {
		this(type, min, max, false);
	}
	
	public NaturalFormattedNumberField(NaturalFormattedNumber type, double min, double max, boolean allowMinus) {
		super(type, min, max);
		this.allowMinus = allowMinus;
	}
	
	public NaturalFormattedNumberField(LNFormattedTextField.Width width, NaturalFormattedNumber type, double min, double max) {
		this(width, type, min, max, false);
	}
	
	public NaturalFormattedNumberField(LNFormattedTextField.Width width, NaturalFormattedNumber type, double min, double max, boolean allowMinus) {
		super(width, type, min, max);
		this.allowMinus = allowMinus;
	}

	@Override
	protected FormattedNumber toValue(double value, int numberOfDecimals,
			boolean groupsEnabled) {
		// The cast truncates toward zero and ignores numberOfDecimals: 12.9 becomes 12, and -3.7
		// becomes -3.
		return new NaturalFormattedNumber((long)value, groupsEnabled);
	}

	@Override
	protected NumberFormatter createFormatter() {
		return new NaturalNumberFormatter();
	}

	private class NaturalNumberFormatter extends MyFormatter {
		public NaturalNumberFormatter() {
			super(0);
		}

        @Override
        String valueToEditString(Object value) {
            return super.valueToEditString(value);
        }

        @Override
		Object editStringToValue(String text) throws ParseException {
			/*
			 * a minus is only accepted as the first character; otherwise the
			 * current value is kept.
			 */
			if (text.length() < 1 || !text.substring(1).contains("-")) {
				return super.editStringToValue(text);
			} else {
				// For example, "12-3" is not parsed and the field's current value is returned,
				// while "-12" and "" go through the normal parsing.
				return NaturalFormattedNumberField.this.getValue();
			}

		}

		@Override
		boolean isValid(char c) {
			boolean isValid = Character.isDigit(c);
			if (allowMinus) {
				// The minus sign comes from the edit format's symbols, so it follows that format's
				// locale.
				isValid = isValid || c == getEditFormat().getDecimalFormatSymbols().getMinusSign();
			}
			return isValid;
		}

	}

}
