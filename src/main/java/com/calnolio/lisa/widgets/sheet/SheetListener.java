package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.widgets.table.LNTableEditingCellHandler;

import java.util.EventListener;

/**
 * A listener that is notified of changes to a {@link Sheet} model.
 */
public interface SheetListener extends EventListener, LNTableEditingCellHandler {

	/**
	 * The options byte is the mask given to Sheet.fireSheetDataChanged, which is 1 by default.
	 */
	void sheetDataChanged(byte options);

	/**
	 * The options byte is the mask given to Sheet.fireSheetStructureChanged; a controller change
	 * sends 1.
	 */
	void sheetStructureChanged(byte options);

	void sheetColumnWidthChanged();

	void currentCell(Cell cell);

}
