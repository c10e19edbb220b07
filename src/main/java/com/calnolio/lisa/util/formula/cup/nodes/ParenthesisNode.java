package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Grouping node; it adds no semantics and forwards result, data type and child to the inner node.
 */
public class ParenthesisNode implements NumberExpressionNode {

	/** contains the inner statement of the parenthesis **/
	private final ParseTreeNode inner;

	/** 
	 * Constructor creates parenthesis parse node with inner statement(logic or equality statement)
	 * @param expression
	 */
	public ParenthesisNode(Object expression) {
		// The inner expression must be a ParseTreeNode, otherwise the cast throws.
		this.inner = (ParseTreeNode) expression;
    }
    
	/** 
	 * Returns the result of the inner parse node
	 * @return Object
	 **/
	@Override
	public Object getResult(FormulaContext context) {
		// Value and type come straight from the inner node, so wrapping an expression in
		// parentheses never changes either.
		return inner.getResult(context);
	}
	
	/** 
	 * Returns the next left parse node (implementation of interface method)
	 * @return ParseTreeNode
	 **/
	@Override
	public ParseTreeNode getLeftNode() {
		// The inner node is exposed as the left child so tree walkers see it; the right child is
		// always null.
		return inner;
	}
	
	/** 
	 * This returns always null because the parenthesis parse node has only the inner parse node (implementation of interface method)
	 * @return null
	 **/
	@Override
	public ParseTreeNode getRightNode() {
		return null;
	}

	/** 
	 * Returns the data type of the code part between the parentheses (implementation of interface method)
	 * @return FormulaResultDataType
	 **/
	@Override
	public FormulaResultDataType getDataType(FormulaContext context) {
		return inner.getDataType(context);
	}
}
