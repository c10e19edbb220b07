/*
 * Turns cell values into text: symbols become an empty string, data objects are formatted through
 * the current data format context, and all other values go to the default formatter.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;

import ln.base_data.other.Symbol;
import ln.base_locale.BaseLocaleManager;

class SymbolAwareCellFormatter extends DefaultLNCellContentFormatter {

	final static public LNCellContentFormatter INSTANCE = new SymbolAwareCellFormatter();

	@Override
	public String toString(final Object value) {

		// This check comes before the Data case, so a value that is both a Symbol and a Data still
		// gives an empty string.
		if (value instanceof Symbol) {

			return "";
		}

		// this will avoid using toString from data objects.
		if (value instanceof ln.base_data.Data) {

			return ((ln.base_data.Data) value).format(BaseLocaleManager.getDataFormatContext()).stringValue();
		}

		return super.toString(value);
	}
}
