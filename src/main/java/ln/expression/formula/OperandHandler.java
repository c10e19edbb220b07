package ln.expression.formula;

/**
 * Turns the operands and function calls of a formula text into formulas.
 */
public interface OperandHandler<F> {

	/**
	 * @param input the operand as written
	 */
	F getOperand(String input, FormulaBuilder<F> builder) throws OperandParseException;

	/**
	 * @param function the name of the function
	 * @param body the text between its parentheses
	 */
	F getFunction(String function, String body) throws FunctionParseException;
}
