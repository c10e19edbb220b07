/*
 * Wraps an int whose data form is the number padded with leading zeros to five digits.
 */
package com.calnolio.lisa.util;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.FormatUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Formatiert einen Int-Wert als "flexible 5-digit int". Beispiel: 1000 -> 01000; 30 -> 00030.
 */
public class ZipCodeNumber extends FormattedNumber {
	
	private static final int ZIP_CODE_LENGTH = 5;
	
	public ZipCodeNumber(int value) {
		super(value, 0, false);
	}

	@Override
	public @NotNull Data toData() {
		// Zero yields the empty Text.NIL rather than "00000".
		if (intValue() == 0) {
			return Text.NIL;
		}
		// A negative value yields an error text instead of digits.
		if (intValue() < 0) {
			return UIText.DE("Fehler");
		}

		return Text.valueOf(FormatUtil.fillLeadingZero(String.valueOf(intValue()), ZIP_CODE_LENGTH));
	}
}
