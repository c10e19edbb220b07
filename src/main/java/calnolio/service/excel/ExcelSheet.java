package calnolio.service.excel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This interface represents a worksheet within an excel workbook.
 * An `ExcelSheet` allows accessing or creating rows within a worksheet.
 */
@SuppressWarnings("unused")
public interface ExcelSheet extends Iterable<ExcelRow> {
	
	/**
	 * Gets this worksheet's parent workbook.
	 * @return the parent workbook
	 */
	ExcelWorkbook getWorkbook();
	
	/**
	 * Gets this worksheet's name.
	 * @return the sheet name
	 */
	String getName();
	
	/**
	 * Retrieves the index of this sheet.
	 * @return parent workbook index of this sheet
	 */
	int getSheetIndex();

	/**
	 * Gets the number of rows on this sheet.
	 * @return number of rows
	 */
	int getRowCount();
	
	/**
	 * Gets the number of columns on this sheet.
	 * @return number of columns
	 */
	int getColumnCount();
	
	/**
	 * Gets the row by the specified row number.
	 * If row doesn't exist, <b>null</b> is returned.
	 * @param aRow the row index
	 * @return row or <b>null</b>
	 */
	@Nullable ExcelRow getRow(int aRow);
	
	/**
	 * Gets the row by the specified row number.
	 * If row doesn't exist, a new row will be created on the fly.
	 * @param aRow the row index
	 * @return the row
	 */
	@NotNull ExcelRow getOrCreateRow(int aRow);

	/**
	 * Gets the cell by the specified row and column numbers.
	 * If either the row or the cell doesn't exist, a new cell will be created on the fly.
	 * @param aRow the row index
	 * @param aColumn the column index
	 * @return the cell
	 */
	@NotNull ExcelCell getOrCreateCell(int aRow, int aColumn);
	
	/**
	 * Set the height of the specified row in points (1/72 of an inch).
	 * @param aRow the row index
	 * @param aHeight the height in points
	 */
	void setRowHeight(int aRow, int aHeight);

	/**
	 * Set the width of the column in 1/256th of a character width.
	 * @param aColumn the column index
	 * @param aWidth the width in 1/256th of a character width
	 */
	void setColumnWidth(int aColumn, int aWidth);

	/**
	 * Remove a row from this sheet.
	 * All cells and rows below the specified row will be shifted one position up.
	 * @param aRowIndex the row index
	 */
	void removeRow(int aRowIndex);
	
	/**
	 * Inserts an amount of empty rows starting ar the specified row number. 
	 * @param aRowPosition the row number where to insert
	 * @param aRowCount the amount of new rows
	 * @param aMoveCells flag indicating if existing cells in and below the row position should be moved down
	 */
	void insertRows(int aRowPosition, int aRowCount, boolean aMoveCells) throws ExcelException;

	/**
	 * Inserts an amount of empty rows starting at the specified row number. 
	 * @param aRowPosition the row number where to insert
	 * @param aRowCount the amount of new rows
	 */
	@Deprecated
	default void insertRows(int aRowPosition, int aRowCount) throws ExcelException {
		// Kept for callers that always shift existing cells down.
		insertRows(aRowPosition, aRowCount, true);
	}

	/**
	 * Inserts an amount of empty columns starting at the specified column number. 
	 * @param aColumnPosition the column number where to insert
	 * @param aColumnCount the amount of new columns
	 * @param aMoveCells flag indicating if existing cells in and right of the column position should be moved to the right
	 */
	void insertColumns(int aColumnPosition, int aColumnCount, boolean aMoveCells) throws ExcelException;

	/**
	 * Inserts an amount of empty columns starting at the specified column number. 
	 * @param aColumnPosition the column number where to insert
	 * @param aColumnCount the amount of new columns
	 */
	@Deprecated
	default void insertColumns(int aColumnPosition, int aColumnCount) throws ExcelException {
		// Kept for callers that always shift existing cells right.
		insertColumns(aColumnPosition, aColumnCount, true);
	}

	/**
	 * Copies the cell's style and content to the specified target column.
	 * Note: Cell references are not altered in the target column.
	 * @param aSourceColumn the column that should be copied
	 * @param aTargetColumn the index of the target column 
	 * @throws ExcelException passes on general excel exceptions
	 */
	void copyColumnTo(int aSourceColumn, int aTargetColumn) throws ExcelException;
	
	/**
	 * Defines a grouped area of rows.
	 * All rows inside the specified area are automatically folded up.
	 * @param aFirstRow the index of the first row in the area (inclusive)
	 * @param aLastRow the index of the first row after the area (exclusive)
	 */
	void setRowGroup(int aFirstRow, int aLastRow);

	/**
	 * Folds up the row at the specified index.
	 * @param aRow the index of the row that should be folded up
	 * @param aCollapseRow <b>true</b> for folding the row up, <b>false</b> for folding the row down
	 */
	void setRowGroupCollapsed(int aRow, boolean aCollapseRow);

	/**
	 * Gets the amount of outline groups this column is part of.
	 * @param aColumn the index of the column
	 * @return the outline level
	 */
	int getColumnOutlineLevel(int aColumn);
	
