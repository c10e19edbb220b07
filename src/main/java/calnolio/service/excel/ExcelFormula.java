package calnolio.service.excel;

/**
 * An `ExcelFormula` stores the Excel formula string and can be set as cell value via
 * `ExcelCell.setCellFormula(String aFormulaString)`.
 */
@SuppressWarnings("unused")
public interface ExcelFormula {

	/**
	 * Create formula from formula string.
	 */
	static ExcelFormula createDefault(String aFormula) {
		// The string is not validated or checked for a leading '='.
		return () -> aFormula;
	}
	
	/** 
	 * Gets the Excel formula as a string.
	 * @return the formula string
	 */
	String getFormulaString();
	
}
