package com.calnolio.lisa.util.formula.cup.nodes;

/**
 * Defines a parse tree node that specifies a logic expression.
 *
 */
public interface LogicExpressionNode extends ParseTreeNode {
}
