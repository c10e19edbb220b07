package ln.expression.formula.builder;

import java.util.Optional;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaBuilder;
import ln.expression.formula.component.BinaryOperation;
import ln.expression.formula.component.DoubleConstant;
import ln.expression.formula.component.Negation;

/**
 * Makes number formulas. A constant is a decimal number; its decimal separator is '.' or ','. If both occur, the
 * last one is the decimal separator and the other groups digits.
 */
public class DefaultFormulaBuilder implements FormulaBuilder<Formula> {

	@Override
	public Optional<Formula> tryToCreateConstantFromString(String text) {
		String s = text.trim();
		int dot = s.lastIndexOf('.');
		int comma = s.lastIndexOf(',');
		// "1.234,5" and "1,234.5" both give 1234.5.
		if (dot >= 0 && comma >= 0) {
			s = dot > comma ? s.replace(",", "") : s.replace(".", "").replace(',', '.');
		} else {
			// A single kind of separator is always decimal: "1,5" gives 1.5 and "1.234" gives
			// 1.234.
			s = s.replace(',', '.');
		}
		// No sign is accepted, as the parser makes negations; "1.2.3" or "5e3" is no constant.
		if (!s.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
			return Optional.empty();
		}
		return Optional.of(new DoubleConstant(Double.parseDouble(s)));
	}

	@Override
	public Formula createBinaryOperation(char operator, Formula left, Formula right) {
		return new BinaryOperation(operator, left, right);
	}

	@Override
	public Formula createNegation(Formula operand) {
		return new Negation(operand);
	}
}
