/*
 * Base for binary comparison nodes that yield a boolean: it stores the two operand nodes, hands
 * them out as left and right children, and decides at parse time whether the operand types can be
 * compared, while subclasses supply the operator text and the evaluation. The type goes through
 * the inherited getDataType caching, so calculateDataType runs once per node unless the context
 * prevents caching.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import org.jetbrains.annotations.NotNull;

/**
 * This class represents a node in the parse tree that is evaluating to a boolean value
 * by applying a relational operator on two nodes.
 */
public abstract class AbstractRelationalExpressionNode extends CachedDataTypeExpressionNode implements LogicExpressionNode {

    private final ParseTreeNode leftNode;
    private final ParseTreeNode rightNode;

    public AbstractRelationalExpressionNode(Object left, Object right) {
        leftNode = (ParseTreeNode) left;
        rightNode = (ParseTreeNode) right;
    }

    /**
     * Operator text with surrounding spaces, for example " = " in EqualNode.
     */
    public abstract String getLogicOperator();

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
        // ERROR is checked first so that an error on one side is never turned into BOOLEAN by the
        // TYPELESS rule below.
        if (leftType == FormulaResultDataType.ERROR || rightType == FormulaResultDataType.ERROR) {
            return FormulaResultDataType.ERROR;
        }

        // A TYPELESS side is accepted together with a STRING, DECIMAL or TYPELESS side.
        if (leftType == FormulaResultDataType.TYPELESS && (rightType == FormulaResultDataType.STRING
                || rightType == FormulaResultDataType.DECIMAL || rightType == FormulaResultDataType.TYPELESS)
                || rightType == FormulaResultDataType.TYPELESS && (leftType == FormulaResultDataType.DECIMAL
                || leftType == FormulaResultDataType.STRING)) {
            return FormulaResultDataType.BOOLEAN;
        }

        // Apart from TYPELESS pairings both sides must have the same type; e.g. DECIMAL against
        // STRING gives ERROR, DATE against DATE gives BOOLEAN, and TYPELESS on the left with
        // BOOLEAN on the right also ends here as ERROR.
        if (leftType != rightType) {
            return FormulaResultDataType.ERROR;
        }

        return FormulaResultDataType.BOOLEAN;
    }
}
