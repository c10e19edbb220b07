package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.DataFactory;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Binary multiplication node; operands are evaluated left then right and mutually adapted by the
 * data factory before mul.
 */
public class MultiplyNode extends AbstractNumberExpressionNode{

	
	public MultiplyNode(Object left, Object right) {
		super(left, right);
	}
	
	/** 
	 * Returns the result of the multiplication of left parse node value and right parse node value
	 * @return OperandData
	 **/
	@Override
	public Object getResult(FormulaContext context) {
		Object left = leftNode.getResult(context);
		Object right = rightNode.getResult(context);
		DataFactory dataFactory = context.getDataFactory();
		// Each value is adapted against the other one before the product is formed.
		return dataFactory.mul(dataFactory.adaptValue(left, right), dataFactory.adaptValue(right, left));
	}

}
