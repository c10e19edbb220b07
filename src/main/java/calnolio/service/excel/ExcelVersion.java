package calnolio.service.excel;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An enum to specify the <b>Excel file format</b> of a workbook
 *
 */
@SuppressWarnings("unused")
public enum ExcelVersion {
	
	/**
	 * Excel 2007 version
	 */
	EXCEL_2007("xlsx", 16384, 1048576),
	
	/**
	 * Excel 97 version
	 */
	EXCEL_2003("xls", 256, 65536);

	/** 
	 * The default excel format in cases where it cannot be derived from the file 
	 * extension (see also <a href="#accordingToFileNameExtensionOf(java.lang.String)">
	 * <code>accordingToFileNameExtensionOf(String)</code></a>)
	 */
	public static ExcelVersion DEFAULT_VERSION = EXCEL_2003;
	
	/**
	 * the file extension without ".", for example "xls" for Excel 97
	 */
	@NotNull
	private final String fileExtension;

	/**
	 * These are the sheet limits per format, in counts (16384 columns and 1048576 rows versus 256
	 * and 65536). The largest valid index is one less.
	 */
	private final int maxColumn;

	private final int maxRows;

	/**
	 * Determines if the excel format of the expected file may be identified by
	 * considering the file name extension. If the file name extension cannot
	 * be matched to a specific excel format the method returns <b>null</b>.
	 *
	 * @param aFileName the filename
	 * @return the excel format according to the name of the file extension or
	 * <b>null</b> if no exact format match up
	 */
	@Contract("null -> null")
	@Nullable
	public static ExcelVersion accordingToFileNameExtensionOf(@Nullable String aFileName) {
		// A null name or a name with no dot yields null. Only the text after the last dot counts,
		// so "a.xlsx.bak" yields null.
		int extIndex = aFileName != null ? aFileName.lastIndexOf('.') : -1;
		if (extIndex == -1) {
			return null;
		}
		String fileExt = aFileName.substring(extIndex);
		// The match ignores case, so ".XLS" maps to EXCEL_2003.
		if (fileExt.equalsIgnoreCase(EXCEL_2007.getCompleteFileExtension())) {
			return EXCEL_2007;
		} else if (fileExt.equalsIgnoreCase(EXCEL_2003.getCompleteFileExtension())) {
			return EXCEL_2003;
		}
		return null;
	}	

	private ExcelVersion(@NotNull String aFileExtension, int aMaxColumn, int aMaxRows){
		fileExtension = aFileExtension;
		maxColumn = aMaxColumn;
		maxRows = aMaxRows;
	}

	/**
	 * Gets the file extension (without dot '.')<br>
	 * The method lets you get things like "xlsx"
	 * @return the file extension
	 */
	@NotNull
	public String getFileExtension() {
		return fileExtension;
	}

	/**
	 * Gets the file extension with dot '.'<br>
	 * The method lets you get things like ".xlsx"
	 * @return the file extension with dot '.'<br>
	 */
	@NotNull
	public String getCompleteFileExtension() {
		return "." + fileExtension;
	}

	/**
	 * Gets the max column length
	 * @return number of columns
	 */
	public int getMaxColumn() {
		return maxColumn;
	}

	/**
	 * Gets the max rows length
	 * @return number of rows
	 */
	public int getMaxRows() {
		return maxRows;
	}

}
