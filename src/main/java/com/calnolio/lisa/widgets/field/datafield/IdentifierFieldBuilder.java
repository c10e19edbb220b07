/*
 * Turns the input field's text into an Identifier, and any text that is rejected becomes
 * Identifier.NIL rather than throwing.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.text.Identifier;
import ln.base_data.text.UnicodeCategory;

class IdentifierFieldBuilder extends UnicodeDataInputBuilder<Identifier> {

	@Override
	protected DataType<Identifier> getDataType() {
		return Identifier.TYPE;
	}

	@Override
	protected Identifier doGetData() {
		String text = inputField.getText();
		try {
			// Text starting with a character from the Unicode currency-symbol category Sc is
			// refused before parsing; the empty check keeps charAt(0) from throwing.
			if(!text.isEmpty() && UnicodeCategory.Sc.contains(text.charAt(0))) {
				return Identifier.NIL;
			}
			return Identifier.tryValueOf(text);
		} catch (InvalidDataException e) {
			return Identifier.NIL;
		}
	}

}
