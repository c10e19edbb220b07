/*
 * Conditional node: the condition is evaluated first and only the chosen branch is evaluated after
 * it, while a non-Boolean or null condition gives null. Its type is derived through the inherited
 * caching from the condition type and both branch types. The children are not exposed as left and
 * right; callers reach the branches through getTrueNode and getFalseNode, and all three nodes
 * through getPossibleVariableDelegates.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * This class represents an "IF(...)" operation in the parse tree.
 */
public class IfFunctionNode extends CachedDataTypeExpressionNode implements LogicExpressionNode, NumberExpressionNode {
    private final LogicExpressionNode condition;
    private final ParseTreeNode trueNode;
    private final ParseTreeNode falseNode;
    @Nullable
    private FormulaResultDataType cachedDataType2;

    public IfFunctionNode(Object condition, Object trueNode, Object falseNode) {
        this.condition = (LogicExpressionNode) condition;
        this.trueNode = (ParseTreeNode) trueNode;
        this.falseNode = (ParseTreeNode) falseNode;
    }

    @Override
    public Object getResult(FormulaContext context) {
        Object conditionVal = condition.getResult(context);
        if (conditionVal instanceof Boolean) {
            if (((Boolean) conditionVal).booleanValue()) {
                return trueNode.getResult(context);
            } else {
                return falseNode.getResult(context);
            }
        } else {
            return null;
        }
    }

    @Override
    public ParseTreeNode getLeftNode() {
        return null;
    }

    @Override
    public ParseTreeNode getRightNode() {
        return null;
    }

    public ParseTreeNode getTrueNode() {
        return trueNode;
    }

    public ParseTreeNode getFalseNode() {
        return falseNode;
    }

    public List<ParseTreeNode> getPossibleVariableDelegates() {
        // Order is condition, true branch, false branch; Arrays.asList gives a fixed-size list
        // backed by the new array.
        return Arrays.asList(new ParseTreeNode[] { condition, trueNode, falseNode });
    }

    @Override
    protected FormulaResultDataType calculateDataType(FormulaContext context) {
        final FormulaResultDataType trueType = trueNode.getDataType(context);
        final FormulaResultDataType falseType = falseNode.getDataType(context);
        final FormulaResultDataType conditionType = condition.getDataType(context);

        // A TYPELESS branch takes the other branch's type; e.g. TYPELESS and DECIMAL give DECIMAL,
        // DECIMAL and STRING give ERROR, and a condition type other than BOOLEAN or TYPELESS
        // always gives ERROR.
        if (conditionType == FormulaResultDataType.BOOLEAN || conditionType == FormulaResultDataType.TYPELESS) {
            if (trueType == FormulaResultDataType.ERROR || falseType == FormulaResultDataType.ERROR) {
                return FormulaResultDataType.ERROR;
            } else if (trueType == FormulaResultDataType.TYPELESS) {
                return falseType;
            } else if (falseType == FormulaResultDataType.TYPELESS) {
                return trueType;
            } else if (trueType == falseType) {
                return trueType;
            }
        }

        return FormulaResultDataType.ERROR;
    }
}
