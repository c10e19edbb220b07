/*
 * Reads the input field's text as an ID; any text that ID.tryValueOf rejects yields ID.NIL instead
 * of an exception reaching the caller.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.text.ID;

class IDFieldBuilder extends UnicodeDataInputBuilder<ID> {

	@Override
	protected DataType<ID> getDataType() {
		return ID.TYPE;
	}

	@Override
	protected ID doGetData() {
		String text = inputField.getText();
		try {
			return ID.tryValueOf(text);
		} catch (InvalidDataException e) {
			return ID.NIL;
		}
	}

}
