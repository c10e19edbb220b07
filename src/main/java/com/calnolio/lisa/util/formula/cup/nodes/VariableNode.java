package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Variable leaf; the value is looked up by name in the context at each evaluation, so results
 * follow the current context.
 */
public class VariableNode implements NumberExpressionNode, LogicExpressionNode {
	private final String name;
	/**
	 * Constructor creates variable parse node
	 *
	 * @param name
	 *            String that will be inserted
	 */
	public VariableNode(String name) {
		this.name =  name;
	}

	/**
	 * Returns the value of the variable parse node
	 *
	 * @return Object
	 **/
	@Override
	public Object getResult(FormulaContext context) {
		// What an unknown name yields is decided by the context, not by this node.
		return context.getVariableValue(name);
	}
	
	/**
	 * Returns the name of the operand
	 * @return String
	 */
	public String getVariableName() {
		return name;
	}

	/**
	 * This returns always null because there is no previous parse node before the variable parse node (implementation of
	 * interface method)
	 * @return null
	 **/
	@Override
	public ParseTreeNode getLeftNode() {
		return null;
	}

	/**
	 * This returns always null because there is no previous parse node behind the variable parse node (implementation of
	 * interface method)
	 * @return null
	 **/
	@Override
	public ParseTreeNode getRightNode() {
		return null;
	}

	/**
	 * Returns the data type assigned to the variable, or ERROR if none is assigned
	 **/
	@Override
	public FormulaResultDataType getDataType(FormulaContext context) {
		// A variable without an assigned data type reports ERROR, which marks the formula as not
		// executable.
		if(context.containsVariableInVariableDataTypeMap(name)) {
			// returns the datatype which is associates to the variable in the list
			return context.getVariableDataType(name);	
		} else {
			// datatype is not assigned
			return FormulaResultDataType.ERROR;	
		}	
	}
}
