/*
 * Formats table cells that hold a DataType: the text is its UI name rendered in the current base
 * locale data format context, and the symbol is the type's own. Any other value falls back to the
 * default formatter.
 */
package com.calnolio.lisa.widgets.field.datafield.datatype;

import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;

import ln.base_data.DataType;
import ln.base_data.other.Symbol;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

public class DataTypeCellContentFormatter extends DefaultLNCellContentFormatter {

	@Override
	public String toString(Object value) {
		if (value instanceof DataType) {
			return ((DataType) value).getUIName().format(BaseLocaleManager.getDataFormatContext()).stringValue();
		} else {
			return super.toString(value);
		}
	}

	@Override
	public @NotNull Symbol getSymbol(Object value) {
		if (value instanceof DataType) {
			return ((DataType) value).getSymbol();
		} else {
			return super.getSymbol(value);
		}
	}


}
