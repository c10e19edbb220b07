package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.DataFactory;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Binary subtraction node; both operand results are passed through adaptValue against each other
 * before sub, so mixed operand kinds reach the factory aligned.
 */
public class MinusNode extends AbstractNumberExpressionNode{
	
	public MinusNode(Object left, Object right) {
		super(left, right);
	}

	/** 
	 * Returns the result of the subtraction of left parse node value and right parse node value
	 * @return OperandData
	 **/
	@Override
	public Object getResult(FormulaContext context) {
		Object left = leftNode.getResult(context);
		Object right = rightNode.getResult(context);
		DataFactory dataFactory = context.getDataFactory();
		// Left operand is adapted to the right and vice versa; argument order stays left, right.
		return dataFactory.sub(dataFactory.adaptValue(left, right), dataFactory.adaptValue(right, left));
	}

}
