package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Inequality relation; its result is the negation of the data factory equality check.
 */
public class NotEqualNode extends AbstractRelationalExpressionNode{

	/**
	 * Constructor
	 * @param left
	 * @param right
	 */
	public NotEqualNode(Object left, Object right) {
		super(left, right);
	}

	/** 
	 * Compares both parse node values. If they are not equal the value "true" will be returned.
	 * @return Boolean
	 **/
	@Override
	public Object getResult(FormulaContext context) {	
		// The child nodes themselves, not their results, are passed to equals together with the
		// context.
		return !context.getDataFactory().equals(getLeftNode(), getRightNode(), context);
	}
	
	/**
	 * Returns the operator of this relational expression. 
	 */
	@Override
	public String getLogicOperator() {
		return " <> ";
	}
}
