package calnolio.service.excel;

import calnolio.plaf.jre.service.excel.poi.POICell;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This interface provides methods to create cells or to get a cell by it's column index.
 */
@SuppressWarnings("unused")
public interface ExcelRow extends Iterable<ExcelCell> {

	/**
	 * returns the row index
	 * @return row index
	 */
	int getRowIndex();
	
	/**
	 * Gets the ExcelSheet this row belongs to.
	 * @return the row's sheet
	 */
	ExcelSheet getSheet();
	
	/**
	 * Gets the last cell index (actually <b><i>the next number after the last cell number</i></b>).
	 * @return total number of cells
	 */
	int getColumnCount();

	/**
	 * Gets the cell by the specified column number.
	 * If the cell doesn't exist, a new cell will be created on the fly.
	 * @param aColumnIndex column number of queried cell
	 * @return the cell
	 */
	@NotNull ExcelCell getOrCreateCell(int aColumnIndex);

	/**
	 * Get the cell with the given column index.
	 * If it doesn't exist in the ExcelWorkbook, return <b>null</b>.
	 * If it exists return the matching POICell.
	 * @param aColumnIndex the column index
	 * @return the {@link org.apache.poi.hssf.usermodel.HSSFCell cell} or <b>null</b>
	 * @see org.apache.poi.hssf.usermodel.HSSFRow
	 */
	@Nullable POICell getCell(int aColumnIndex);

	/**
	 * Sets the zero height flag.  Causes the row to be defined with a
	 * height of zero, hiding it from the sheet.  Offers a slightly more
	 * efficient way to hide a row than using RHSSFSheet.group/ungroup.
	 */
	void setZeroHeight(boolean aZeroHeight);

	/**
	 * Checks if the row is hidden.
	 * See {@link #setZeroHeight}.
	 * @return <b>true</b> if row is hidden (height set to zero).
	 */
	boolean isZeroHeight();

	/**
	 * Inserts N cell before the given cell index.
	 * @param aColumnIndex the column index
	 * @param aCellsToInsert number of cells to insert
	 */
	void insertCells(int aColumnIndex, int aCellsToInsert) throws ExcelException;

	/**
	 * Cell Spanning.
	 * Set a range of cells as a contiguous group; this allows you to later collapse or expand them.
	 * Cell range address is a contiguous rectangular block of cells on a
	 * ExcelWorkbook spreadsheet.  CellRangeAddresses are inclusive:  the first row,
	 * last row, first column, and last column are all part of the range.
	 * @param aColumnFirst first column of cell range
	 * @param aColumnLast last column of cell range
	 */
	void setCellSpanning(int aColumnFirst, int aColumnLast);

	/**
	 * Copies the row to the position of the specified destination row. 
	 * @param aDestinationRow the index of the target row
	 * @throws ExcelException passes on general class specific exceptions
	 */
	void copyTo(int aDestinationRow) throws ExcelException;

	/**
	 * Moves the row (including its cells) to the position of the specified target row. 
	 * @param aTargetRow the row's target position
	 * @throws ExcelException passes on general class specific exceptions
	 */
	void moveTo(int aTargetRow) throws ExcelException;

	/**
	 * Reports whether the row has no content.
	 */
	boolean isEmpty();

}
