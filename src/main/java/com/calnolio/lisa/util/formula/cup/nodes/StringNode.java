package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * String literal leaf; the value is returned as given and its type is always STRING.
 */
public class StringNode implements ParseTreeNode {

	private final String value;

	/**
	 * Constructor creates string parse node
	 *
	 * @param value
	 *            String that will be inserted
	 */
	public StringNode(String value) {
		// The string is stored as passed in; no unquoting or trimming is done here.
		this.value = value;
	}

	/**
	 * Returns the string of the string operand
	 *
	 * @return String
	 **/
	@Override
	public Object getResult(FormulaContext context) {
		return value;
	}

	/**
	 * This returns always null because there is no previous parse node before the string parse node (implementation of
	 * interface method)
	 *
	 * @return null
	 **/
	@Override
	public ParseTreeNode getLeftNode() {
		return null;
	}

	/**
	 * This returns always null because there is no previous parse node behind the string parse node (implementation of
	 * interface method)
	 *
	 * @return null
	 **/
	@Override
	public ParseTreeNode getRightNode() {
		return null;
	}

	/**
	 * Returns the data type for this node. In this case always string
	 **/
	@Override
	public FormulaResultDataType getDataType(FormulaContext context) {
		return FormulaResultDataType.STRING;
	}

}
