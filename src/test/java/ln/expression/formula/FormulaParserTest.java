/*
 * Checks the formula parser with an operand handler that accepts only constants and refuses every
 * function. The helper parses text with the default builder, evaluates it in a context of two
 * decimal digits, and reads the double from the resulting constant. The tests cover precedence,
 * parentheses, signs and German number notation, and the exceptions for parse errors and
 * evaluation errors.
 */
package ln.expression.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Optional;

import ln.expression.formula.builder.DefaultFormulaBuilder;
import ln.expression.formula.component.DoubleConstant;

import org.junit.jupiter.api.Test;

class FormulaParserTest {

	/** Takes constants only, as the number fields do. */
	private static final OperandHandler<Formula> CONSTANTS = new OperandHandler<>() {
		@Override
		public Formula getOperand(String input, FormulaBuilder<Formula> builder) throws OperandParseException {
			// Text the builder cannot read as a constant becomes an OperandParseException carrying
			// that text.
			Optional<Formula> constant = builder.tryToCreateConstantFromString(input);
			if (constant.isEmpty()) {
				throw new OperandParseException(ln.base_data.i18n.UIText.DE("kein Operand"), ln.base_data.text.Text.safeValueOf(input));
			}
			return constant.get();
		}

		@Override
		public Formula getFunction(String function, String body) throws FunctionParseException {
			// Every function call fails, so "sum(1, 2)" ends here.
			throw new FunctionParseException(ln.base_data.i18n.UIText.DE("keine Funktion"));
		}
	};

	private static double evaluate(String text) throws FormulaParseException, FormulaEvaluationException {
		Formula formula = new FormulaParser<>(CONSTANTS, new DefaultFormulaBuilder()).parse(text);
		// The cast relies on evaluation yielding a DoubleConstant.
		return ((DoubleConstant) formula.getFormulaValue(new DecimalDigitFormulaContext(2))).getFormulaValue();
	}

	@Test
	void computesWithPrecedenceParenthesesAndSigns() throws Exception {
		assertEquals(14, evaluate("2 + 3 * 4"));
		assertEquals(20, evaluate("(2+3)*4"));
		assertEquals(-1.5, evaluate("-3/2"));
		// Numbers use German notation: a comma marks decimals and a dot groups thousands, so
		// 1.234,5 is 1234.5.
		assertEquals(2.5, evaluate("1,5 + 1"));
		assertEquals(1234.5, evaluate("1.234,5"));
		// Blank text yields null, not a formula or an exception.
		assertNull(new FormulaParser<>(CONSTANTS, new DefaultFormulaBuilder()).parse("  "));
	}

	@Test
	void rejectsMalformedTextsAndDivisionByZero() {
		assertThrows(FormulaParseException.class, () -> evaluate("2 +"));
		assertThrows(FormulaParseException.class, () -> evaluate("(2 + 3"));
		assertThrows(OperandParseException.class, () -> evaluate("2 * x"));
		assertThrows(FunctionParseException.class, () -> evaluate("sum(1, 2)"));
		// Parsing succeeds; only evaluation with a zero divisor fails.
		assertThrows(FormulaEvaluationException.class, () -> evaluate("1 / (2 - 2)"));
	}
}
