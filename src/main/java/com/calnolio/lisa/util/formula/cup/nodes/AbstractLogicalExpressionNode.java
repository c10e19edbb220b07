package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import org.jetbrains.annotations.NotNull;

/**
 * This class represents a node in the parse tree that is evaluating to a boolean value
 * by applying a logical operator on two nodes.
 */
public abstract class AbstractLogicalExpressionNode extends CachedDataTypeExpressionNode implements LogicExpressionNode {

    private final ParseTreeNode leftNode;
    private final ParseTreeNode rightNode;

    /**
     * Operands arrive untyped from the parser and are cast here, so a child that is not a
     * ParseTreeNode fails at construction rather than during evaluation.
     */
    public AbstractLogicalExpressionNode(Object left, Object right) {
        leftNode = (ParseTreeNode) left;
        rightNode = (ParseTreeNode) right;
    }

    @Override
    public ParseTreeNode getRightNode() {
        return rightNode;
    }

    @Override
    public ParseTreeNode getLeftNode() {
        return leftNode;
    }

    /**
     * Callers rely on every child result being Comparable or null; any other result type throws
     * ClassCastException here.
     */
    protected final Comparable getLeftResult(FormulaContext context) {
        return (Comparable) leftNode.getResult(context);
    }

    protected final Comparable getRightResult(FormulaContext context) {
        return (Comparable) rightNode.getResult(context);
    }

    @Override
    @NotNull
    protected FormulaResultDataType calculateDataType(FormulaContext context) {

        final FormulaResultDataType leftType = leftNode.getDataType(context);
        final FormulaResultDataType rightType = rightNode.getDataType(context);

        // This node returns FormulaResultDataType.BOOLEAN if both sides are BOOLEAN, or if TYPELESS sides
        // (e.g. variables that are NULL) are combined with BOOLEAN or TYPELESS ones.
        if (leftType == FormulaResultDataType.BOOLEAN && rightType == FormulaResultDataType.BOOLEAN) {
            return FormulaResultDataType.BOOLEAN;
        } else if (leftType == FormulaResultDataType.TYPELESS && (rightType == FormulaResultDataType.BOOLEAN
                || rightType == FormulaResultDataType.TYPELESS)
                || rightType == FormulaResultDataType.TYPELESS && leftType == FormulaResultDataType.BOOLEAN) {
            return FormulaResultDataType.BOOLEAN;
        }

        return FormulaResultDataType.ERROR;
    }
}
