package calnolio.service.excel;

/**
 * This enumeration indicates the type of value stored in a cell.
 */
@SuppressWarnings("unused")
public enum CellType {
	
	/**
	 * A blank cell contains no data and no formatting.
	 */
	CELL_TYPE_BLANK,
	/**
	 * A number cell can be of standard (double) numeric format.
	 */
	CELL_TYPE_NUMBER,
	/**
	 * A string cell is saved in string format.
	 */
	CELL_TYPE_STRING,
	/**
	 * A boolean cell contains either logical checkbox property YES or NO.
	 */
	CELL_TYPE_BOOLEAN,
	/**
	 * This is a numeric cell containing a formula.
	 */
	CELL_TYPE_NUMBER_FORMULA,
	/**
	 * This is a string cell containing a formula.
	 */
	CELL_TYPE_STRING_FORMULA,
	/**
	 * This is an error cell containing a formula.
	 */
	CELL_TYPE_ERROR_FORMULA,
	/**
	 * A error cell indicates an error caused by a wrong formula.
	 */
	CELL_TYPE_ERROR;
	
}
