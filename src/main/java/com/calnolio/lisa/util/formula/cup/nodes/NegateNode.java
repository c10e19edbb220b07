package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Unary sign inversion over one operand; it is both a parse tree node and a number expression.
 */
public class NegateNode implements ParseTreeNode, NumberExpressionNode {

	/** contains the operand of the negate **/
	private final ParseTreeNode operand;

	/**
	 * Constructor takes a operand as parameter (the operand will be negated)
	 * 
	 * @param numberExpression
	 */
	public NegateNode(Object numberExpression) {
		// The parser hands over an untyped object; a value that is not a ParseTreeNode fails here
		// with a ClassCastException.
		this.operand = (ParseTreeNode) numberExpression;
	}

	/**
	 * Returns the result of the negate operation
	 * 
	 * @return Object
	 */
	@Override
	public Object getResult(FormulaContext context) {
		// Uses the same invertValue call as NotNode, so the data factory decides whether the value
		// is turned into its boolean or its numeric inverse.
		return context.getDataFactory().invertValue(operand.getResult(context));
	}

	/**
	 * Returns the operand of the negate (implementation of interface method)
	 * 
	 * @return ParseTreeNode
	 */
	@Override
	public ParseTreeNode getLeftNode() {
		return operand;
	}

	/**
	 * The negate operation has only one operand so the return value is null (implementation of interface method)
	 * 
	 * @return null
	 */
	@Override
	public ParseTreeNode getRightNode() {
		return null;
	}

	/**
	 * Returns the data type for result of the negate operation. Only boolean, decimal and typeless operands can be
	 * negated. For any other operand the error type is returned to indicate that further formula execution is not
	 * possible
	 */
	@Override
	public FormulaResultDataType getDataType(FormulaContext context) {
		FormulaResultDataType operandDataType = operand.getDataType(context);

		// Boolean operands pass as well, matching the shared invertValue path; anything else,
		// including string and time, yields ERROR.
		if (operandDataType == FormulaResultDataType.BOOLEAN || operandDataType == FormulaResultDataType.DECIMAL
				|| operandDataType == FormulaResultDataType.TYPELESS) {
			return operandDataType;
		}

		// negate used with wrong datatype
		return FormulaResultDataType.ERROR;
	}

}
