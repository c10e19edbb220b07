package calnolio.service.excel;

/**
 * The worksheet's header in excel documents.
 */
@SuppressWarnings("unused")
public interface ExcelSheetHeader {
	
	/**
	 * The categories are ordered left, centre, right as 1, 2, 3. These codes are passed as
	 * aCategory.
	 */
	byte LEFT = 1;
	byte RIGHT = 3;
	byte CENTER = 2;

	/**
	 * Gets the content of the specified header category
	 * @param aCategory the header category
	 * @return the content of the category
	 */
	String getText(byte aCategory);

	/**
	 * Sets the content of the specified header category
	 * @param aText the new category content
	 * @param aCategory the category to change
	 */
	void setText(byte aCategory, String aText);

	/**
	 * Adds a page number to the specified header category
	 * @param aCategory the category to add the page number
	 */
	void setPageCounter(byte aCategory);

}
