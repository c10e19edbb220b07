package calnolio.service.excel;

/**
 * An excel format can be used to change or specify various display formatting
 * options for a single `ExcelCell`.
 */
@SuppressWarnings("unused")
public interface ExcelFormat {
	
	/**
	 * These codes are passed to setOrientation and span 21 to 27. They must not collide with other
	 * byte codes handed to the same implementation.
	 */
	byte ORIENTATION_HORIZONTAL = 21;
	byte ORIENTATION_VERTICAL = 22;
	byte ORIENTATION_PLUS_90 = 23;
	byte ORIENTATION_MINUS_90 = 24;
	byte ORIENTATION_PLUS_45 = 25;
	byte ORIENTATION_MINUS_45 = 26;
	byte ORIENTATION_STACKED = 27;

	/**
	 * Gets the string indention value of this `ExcelFormat`. 
	 * @return the indention value
	 */
	int getIndention();

	/**
	 * Checks if the `ExcelCell` this formatting information belongs to is locked. 
	 * @return `true`if the cell is locked
	 */
	boolean isLocked();

	/**
	 * Checks if the display of cell content should be wrapped when it reaches the
	 * visible end of the cell.
	 * @return `true`if text display should be wrapped
	 */
	boolean isWrapText();

	/**
	 * Sets the orientation of the string display in the cell. Possible values are
	 * listed as constants (like `ORIENTATION_HORIZONTAL`) in this interface.
	 * @param aOrientation the cell orientation
	 */
	void setOrientation(byte aOrientation);

	/**
	 * Sets the string indention value. 
	 * @param aIndention the indention value
	 */
	void setIndention(int aIndention);

	/**
	 * Sets or clears the cell's lock indicating if it should be locked or not.
	 * @param aLocked the new cell lock state, `true` meaning that this cell should
	 *                be locked.
	 */
	void setLocked(boolean aLocked);

	/**
	 * Indicates whether to wrap cell content that reaches the visible end of
	 * the cell.
	 * @param aWrapText set `true` to wrap any reaching text
	 */
	void setWrapText(boolean aWrapText);

	/**
	 * Sets the cell's data format, i.e. the way numbers, dates, strings etc. are
	 * displayed in the cell.
	 * @param aFormat the new data format
	 */
	void setDataFormat(ExcelDataFormat aFormat);

	/**
	 * Resets this format to default settings. 
	 */
	void clear();
	
}
