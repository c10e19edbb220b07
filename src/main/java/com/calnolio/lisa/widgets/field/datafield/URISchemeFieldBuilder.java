/*
 * Parses the input field's text as a URIScheme; any text that URIScheme.tryValueOf rejects yields
 * URIScheme.NIL instead of an exception.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.text.URIScheme;

class URISchemeFieldBuilder extends UnicodeDataInputBuilder<URIScheme> {

	@Override
	protected DataType<URIScheme> getDataType() {
		return URIScheme.TYPE;
	}

	@Override
	protected URIScheme doGetData() {
		String text = inputField.getText();
		try {
			return URIScheme.tryValueOf(text);
		} catch (InvalidDataException e) {
			return URIScheme.NIL;
		}
	}

}
