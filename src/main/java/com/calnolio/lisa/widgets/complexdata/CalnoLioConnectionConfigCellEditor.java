/*
 * Table cell editor for connection settings: it maps any cell value to a connection config,
 * decides whether that config counts as blank, and hands editing over to the matching dialog
 * creator.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;

import ln.base_data.Data;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Cell editor for CalnoLioConnectionConfig values.
 */
public class CalnoLioConnectionConfigCellEditor extends ComplexDataCellEditor<CalnoLioConnectionConfig> {
	public CalnoLioConnectionConfigCellEditor(UIContext context) {
		super(context);
	}

	@Override
	public boolean isEmptyContent(Object value) {
		// Any value that is not a CalnoLioConnectionConfig, null included, is checked as NIL. The
		// content is empty only if host, user, password and database are all empty and the port is
		// 0, so a config with host "db" and port 0 is not empty.
		CalnoLioConnectionConfig c = getValidContent(value);

		return StringUtil.isEmpty(c.getHost().stringValue()) && StringUtil.isEmpty(c.getUser().stringValue())
				&& StringUtil.isEmpty(c.getPassword().stringValue()) && StringUtil.isEmpty(c.getDatabase().stringValue())
				&& c.getPort().intValue() == 0;
	}

	@Override
	protected ComplexDataResult<CalnoLioConnectionConfig> showDialog(UIContext context, @NotNull Data data, Mode mode,
			boolean displayBtns, CalnoLioConnectionConfig initial) {
		return CalnoLioConnectionConfigDialogCreator.showDialog(context, data, mode, initial);
	}

	@Override
	protected CalnoLioConnectionConfig getValidContent(Object value) {
		return value instanceof CalnoLioConnectionConfig ? (CalnoLioConnectionConfig) value : CalnoLioConnectionConfig.NIL;
	}
}
