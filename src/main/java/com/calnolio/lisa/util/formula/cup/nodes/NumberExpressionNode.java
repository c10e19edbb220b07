package com.calnolio.lisa.util.formula.cup.nodes;

/**
 * Defines a parse tree node that specifies a number expression.
 *
 */
public interface NumberExpressionNode extends ParseTreeNode {
}
