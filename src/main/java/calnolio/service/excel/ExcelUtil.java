package calnolio.service.excel;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Utility methods for some often occurring tasks with Excel, for example:
 * - get a unique cell name in A1 syntax
 * - get a unique column name within a specific sheet
 */
public class ExcelUtil {

	private ExcelUtil() {
	}

	@NotNull
	public static ExcelException buildException(ExcelCell aCell, Exception aException) {
		return new ExcelException(buildTextBlock(ExcelUtil.getCellName(aCell), LNException.getMessageDataFrom(aException)), aException);
	}

	@NotNull
	public static ExcelException buildException(String aCellName, @NotNull Data aMessage) {
		return new ExcelException(buildTextBlock(aCellName, aMessage));
	}

	@NotNull
	public static ExcelException buildException(String aCellName, Exception aException) {
		return new ExcelException(buildTextBlock(aCellName, LNException.getMessageDataFrom(aException)), aException);
	}

	@NotNull
	public static ExcelException buildException(ExcelCell aCell, @NotNull Data aMessage) {
		return new ExcelException(buildTextBlock(ExcelUtil.getCellName(aCell), aMessage));
	}

	/**
	 * Gets the unique cell reference (A1 pattern) of the specified `ExcelCell` object.
	 * @param aCell the cell to get the reference
	 * @return the unique cell reference with prefixed sheet name
	 */
	public static String getCellName(ExcelCell aCell) {
		return ExcelUtil.getCellName(aCell.getSheet().getName(), aCell.getRowIndex(), aCell.getColumnIndex());
	}

	public static String getCellName(String aSheetName, int aRow, int aColumn) {
		// Rows are 1 based in the name. For example, row 4, column 1 on "S" gives "S!B5". The
		// sheet name is not quoted.
		return aSheetName + "!" + getColumnName(aColumn) + (aRow + 1);
	}

	public static String getCellName(int aRow, int aColumn) {
		return getColumnName(aColumn) + (aRow + 1);
	}

	public static String getColumnName(String aSheetName, int aColumn) {
		return getColumnName(aColumn) + " (" + aSheetName + ")";
	}

	// converts a 0 based column index to letters: 0 -> A, 25 -> Z, 26 -> AA
	public static String getColumnName(int aColumn) {
		StringBuilder builder = new StringBuilder();
		int col = aColumn;
		do {
			// The letters are prepended, so the most significant letter comes first.
			builder.insert(0, (char)('A' + (col % 26)));
			col = (col / 26) - 1;
		} while (col >= 0);
		return builder.toString();
	}

	public static String getRowName(String aSheetName, int aRow) {
		return getRowName(aRow) + " (" + aSheetName + ")";
	}

	public static String getRowName(int aRow) {
		return "" + (aRow + 1);
	}

	public static int getMaxColumnCount(ExcelSheet aSheet) {
		int colCnt = 0;
		int numberOfRows = aSheet.getRowCount();
		for (int i = 0; i < numberOfRows; i++) {
			// getOrCreateRow creates any missing rows while measuring.
			ExcelRow row = aSheet.getOrCreateRow(i);
			colCnt = Math.max(colCnt, row.getColumnCount());
		}
		return colCnt;
	}

	private static UITextBlock buildTextBlock(String aCellName, @NotNull Data aMessage) {
		// The message template is German-keyed with "%1" replaced by the cell name and "%2" by the
		// message.
		return UITextBlock.textDE("%1: %2")
				.param("%1", Text.safeValueOf(aCellName))
				.param("%2", aMessage)
				.build();
	}

}
