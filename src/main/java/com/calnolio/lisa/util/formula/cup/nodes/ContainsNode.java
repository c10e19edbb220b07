/*
 * Evaluates a contains test in which the left operand is a list or string and the right operand
 * must evaluate to a String. getResult does list membership or substring search and returns false
 * for every other combination. getDataType checks the operand types on its own and is not cached,
 * so it is recomputed on each call.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import java.util.List;

/**
 * This class represents a "contains" operation on strings or lists in the parse tree.
 */
public class ContainsNode implements LogicExpressionNode {
    private final ParseTreeNode leftNode;
    private final ParseTreeNode rightNode;

    public ContainsNode(Object left, Object right) {
        leftNode = (ParseTreeNode) left;
        rightNode = (ParseTreeNode) right;
    }

    @Override
    public Object getResult(FormulaContext context) {
        Object left = leftNode.getResult(context);
        // The cast throws ClassCastException when the right operand evaluates to anything other
        // than a String or null.
        String right = (String) rightNode.getResult(context);

        if (left instanceof List) {
            // Membership uses the list's own contains, so it depends on the elements' equals with
            // the String.
            return ((List) left).contains(right);
        } else if (left instanceof String && right != null) {
            return ((String)left).contains(right);
        } else {
            return false;
        }
    }

    @Override
    public ParseTreeNode getLeftNode() {
        return leftNode;
    }

    @Override
    public ParseTreeNode getRightNode() {
        return rightNode;
    }

    @Override
    public FormulaResultDataType getDataType(FormulaContext context) {
        final FormulaResultDataType left = leftNode.getDataType(context);
        final FormulaResultDataType right = rightNode.getDataType(context);

        // Accepted pairings are STRING or ENUM on the left with STRING or TYPELESS on the right,
        // and TYPELESS on the left with STRING or TYPELESS on the right; e.g. ENUM with TYPELESS
        // gives BOOLEAN, while TYPELESS with ENUM gives ERROR.
        if ((left == FormulaResultDataType.STRING || left == FormulaResultDataType.ENUM)
                && right == FormulaResultDataType.STRING) {
            return FormulaResultDataType.BOOLEAN;
        } else if ((left == FormulaResultDataType.TYPELESS && (right == FormulaResultDataType.TYPELESS
                || right == FormulaResultDataType.STRING))
                || ((left == FormulaResultDataType.STRING || left == FormulaResultDataType.ENUM)
                && right == FormulaResultDataType.TYPELESS)) {
            return FormulaResultDataType.BOOLEAN;
        }

        return FormulaResultDataType.ERROR;
    }
}
