/*
 * Parses the input field's string value as a URIPathSegment; any text that tryValueOf rejects
 * yields URIPathSegment.NIL.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.text.URIPathSegment;

class URIPathSegmentFieldBuilder extends UnicodeDataInputBuilder<URIPathSegment> {

	@Override
	protected DataType<URIPathSegment> getDataType() {
		return URIPathSegment.TYPE;
	}

	@Override
	protected URIPathSegment doGetData() {
		// Every tab (char 9) is turned into a space (char 32) before parsing.
		String text = inputField.getStringValue().replace((char)9, (char)32);
		try {
			return URIPathSegment.tryValueOf(text);
		} catch (InvalidDataException e) {
			return URIPathSegment.NIL;
		}
	}

}
