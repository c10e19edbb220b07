package ln.expression.formula;

/**
 * Evaluates and writes formulas with numbers rounded to a number of decimal digits.
 */
public class DecimalDigitFormulaContext implements FormulaContext {

	private final int decimals;

	/**
	 * Not checked; DoubleConstant uses it as the BigDecimal scale when displaying.
	 */
	public DecimalDigitFormulaContext(int decimals) {
		this.decimals = decimals;
	}

	@Override
	public int getDecimals() {
		return decimals;
	}
}
