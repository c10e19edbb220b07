/*
 * Negates the value of its operand, which must evaluate to a number; the check goes through
 * BinaryOperation.number.
 */
package ln.expression.formula.component;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;

import org.jetbrains.annotations.NotNull;

/**
 * The negative of a number formula.
 */
public final class Negation extends Formula {

	@NotNull
	private final Formula operand;

	public Negation(@NotNull Formula operand) {
		this.operand = operand;
	}

	@NotNull
	@Override
	public Formula getFormulaValue(@NotNull FormulaContext context) throws FormulaEvaluationException {
		return new DoubleConstant(-BinaryOperation.number(operand.getFormulaValue(context)));
	}

	@Override
	public void evaluateOperandsDataType() throws FormulaEvaluationException {
		operand.evaluateOperandsDataType();
	}

	@NotNull
	@Override
	public String toDisplayString(@NotNull FormulaContext context) {
		// The minus goes directly before the operand's text; an operation operand brings its own
		// parentheses, e.g. "-(1 + 2)".
		return "-" + operand.toDisplayString(context);
	}
}
