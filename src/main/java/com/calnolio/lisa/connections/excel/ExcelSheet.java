/*
 * A workbook sheet that gives rows and cells by position, plus its sizes, name and hidden flag.
 */
package com.calnolio.lisa.connections.excel;

public interface ExcelSheet {
	
	String getName();
	
	int getSheetIndex();

	int getRowCount();

	int getMaxColumnCount();
	
	ExcelRow getRow(int row);

	ExcelCell getCell(int row, int column);

	boolean isHidden();
}
