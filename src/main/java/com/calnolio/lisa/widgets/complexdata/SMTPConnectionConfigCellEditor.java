/*
 * Cell editor for SMTP connection settings; it maps any cell value to a config, judges whether
 * that config is blank and opens the SMTP dialog.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;

import ln.base_data.Data;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_util.StringUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

public class SMTPConnectionConfigCellEditor extends ComplexDataCellEditor<SMTPConnectionConfig> {
	public SMTPConnectionConfigCellEditor(UIContext context) {
		super(context);
	}

	@Override
	public boolean isEmptyContent(Object value) {
		// Values that are not SMTP configs, null included, are checked as NIL. Empty means host,
		// user name and password are empty, encryption is NONE and the port is 0, so a config
		// whose encryption is anything but NONE is not empty.
		SMTPConnectionConfig c = getValidContent(value);
		return StringUtil.isEmpty(c.getHost().stringValue()) && StringUtil.isEmpty(c.getUserName().stringValue())
				&& StringUtil.isEmpty(c.getPassword().stringValue())
				&& Util.equals(c.getEncryptionType(), SMTPConnectionConfig.EncryptionType.NONE)
				&& c.getPort().intValue() == 0;
	}

	@Override
	protected ComplexDataResult<SMTPConnectionConfig> showDialog(UIContext context, @NotNull Data data, Mode mode,
			boolean displayBtns, SMTPConnectionConfig initial) {
		return SMTPConnectionConfigDialogCreator.showDialog(context, data, mode, initial);
	}

	@Override
	protected SMTPConnectionConfig getValidContent(Object value) {
		return value instanceof SMTPConnectionConfig ? (SMTPConnectionConfig) value : SMTPConnectionConfig.NIL;
	}
}
