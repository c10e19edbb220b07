/*
 * Cell editor for file values; it opens the file chooser dialog, seeded with the cell's file.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;

import java.io.File;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class FileChooserDataCellEditor extends ComplexDataCellEditor<File> {
	public FileChooserDataCellEditor(UIContext context) {
		super(context);
	}

	@Override
	public boolean isEmptyContent(Object value) {
		// Only null counts as empty. A value that is not a File is therefore not empty, yet
		// getValidContent turns it into null.
		return value == null;
	}

	@Override
	protected ComplexDataResult<File> showDialog(UIContext context, @NotNull Data data, Mode mode,
			boolean displayBtns, File initial) {
		return FileChooserDialogCreator.showDialog(context, data, mode, initial);
	}

	@Override
	protected File getValidContent(Object value) {
		return value instanceof File ? (File) value : null;
	}
}
