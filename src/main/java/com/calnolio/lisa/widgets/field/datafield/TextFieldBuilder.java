/*
 * Reads the input field's text as a VarChar and converts it to Text through Text.TYPE, so the
 * result is whatever that conversion yields for the text.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;

class TextFieldBuilder extends UnicodeDataInputBuilder<Text> {

	@Override
	protected DataType<Text> getDataType() {
		return Text.TYPE;
	}

	@Override
	protected Text doGetData() {
		VarChar vc = VarChar.valueOf(inputField.getText());
		return Text.TYPE.convert((Data) vc);
	}

}
