package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import org.jetbrains.annotations.NotNull;

/**
 * This class represents a node in the parse tree that is evaluating to a numeric value
 * by applying a arithmetic operator on two nodes.
 */
public abstract class AbstractNumberExpressionNode extends CachedDataTypeExpressionNode implements NumberExpressionNode {

    protected final NumberExpressionNode rightNode;
    protected final NumberExpressionNode leftNode;

    /**
     * Both operands must already be NumberExpressionNode; a string or boolean child fails this
     * cast while the tree is being built.
     */
    public AbstractNumberExpressionNode(Object left, Object right) {
        leftNode = (NumberExpressionNode) left;
        rightNode = (NumberExpressionNode) right;
    }

    @Override
    public ParseTreeNode getRightNode() {
        return rightNode;
    }

    @Override
    public ParseTreeNode getLeftNode() {
        return leftNode;
    }

    @Override
    @NotNull
    protected FormulaResultDataType calculateDataType(FormulaContext context) {
        final FormulaResultDataType leftType = leftNode.getDataType(context);
        final FormulaResultDataType rightType = rightNode.getDataType(context);

        // This node returns FormulaResultDataType.DECIMAL if both sides are DECIMAL, or if TYPELESS sides
        // (e.g. variables that are NULL) are combined with DECIMAL or TYPELESS ones.
        if (leftType == FormulaResultDataType.DECIMAL && rightType == FormulaResultDataType.DECIMAL) {
            return FormulaResultDataType.DECIMAL;
        } else if (leftType == FormulaResultDataType.TYPELESS && (rightType == FormulaResultDataType.DECIMAL
                || rightType == FormulaResultDataType.TYPELESS)
                || rightType == FormulaResultDataType.TYPELESS && leftType == FormulaResultDataType.DECIMAL) {
            return FormulaResultDataType.DECIMAL;
        }

        return FormulaResultDataType.ERROR;
    }
}
