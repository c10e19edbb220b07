/*
 * Parses the input field's text as a URIHost; any text that URIHost.tryValueOf rejects yields
 * URIHost.NIL instead of an exception.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.text.URIHost;

class URIHostFieldBuilder extends UnicodeDataInputBuilder<URIHost> {

	@Override
	protected DataType<URIHost> getDataType() {
		return URIHost.TYPE;
	}

	@Override
	protected URIHost doGetData() {
		String text = inputField.getText();
		try {
			return URIHost.tryValueOf(text);
		} catch (InvalidDataException e) {
			return URIHost.NIL;
		}
	}

}
