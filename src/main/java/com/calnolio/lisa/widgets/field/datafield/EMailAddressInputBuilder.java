/*
 * Email address input on the shared string field of UnicodeDataInputBuilder; text that fails to
 * parse is read back as EMailAddress.NIL instead of raising an error.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.text.EMailAddress;

class EMailAddressInputBuilder extends UnicodeDataInputBuilder<EMailAddress> {

	@Override
	protected DataType<EMailAddress> getDataType() {
		return EMailAddress.TYPE;
	}

	@Override
	protected EMailAddress doGetData() {
		String string = inputField.getText();
		try {
			return EMailAddress.tryValueOf(string);
		} catch (InvalidDataException e) {
			return EMailAddress.NIL;
		}
	}

}
