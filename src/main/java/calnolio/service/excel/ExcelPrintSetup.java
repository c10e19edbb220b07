package calnolio.service.excel;

/**
 * The print setup object of a sheet, i.e. the object offering specific print setup
 * properties like margins etc. for printing this Excel sheet.
 */
public interface ExcelPrintSetup {

	/**
	 * These codes select the edge for setMargin. They are distinct from the header constants.
	 */
	byte MARGIN_TOP = 1;
	byte MARGIN_LEFT = 2;
	byte MARGIN_BOTTOM = 3;
	byte MARGIN_RIGHT = 4;

	/**
	 * Set to true if print is in landscape mode.
	 * @param bLandscape <b>true</b> for landscape mode
	 */
	void setPrintLandscape(boolean bLandscape);
	
	/**
	 * Sets the print area.
	 * @param aColumnFirst first column
	 * @param aColumnLast last column
	 * @param aRowFirst first row
	 * @param aRowLast last row
	 */
	void setPrintArea(int aColumnFirst, int aColumnLast, int aRowFirst, int aRowLast);
	
	/**
	 * Sets repeating rows.
	 * @param aRowFirst first row
	 * @param aRowLast last row
	 */
	void setPrintRepeatingRows(int aRowFirst, int aRowLast);

	/**
	 * Use automatic page breaks.
	 * @param bAutoBreaks <b>true</b> to use automatic page breaks
	 */
	void setAutobreaks(boolean bAutoBreaks);

	/**
	 * Fit to a specific number of pages
	 * @param aPages number of pages
	 */
	void setPrintFitWidth(int aPages);

	/**
	 * Fit to a specific number of pages
	 * @param aPages number of pages
	 */
	void setPrintFitHeight(int aPages);

	/**
	 * Sets a margin size in cm.
	 * @param aSize margin size in cm
	 * @param aMargin margin boundary
	 */
	void setMargin(byte aMargin, double aSize);

	/**
	 * Sets a header margin size in cm.
	 * @param aSize margin size in cm
	 */
	void setHeaderMargin(double aSize);

	/**
	 * Sets a footer margin size in cm.
	 * @param aSize margin size in cm
	 */
	void setFooterMargin(double aSize);

}
