/*
 * Password input on an LNPasswordField. Reading wraps the field's password string in a Password.
 * Writing a value and starting a cell edit both put the password's string value into the field.
 * "value" changes go to the inherited change listener.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.text.Password;

class PasswordInputBuilder extends LNCellEditorDataInputBuilder<Password> {

	private final LNPasswordField passwordField = new LNPasswordField();

	@Override
	protected DataType<Password> getDataType() {
		return Password.TYPE;
	}

	@Override
	protected Password doGetData() {
		return Password.valueOf(passwordField.getPasswordString());
	}

	@Override
	protected void doSetData(Password data) {
		passwordField.setText(data.stringValue());
	}

	@Override
	protected void startEditing(LNCellInfo cellInfo, Password data) {
		// The cell content is the plain string value, the same text doSetData writes, so an edit
		// starts from the stored password.
		cellInfo.setCellContent(data.stringValue());
		passwordField.startEditing(cellInfo);
	}

	@Override
	protected void doRegister() {
		passwordField.addPropertyChangeListener("value", changeListener);
	}

	@Override
	protected void doDeregister() {
		passwordField.removePropertyChangeListener("value", changeListener);
	}

	@Override
	protected JComponent getComponent() {
		return passwordField;
	}

}
