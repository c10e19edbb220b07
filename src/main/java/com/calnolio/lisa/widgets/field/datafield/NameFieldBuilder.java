/*
 * Reads the input field's text as a VarChar and converts it to a Name through Name.TYPE, so the
 * result is whatever that conversion yields for the text.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.text.Name;
import ln.base_data.text.VarChar;

class NameFieldBuilder extends UnicodeDataInputBuilder<Name> {

	@Override
	protected DataType<Name> getDataType() {
		return Name.TYPE;
	}

	@Override
	protected Name doGetData() {
		VarChar vc = VarChar.valueOf(inputField.getText());
		return Name.TYPE.convert((Data) vc);
	}

}
