package ln.expression.formula;

import java.util.Optional;

/**
 * Makes the formulas of a {@link FormulaParser}.
 */
public interface FormulaBuilder<F> {

	/**
	 * @return the constant written in the text, if it is one
	 */
	Optional<F> tryToCreateConstantFromString(String text);

	/**
	 * @param operator '+', '-', '*' or '/'
	 */
	F createBinaryOperation(char operator, F left, F right);

	/**
	 * The operand of a unary minus; the parser nests negations for "--x".
	 */
	F createNegation(F operand);
}
