/*
 * Turns any input into a Text by way of a VarChar, and gives a Text back as its string value.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.text.Text;

class TextDataWrapper extends StringBasedConverter<Text> {

	@Override
	public Text convert(Object p) {
		return Text.TYPE.convert(LisaDataUtils.toVarChar(p));
	}

	@Override
	public String getJavaObject(Text data) {
		return data.stringValue();
	}

}
