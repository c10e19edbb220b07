package ln.expression.formula;

import org.jetbrains.annotations.NotNull;

/**
 * A formula: a constant, or an operation on formulas. Made by a {@link FormulaBuilder} while a {@link FormulaParser}
 * parses.
 */
public abstract class Formula {

	/**
	 * @return the value of the formula, as a constant formula
	 * @throws FormulaEvaluationException if it can't be computed (e.g. a division by zero)
	 */
	@NotNull
	public abstract Formula getFormulaValue(@NotNull FormulaContext context) throws FormulaEvaluationException;

	/**
	 * Checks that the operands have the types their operations take.
	 * @throws FormulaEvaluationException if one has not
	 */
	public abstract void evaluateOperandsDataType() throws FormulaEvaluationException;

	/**
	 * @return the formula as shown to the user
	 */
	@NotNull
	public abstract String toDisplayString(@NotNull FormulaContext context);

	/**
	 * @return the formula as the user edits it; parsing it gives the formula again
	 */
	@NotNull
	public String toEditString(@NotNull FormulaContext context) {
		// Right only as long as the display text parses back to the same formula; otherwise
		// override.
		return toDisplayString(context);
	}
}
