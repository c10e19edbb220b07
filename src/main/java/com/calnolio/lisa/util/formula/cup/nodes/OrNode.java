package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Logical or; a true left side returns true without evaluating the right side.
 */
public class OrNode extends AbstractLogicalExpressionNode implements BooleanExpressionNode {

	/**
	 * Constructor
	 *
	 * @param left
	 * @param right
	 */
	public OrNode(Object left, Object right) {
		super(left, right);
	}

	/**
	 * Checks the boolean value of left parse node. If the value is "true" the method returns "true". Otherwise the
	 * right parse node will be checked and its value is returned if it is a boolean. In all other cases the method
	 * returns "false" (implementation of interface method)
	 */
	@Override
	public Object getResult(FormulaContext context) {

		Comparable<?> left = getLeftResult(context);
		// Only a Boolean true short-circuits; a non-Boolean left result falls through to the right
		// side.
		if (left instanceof Boolean && (Boolean) left) {
			return true;
		}

		Comparable<?> right = getRightResult(context);
		if (right instanceof Boolean) {
			return right;
		}

		// A non-Boolean right result is turned into false instead of being propagated.
		return false;
	}

}
