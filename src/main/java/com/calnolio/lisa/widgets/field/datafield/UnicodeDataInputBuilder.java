/*
 * Shared base for text-like data edited in a single StringField. Subclasses supply the data type
 * and turn text into a value. This class writes values in their string form and forwards "value"
 * changes to the inherited listener. It makes doSetData, doRegister, doDeregister and getComponent
 * final, so subclasses cannot swap the field or its wiring.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

import ln.base_data.text.UnicodeData;
import ln.base_encode.DecodingException;

abstract class UnicodeDataInputBuilder<T extends UnicodeData> extends LNCellEditorDataInputBuilder<T> {

	@Override
	public FirstLineSize getFirstLineSize() {
		// Built from the constant 2 and the line height of the field's current font, so it follows
		// font changes.
		return new FirstLineSize(2, inputField.getFontMetrics(inputField.getFont()).getHeight());
	}

	protected final StringField inputField = new StringField();
	
	@Override
	protected final void doSetData(T data) {
		inputField.setValue(data.stringValue());
	}

	@Override
	protected void startEditing(LNCellInfo cellInfo, T data) {
		cellInfo.setCellContent(data.stringValue());
		inputField.startEditing(cellInfo);
	}

	@Override
	protected final void doRegister() {
		inputField.addPropertyChangeListener("value", changeListener);
	}

	@Override
	protected final void doDeregister() {
		inputField.removePropertyChangeListener("value", changeListener);
	}

	@Override
	protected final JComponent getComponent() {
		return inputField;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T getOldValue(PropertyChangeEvent evt) {
		try {
			// an old value given as String is decoded with the data type
			if(evt.getOldValue() instanceof String) {
				// A String old value is decoded through the data type. If decoding fails, or the
				// old value is of any other type, the superclass's result is used instead.
				return getDataType().decode((String) evt.getOldValue());
			}
		} catch(DecodingException x) {			
			// fall back to what the superclass does
		}
		return super.getOldValue(evt);
	}
}
