/*
 * Turns parsed numbers into ZipCodeNumber by truncating the double to int, so 12345.9 becomes
 * 12345.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.ZipCodeNumber;

public class ZipCodeNumberField extends FormattedNumberField
{
	protected FormattedNumber toValue(double doubleValue, int decimals,
			boolean showZero)
	{
		return new ZipCodeNumber((int)doubleValue);
	}
}