	/**
	 * Creates a freeze pane. <br>
	 * Any existing freeze panes or split panes will be overwritten.
	 * @param aColumnSplit Horizontal position of split.
	 * @param aRowSplit Vertical position of split.
	 */
	void freeze(int aColumnSplit, int aRowSplit);

	/**
	 * Set a range of cells as a contiguous group; this allows you to later collapse or expand them.
	 * {@link CellRangeAddress} is an contiguous rectangular block of cells on a
	 * ExcelWorkbook spreadsheet.  CellRangeAddresses are inclusive:  The first row,
	 * last row, first column, and last column are all part of the range.
	 * @param aRowFrom first row of cell range
	 * @param aRowTo last row of cell range
	 * @param aColumnFrom first column of cell range
	 * @param aColumnTo last column of cell range
	 */
	void setCellSpanning(int aRowFrom, int aRowTo, int aColumnFrom, int aColumnTo);

	/**
	 * Should the output format <strong>ALWAYS</strong> use the alternative height/width for outlines.
	 */
	void setAlternativeGroupingOrder();

	/**
	 * Gets if a cell position exists.
	 * @param row the cell's row
	 * @param column the cell's column
	 * @return if the cell exists
	 */
	boolean containsCell(int row, int column);

	/**
	 * Get the sheets header 
	 * @return the sheets header 
	 */
	@NotNull ExcelSheetHeader getOrCreateHeader();

	/**
	 * Get the sheets footer 
	 * @return the sheets footer 
	 */
	@NotNull ExcelSheetHeader getOrCreateFooter();

	/**
	 * Gets this sheet's print instance. 
	 * @return the sheet's print
	 */
	@NotNull ExcelPrintSetup getOrCreatePrintSetup();
	
	/**
	 * Use this method instead of getRow != null.<br>
	 * The sheet can contain crap rows, which have all their cells in blank style, but they aren't EMPTY as POI thinks.<br>
	 * This can happen if you delete those rows or use ExcelWorkbook.setMissingCellPolicy().<br>
	 * This method check if all cells in the row are blank.
	 * @param rowNum the row number
	 * @return <b>true</b> if row is empty
	 */
	boolean isEmptyRow(int rowNum);

	/**
	 * Gets the lastRowNum in the underlying ExcelWorkbook.
	 * @return number of rows
	 */
	int getLastRowNum();
	
	/**
	 * Gets the first row on the sheet
	 * @return number of the first row
	 */
	int getFirstRowNum();
	
	/**
	 * Check whether ExcelSheet is hidden in ExcelWorkbook
	 * @return <b>true</b> if sheet is hidden
	 */
	boolean isHidden();
	
	/**
	 * Check whether ExcelSheet is very hidden<br>
	 * This is different from the normal hidden status<br>
	 *  (which can be achieved by RHSSFSheet.isHidden())
	 * @return <b>true</b> if sheet is very hidden
	 */
	boolean isVeryHidden();

	/**
	 * flushes rows from the cache.
	 */
	void flushRows() throws ExcelException;
	
	/**
	 * Sets the outline level of a row. 
	 * @param aRow the index of the row
	 * @param aLevel the outline level
	 */
	void setRowOutlineLevel(int aRow, int aLevel);

	/**
	 * Copy the given source row to the given destination row including its outline
	 * and all cells beyond the most right one to the most right column.
	 * @param aSourceRow the source row
	 * @param aTargetRowFirst the first row to copy to (inclusive)
	 * @param aTargetRowLast the last row to copy to (inclusive)
	 * @deprecated not officially supported by wrapper implementation, might be helpful as orientation
	 */
	@Deprecated
	void copyRowOutlineGroupsFrom(int aSourceRow, int aTargetRowFirst, int aTargetRowLast);

	/**
	 * Resets the outline level to 0 for all rows within the specified interval. 
	 * @param aStartRow the interval's first row (inclusive)
	 * @param aEndRow the interval's last row (inclusive)
	 * @deprecated not officially supported by wrapper implementation, might be helpful as orientation
	 */
	@Deprecated
	void resetRowOutlineLevelToZeroBetween(int aStartRow, int aEndRow);
	
	/**
	 * Copy the given source column to the given destination column including its outline groups and header.
	 * @param aColumnToCopy the column that should be copied
	 * @param aStartColumn the index of the first target column (inclusive)
	 * @param aEndColumn the index of the last target column (inclusive)
	 */
	@Deprecated
	void copyColumnOutlineGroupsFrom(int aColumnToCopy, int aStartColumn, int aEndColumn);
	
	/**
	 * Resets the outline level to 0 for all columns within the specified interval. 
	 * @param aStartColumn the index of the first column (inclusive)
	 * @param aEndColumn the index of the last column (inclusive)
	 */
	@Deprecated
	void resetColumnOutlineLevelToZeroBetween(int aStartColumn, int aEndColumn);

	/**
	 * Gets the index of the last column on this sheet.
	 */
	@Deprecated
	int getAccurateColumnCount();
	
}
