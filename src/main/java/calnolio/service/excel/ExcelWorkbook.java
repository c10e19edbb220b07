package calnolio.service.excel;

/**
 * An excel workbook contains one or more worksheets. 
 */
@SuppressWarnings("unused")
public interface ExcelWorkbook extends Iterable<ExcelSheet> {

	/**
	 * Set whether to force formulas to recalculate the next time the workbook is opened. 
	 * @param force
	 */
	void setForceFormulaRecalculation(boolean force);
	
	/**
	 * Gets the worksheet at the specified index. 
	 * @param index the sheet's index
	 * @return the sheet at the specified index
	 */
	ExcelSheet getSheet(int index);

	/**
	 * Gets the worksheet with the specified name.
	 * @param sheetName the sheet's name
	 * @return the sheet with the specified name
	 * @throws ExcelException if sheet cannot be found
	 */
	ExcelSheet getSheet(String sheetName) throws ExcelException;

	/**
	 * Checks whether this workbook contains a worksheet with the specified name. 
	 * @param sheetName the sheet's name
	 * @return <b>true</b> if worksheet exists in this workbook
	 */
	boolean containsSheet(String sheetName);

	/**
	 * Gets the name of the worksheet that can be found at the specified index. 
	 * @param index the sheet's index
	 * @return the sheet's name at the specified index
	 */
	String getSheetName(int index);

	/**
	 * Gets the amount of worksheets this workbook contains.
	 * @return the sheet count
	 */
	int getSheetCount();
	
	/**
	 * Creates a new worksheet inside this workbook.
	 * @param sheetName the name of the new sheet
	 * @param index the index/position of the new sheet
	 * @return the newly created sheet
	 */
	ExcelSheet createSheet(String sheetName, int index);

	/**
	 * Appends a new worksheet to this workbook.
	 * @param sheetName the name of the new sheet
	 * @return the newly created sheet
	 */
	ExcelSheet appendSheet(String sheetName);

	/**
	 * Closes this workbook and ALL OPEN RESOURCES. 
	 */
	void close();

	/**
	 * Gets this workbooks formula factory. The formula factory can be used to create
	 * an ExcelFormula.
	 * @return this workbook's formula factory.
	 */
	ExcelFormulaFactory getFormulaFactory();

	/**
	 * Gets the Excel file format of this workbook.
	 * @return the workbook's excel version
	 */
	ExcelVersion getWorkbookExcelVersion();

	/**
	 * Evaluates the formula of the specified cell.
	 * @param cell the cell holding the formula
	 * @return the calculated cell formula
	 */
	String evaluateFormula(ExcelCell cell);

	/**
	 * Determine whether the sheet is hidden in this workbook
	 * @param sheetIndex a 0-based index of sheet
	 * @return <b>true</b> if the sheet is hidden
	 */
	boolean isSheetHidden(int sheetIndex);

	/**
	 * Determine whether the sheet is very hidden in this workbook<br>
	 * This is different from the normal hidden status<br>
	 * (which can be achieved by RHSSFSheet.isHidden())
	 * @param sheetIndex a 0-based index of sheet
	 * @return <b>true</b> if the sheet is very hidden
	 */
	boolean isSheetVeryHidden(int sheetIndex);
	
}
