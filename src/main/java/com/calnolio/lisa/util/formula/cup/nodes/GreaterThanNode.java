/*
 * Greater-than node: the data factory compares the two operand nodes and the result is true only
 * for a strictly positive comparison; the type check and child access come from the relational
 * base class.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * This class represents a ">" operation in the parse tree.
 */
public class GreaterThanNode extends AbstractRelationalExpressionNode {

    private final ParseTreeNode leftNode;
    private final ParseTreeNode rightNode;

    public GreaterThanNode(Object left, Object right) {
        super(left, right);
        leftNode = (ParseTreeNode) left;
        rightNode = (ParseTreeNode) right;
    }

    @Override
    public String getLogicOperator() {
        return " > ";
    }

    @Override
    public Object getResult(FormulaContext context) {
        return context.getDataFactory().compareTo(leftNode, rightNode, context) > 0;
    }
}
