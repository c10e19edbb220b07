package ln.expression.formula;

/**
 * How formulas are evaluated and written.
 */
public interface FormulaContext {

	/**
	 * @return the number of decimal digits numbers are rounded to
	 */
	int getDecimals();
}
