/*
 * Equality node that hands both operand nodes to the context's data factory, which evaluates them
 * and decides equality, with CoreDataAdapter for example comparing numbers by value and treating
 * two nulls as equal. The type check comes from the relational base class.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * This class represents an "=" operation in the parse tree.
 */
public class EqualNode extends AbstractRelationalExpressionNode implements LogicExpressionNode {
    /**
     * The base class keeps its copies private, so these fields let getResult pass the operands on.
     */
    private final ParseTreeNode leftNode;
    private final ParseTreeNode rightNode;

    public EqualNode(Object left, Object right) {
        super(left, right);
        leftNode = (ParseTreeNode) left;
        rightNode = (ParseTreeNode) right;
    }

    @Override
    public String getLogicOperator() {
        return " = ";
    }

    @Override
    public Object getResult(FormulaContext context) {
        return context.getDataFactory().equals(leftNode, rightNode, context);
    }

    @Override
    public ParseTreeNode getLeftNode() {
        return leftNode;
    }

    @Override
    public ParseTreeNode getRightNode() {
        return rightNode;
    }
}
