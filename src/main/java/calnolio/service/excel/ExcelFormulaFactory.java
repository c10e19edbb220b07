package calnolio.service.excel;

/**
 * A formula factory can be used to create standard formulas on easy level.
 * The default object returned by `ExcelWorkbook.getFormulaFactory()` is able to
 * create common formulas with very long formula strings like e.g. `SUM(B2:B5)`.
 */
@SuppressWarnings("unused")
public interface ExcelFormulaFactory {

	/**
	 * Creates a SUM formula over the specified region.
	 * @param aRegion the region to sum up
	 * @param aIncludeSheetName whether to prefix the range with the sheet name
	 * @return the SUM formula
	 */
	static ExcelFormula createDefault(ExcelCellRegion aRegion, boolean aIncludeSheetName) {
		// Builds "SUM(A1:B3)", or with the sheet name "SUM('Sheet'!A1:B3)". Quotes in the sheet
		// name are not escaped.
		String formulaString = "";
		// These calls create the corner cells if they are missing.
		ExcelCell firstCell = aRegion.getFirstCell();
		ExcelCell lastCell = aRegion.getLastCell();
		if (aIncludeSheetName) {
			formulaString += "'" + firstCell.getSheet().getName() + "'!";
		}
		formulaString += ExcelUtil.getCellName(firstCell.getRowIndex(), firstCell.getColumnIndex());
		formulaString += ":";
		formulaString += ExcelUtil.getCellName(lastCell.getRowIndex(), lastCell.getColumnIndex());
		return ExcelFormula.createDefault("SUM(" + formulaString + ")");
	}
	
	ExcelFormula createSumFormula(ExcelCellRegion aCellRange, boolean aIncludeSheetName);

}
