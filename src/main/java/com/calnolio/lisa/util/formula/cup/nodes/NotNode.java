package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Logical not over one operand; its type is only BOOLEAN or TYPELESS, anything else gives ERROR.
 */
public class NotNode implements ParseTreeNode, LogicExpressionNode {

	/** contains the operand of the not **/
	private final ParseTreeNode operand;
	
	/** 
	 * Constructor takes a operand as parameter (the operand will be negated)
	 * @param booleanExpression
	 */
	public NotNode(Object booleanExpression) {
		// The operand must be a ParseTreeNode, otherwise the cast throws.
		this.operand = (ParseTreeNode) booleanExpression;
	}
	
	/** 
	 * Returns the result of the not operation
	 * @return Object
	 **/
	@Override
	public Object getResult(FormulaContext context) {
		// Evaluation does not check the data type; callers are expected to reject ERROR from
		// getDataType before evaluating.
		return context.getDataFactory().invertValue(operand.getResult(context));
	}
	
	/** 
	 * Returns the operand of the not (implementation of interface method)
	 * @return ParseTreeNode
	 **/
	@Override
	public ParseTreeNode getLeftNode() {
		return operand;
	}
	
	/** 
	 * The not operation has only one operand so the return value is null (implementation of interface method)
	 * @return null
	 **/
	@Override
	public ParseTreeNode getRightNode() {
		return null;
	}

	/** 
	 * Returns the datatype for result of the not operation. Only boolean and typeless operands are supported. For
	 * any other operand the error type is returned to indicate that further formula 
	 * execution is not possible
	 **/
	@Override
	public FormulaResultDataType getDataType(FormulaContext context) {
		FormulaResultDataType operandDataType = this.operand.getDataType(context);

		// Decimal operands are rejected here although NegateNode accepts them, which keeps not
		// limited to logic values.
		if (operandDataType == FormulaResultDataType.BOOLEAN) {
			return FormulaResultDataType.BOOLEAN;
		} else if (operandDataType == FormulaResultDataType.TYPELESS) {
			return FormulaResultDataType.TYPELESS;
		} else {
			return FormulaResultDataType.ERROR;
		}
	}
}
