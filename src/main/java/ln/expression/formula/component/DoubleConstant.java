/*
 * Holds a number that evaluates to itself and is written rounded to the context's decimals.
 */
package ln.expression.formula.component;

import java.math.BigDecimal;
import java.math.RoundingMode;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;

import org.jetbrains.annotations.NotNull;

/**
 * A number.
 */
public final class DoubleConstant extends Formula {

	private final double value;

	public DoubleConstant(double value) {
		this.value = value;
	}

	public double getFormulaValue() {
		return value;
	}

	@NotNull
	@Override
	public Formula getFormulaValue(@NotNull FormulaContext context) {
		return this;
	}

	@Override
	public void evaluateOperandsDataType() {
		// a number is a number
	}

	/**
	 * @return the number rounded half up to the context's decimals, without trailing zeros
	 */
	@NotNull
	@Override
	public String toDisplayString(@NotNull FormulaContext context) {
		// NaN and infinities have no BigDecimal form, so they are written by Double.toString.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return Double.toString(value);
		}
		// With 1 decimal, 1.25 becomes 1.3 (half up) and 1.20 becomes 1.2.
		BigDecimal rounded = BigDecimal.valueOf(value).setScale(context.getDecimals(), RoundingMode.HALF_UP).stripTrailingZeros();
		// Any zero result, e.g. -0.001 at 2 decimals, prints as plain "0"; toPlainString keeps
		// 1000 from showing as "1E+3".
		return (rounded.signum() == 0 ? BigDecimal.ZERO : rounded).toPlainString();
	}
}
