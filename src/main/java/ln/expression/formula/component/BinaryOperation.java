/*
 * Evaluates both operand formulas, left first, so an error in the left one is the one reported. It
 * turns each result into a double through number, which Negation also uses, and wraps the result
 * in a new DoubleConstant.
 */
package ln.expression.formula.component;

import ln.base_data.i18n.UIText;
import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;

import org.jetbrains.annotations.NotNull;

/**
 * An arithmetic operation (+, -, *, /) on two number formulas.
 */
public final class BinaryOperation extends Formula {

	private final char operator;
	@NotNull
	private final Formula left;
	@NotNull
	private final Formula right;

	public BinaryOperation(char operator, @NotNull Formula left, @NotNull Formula right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	@NotNull
	@Override
	public Formula getFormulaValue(@NotNull FormulaContext context) throws FormulaEvaluationException {
		double a = number(left.getFormulaValue(context));
		double b = number(right.getFormulaValue(context));
		switch (operator) {
			case '+':
				return new DoubleConstant(a + b);
			case '-':
				return new DoubleConstant(a - b);
			case '*':
				return new DoubleConstant(a * b);
			default:
				// Every operator other than +, - and * divides here; a zero divisor throws before
				// dividing, so no infinite or NaN result comes from it.
				if (b == 0) {
					throw new FormulaEvaluationException(UIText.DE("Division durch Null!"));
				}
				return new DoubleConstant(a / b);
		}
	}

	@Override
	public void evaluateOperandsDataType() throws FormulaEvaluationException {
		left.evaluateOperandsDataType();
		right.evaluateOperandsDataType();
	}

	/**
	 * Only a DoubleConstant passes; any other evaluated value throws.
	 */
	static double number(@NotNull Formula value) throws FormulaEvaluationException {
		if (!(value instanceof DoubleConstant)) {
			throw new FormulaEvaluationException(UIText.DE("Rechenoperationen sind nur mit Zahlen möglich!"));
		}
		return ((DoubleConstant) value).getFormulaValue();
	}

	@NotNull
	@Override
	public String toDisplayString(@NotNull FormulaContext context) {
		// Each operation is wrapped in its own parentheses, so the grouping shows without
		// precedence rules, e.g. "(1 + (2 * 3))".
		return "(" + left.toDisplayString(context) + " " + operator + " " + right.toDisplayString(context) + ")";
	}
}
