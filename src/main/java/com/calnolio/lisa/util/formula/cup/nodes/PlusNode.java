package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.DataFactory;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Binary addition node; operands are evaluated left then right and mutually adapted before add.
 */
public class PlusNode extends AbstractNumberExpressionNode {
	
	public PlusNode(Object left, Object right) {
		super(left, right);
	}
	
	/** 
	 * Returns the result of the addition of left parse node value and right parse node value
	 * @return OperandData
	 **/
	@Override
	public Object getResult(FormulaContext context) {
		Object left = leftNode.getResult(context);
		Object right = rightNode.getResult(context);
		DataFactory dataFactory = context.getDataFactory();
		// Each value is adapted against the other one before the sum is formed.
		return dataFactory.add(dataFactory.adaptValue(left, right), dataFactory.adaptValue(right, left));
	}
}
