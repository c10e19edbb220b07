/*
 * Checks formula parsing and evaluation: operator precedence, IF with a condition, unary minus,
 * and comparisons between decimals of different scale. It also covers variable names that begin
 * with a keyword, a missing value in a subtraction, and parse errors. Most expected values are
 * themselves evaluated as formulas, so both sides are rendered by the same path and compared as
 * strings.
 */
package com.calnolio.lisa.util.formula.cup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.lisa.datawrapper.data.DecimalData;
import com.calnolio.lisa.util.formula.FormulaResultDataType;

import java.util.HashMap;
import java.util.Map;

import ln.base_data.num.DecimalUtil;

import org.junit.jupiter.api.Test;

class FormulaParserProxyTest {

	/**
	 * Parses the formula and evaluates it with 5 at scale 0 bound to a and a scale-2 value bound
	 * to q, then returns the result as text. The types map lists each variable as decimal next to
	 * its value.
	 */
	private static String evaluate(String formula) throws FormulaParseException {
		DecimalData five = DecimalData.valueOf(DecimalData.Type.get(DecimalData.Type.MAX_LENGTH, 0), 5);
		// Unscaled 400 with two decimal places is 4.00, which is why q=4 and q<5 hold.
		DecimalData fourWithTwoDecimals = DecimalData.valueOf(DecimalData.Type.get(DecimalData.Type.MAX_LENGTH, 2), 400);
		DefaultFormulaContext context = DefaultFormulaContext.create(Map.of("a", five, "q", fourWithTwoDecimals),
				Map.of("a", FormulaResultDataType.DECIMAL, "q", FormulaResultDataType.DECIMAL));
		return String.valueOf(FormulaParserProxy.parseSelection(formula).getResult(context));
	}

	@Test
	void formulasAreParsedByPrecedenceAndEvaluatedWithVariables() throws FormulaParseException {
		assertEquals(evaluate("7"), evaluate("1+2*3"));
		assertEquals(evaluate("9"), evaluate("(1+2)*3"));
		// a is 5, so a>2 holds and the result is 5*3 = 15. With a>7 the else branch, 0, is taken.
		assertEquals(evaluate("15"), evaluate("IF(a>2;a*3;0)"));
		assertEquals(evaluate("0"), evaluate("IF(a>7;a*3;0)"));
		// -a+9 is -5+9 = 4, so the minus binds to a before the addition.
		assertEquals(evaluate("4"), evaluate("-a+9"));
		assertEquals("true", evaluate("q=4"));
		assertEquals("true", evaluate("q<5"));
		// q is 4.00, so q>9 is false and the else branch gives -7.
		assertEquals(evaluate("-7"), evaluate("IF(q>9;1;-7)"));
	}

	@Test
	void aVariableNameMayStartWithAKeyword() throws FormulaParseException {
		DecimalData five = DecimalData.valueOf(DecimalData.Type.get(DecimalData.Type.MAX_LENGTH, 0), 5);
		DefaultFormulaContext context = DefaultFormulaContext.create(Map.of("order", five, "ifrs", five),
				Map.of("order", FormulaResultDataType.DECIMAL, "ifrs", FormulaResultDataType.DECIMAL));
		// Both variables hold 5, so the sum is 10. The names begin with the words order and if and
		// must still be read as whole identifiers.
		assertEquals(evaluate("10"), String.valueOf(FormulaParserProxy.parseSelection("order+ifrs").getResult(context)));
	}

	@Test
	void aNumberSubtractedFromAMissingValueIsNegated() throws FormulaParseException {
		Map<String, Object> values = new HashMap<>();
		// A HashMap is used because Map.of refuses null values; n has to be present but null.
		values.put("n", null);
		Map<String, FormulaResultDataType> types = Map.of("n", FormulaResultDataType.DECIMAL);
		// With n missing, n-5 gives -5 in the default context. In the core-data context the
		// expected value is a core decimal of -5 at scale 0.
		assertEquals(evaluate("-5"), String.valueOf(FormulaParserProxy.parseSelection("n-5").getResult(DefaultFormulaContext.create(values, types))));
		assertEquals(String.valueOf(DecimalUtil.valueOf(-5, 0)),
				String.valueOf(FormulaParserProxy.parseSelection("n-5").getResult(DefaultFormulaContext.createForCoreData(values, types))));
	}

	@Test
	void coreDecimalsWithFewerDecimalPlacesOnTheLeftCompareByValue() throws FormulaParseException {
		// x is 12 with one decimal place (1.2) and y is 125 with two (1.25). Comparing by value
		// gives 1.2 < 1.25, even though the left side has fewer decimal places.
		DefaultFormulaContext context = DefaultFormulaContext.createForCoreData(
				Map.of("x", DecimalUtil.valueOf(12, 1), "y", DecimalUtil.valueOf(125, 2)),
				Map.of("x", FormulaResultDataType.DECIMAL, "y", FormulaResultDataType.DECIMAL));
		assertEquals(Boolean.TRUE, FormulaParserProxy.parseSelection("x<y").getResult(context));
		assertEquals(Boolean.FALSE, FormulaParserProxy.parseSelection("x>y").getResult(context));
	}

	@Test
	void aMisplacedOperatorOrAnUnknownVariableIsAFormulaError() {
		// An operator without a left operand, and an IF missing its remaining parts, both fail at
		// parsing.
		assertThrows(FormulaParseException.class, () -> FormulaParserProxy.parseSelection("1+*2"));
		assertThrows(FormulaParseException.class, () -> FormulaParserProxy.parseSelection("IF(a>2;a"));
		// b is not among the variables of evaluate, and the unknown name also ends in a
		// FormulaParseException.
		assertThrows(FormulaParseException.class, () -> evaluate("b>2"));
	}
}
