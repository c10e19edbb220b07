package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.MathUtil;
import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import java.math.BigDecimal;

/**
 * Numeric literal stored as unscaled long plus scale, e.g. "12,50" gives unscaled 1250 and scale
 * 2.
 */
public class NumberNode implements NumberExpressionNode {
	/** contains the value of the number as long **/
	private final long unscaledValue;
	/** contains the scale **/
	private final int scale;

	/**
	 * Constructor creates number data with unscaled value and scale taken from the given string
	 *
	 * @param value
	 *            String with the decimal number (a comma is accepted as decimal separator)
	 * @param negative
	 *            boolean positive or negative
	 */
	public NumberNode(String value, boolean negative) {
		// A comma is accepted as the decimal separator by mapping it to the dot that BigDecimal
		// expects.
		String inSubValue = value.replace(",", ".");
		BigDecimal bigDecimal = new BigDecimal(inSubValue);

		// The sign is applied after parsing, so "3.5" with negative true gives unscaled -35 and
		// scale 1.
		if (negative) {
			bigDecimal = bigDecimal.negate();
		}

		// longValue keeps only the low 64 bits, so a literal whose unscaled value exceeds the long
		// range does not survive intact.
		this.unscaledValue = bigDecimal.unscaledValue().longValue();
		this.scale = bigDecimal.scale();
	}

	/**
	 * Returns the value of the number (implementation of interface method)
	 *
	 * @return NumberData
	 **/
	@Override
	public Object getResult(FormulaContext context) {
		// ensure that at least the required decimals will be returned in the
		// operand data
		if (this.scale < context.getMinDecimals()) {
			// if the number of decimals is lower than required the total
			// decimals must be scaled up
			return context.getDataFactory().getDecimalData(
					MathUtil.convert(this.unscaledValue, this.scale, context.getMinDecimals()), context.getMinDecimals());
		} else {
			// The scale is already at or above the context minimum, so it is used unchanged.
			return context.getDataFactory().getDecimalData(this.unscaledValue, this.scale);
		}
	}

	/**
	 * This returns always null because there is no previous parse node before the number parse node (implementation of
	 * interface method)
	 *
	 * @return null
	 **/
	@Override
	public ParseTreeNode getLeftNode() {
		return null;
	}

	/**
	 * This returns always null because there is no previous parse node behind the number parse node (implementation of
	 * interface method)
	 *
	 * @return null
	 **/
	@Override
	public ParseTreeNode getRightNode() {
		return null;
	}

	/**
	 * Returns the data type for this node. In this case always decimal
	 **/
	@Override
	public FormulaResultDataType getDataType(FormulaContext context) {
		return FormulaResultDataType.DECIMAL;
	}

}
