/*
 * Edits a UnicodeData value of a user-defined type as plain text, starting from the type's NIL
 * value and using the never-commit handler.
 */
package com.calnolio.lisa.panelwidgets;

import ln.base_data.Data;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.UnicodeData;
import ln.base_data.text.VarChar;

public class PanelDataArea extends AbstractPanelTextArea<UnicodeData> {

	private final UserDefinedDataType<? extends UnicodeData> dataType;
	
	public PanelDataArea(UserDefinedDataType<? extends UnicodeData> dataType) {
		super(AbstractPanelTextArea.CommitHandler::commitNever,dataType.NIL());
		this.dataType = dataType;
	}

	@Override
	protected UnicodeData convertFromString(String value) {
		// A null string becomes VarChar.NIL. dataType.accept then turns the text data into a value
		// of the area's type.
		final Data data = (value == null) ? VarChar.NIL : VarChar.valueOf(value);
		return dataType.accept(data);
	}

	@Override
	protected String convertToString(UnicodeData data) {
		return data.stringValue();
	}
	
}
