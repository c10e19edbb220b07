package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * Defines common API for parse tree nodes. Formula parse tree is created with instances of this interface.
 *
 */
public interface ParseTreeNode {

	/**
	 * Evaluates this node against the context; the returned object type depends on the node kind.
	 */
	public Object getResult(FormulaContext context);

	public ParseTreeNode getLeftNode();

	public ParseTreeNode getRightNode();

	/**
	 * Static type check result; ERROR marks a formula that cannot be evaluated.
	 */
	public FormulaResultDataType getDataType(FormulaContext context);
}
