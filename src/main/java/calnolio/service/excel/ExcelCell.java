package calnolio.service.excel;

import ln.base_data.time.TimeStampData;

import org.jetbrains.annotations.NotNull;

/**
 * This interface represents a single cell within an excel workbook.  Apart from
 * features for accessing or changing the cell value it also provides the capability
 * to move or copy the cell.
 */
@SuppressWarnings("unused")
public interface ExcelCell {
	
	/**
	 * Gets the `ExcelSheet` this cell is part of.
	 * @return the cell's sheet
	 */
	ExcelSheet getSheet();
	
	/**
	 * Gets the column index of this cell. 
	 * @return the 0 based column index
	 */
	int getColumnIndex();
	
	/**
	 * Gets the row index of this cell. 
	 * @return the 0 based row index
	 */
	int getRowIndex();
	
	/**
	 * Gets the `CellType` of this cell, i.e. the type of value it stores. 
	 * @return the cell's value type
	 */
	CellType getCellType();
	
	/**
	 * Gets the cell's `ExcelFormat`. This object can be used to change the displayed
	 * formatting of the cell's value.
	 * @return the cell's format
	 */
	ExcelFormat getFormat();
	
	/**
	 * Gets the cell's coordinates in A1 pattern (e.g. "B5").
	 * @return this cell's coordinates in A1 pattern
	 */
	String getCellName();
	
	/**
	 * Gets the cell's string value if it is of string type.
	 * @return the cell's string value
	 */
	String getStringValue();
	
	/**
	 * Gets the cell's numerical value if it is of numeric type.
	 * @return the cell's numeric value
	 */
	double getDoubleValue();

	/**
	 * Gets the cell's boolean value if it is of boolean type.
	 * @return the cell's boolean value
	 */
	boolean getBooleanValue();
	
	/**
	 * Gets the cell's `TimeStampData` if it is of date type.
	 * @return the cell's date
	 */
	@NotNull TimeStampData getTimeStampData();
	
	/**
	 * Gets the cell's formula string if it is of formula type.
	 * @return the cell's formula string
	 */
	String getFormulaString();

	/**
	 * Changes the cell's value to the specified formula string.
	 * @param bFormulaString the formula as string
	 */
	void setCellFormula(String bFormulaString);

	/**
	 * Checks if this cell is empty, i.e. it does not contain a value or a formula.
	 * @return `true` if this cell is empty
	 */
	boolean isEmpty();
	
	/**
	 * Changes the cell's value to the specified double, boolean, string or `Date` value.
	 * In case this value is a string that represents a formula (has a leading '='), the
	 * cell's value is set to the specified formula.
	 * @param aValue the cell value as double, boolean, string or `Date`
	 * @param aFormat set `true` for automatically setting default date format in
	 *                case the specified value is a `Date`.
	 */
	void setValue(Object aValue, boolean aFormat);

	/**
	 * Clears the cell's value.
	 */
	void clearValue();
	
	/**
	 * Moves the cell including its value to the specified position.
	 * @param aRow the row index of the new cell position
	 * @param aColumn the column index of the new cell position
	 * @throws ExcelException passes on general class specific exceptions
	 */
	void moveTo(int aRow, int aColumn) throws ExcelException;

	/**
	 * Copies the this cell to the specified position.
	 * @param aRow the row index of the copy target position
	 * @param aColumn the column index of the copy target position
	 * @throws ExcelException passes on general class specific exceptions
	 */
	void copyTo(int aRow, int aColumn) throws ExcelException;
	
}
