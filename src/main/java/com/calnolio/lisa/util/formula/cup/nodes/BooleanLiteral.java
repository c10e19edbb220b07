/*
 * Leaf node holding a fixed boolean; it has no children, ignores the context when evaluated and
 * always reports the BOOLEAN type, so it can stand anywhere a LogicExpressionNode is expected,
 * such as the condition of an IF.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * This class represents a boolean constant in the parse tree.
 */
public class BooleanLiteral implements LogicExpressionNode {

    private final boolean value;

    public BooleanLiteral(boolean value) {
        this.value = value;
    }

    @Override
    public Object getResult(FormulaContext context) {
        return value;
    }

    @Override
    public ParseTreeNode getLeftNode() {
        return null;
    }

    @Override
    public ParseTreeNode getRightNode() {
        return null;
    }

    @Override
    public FormulaResultDataType getDataType(FormulaContext context) {
        return FormulaResultDataType.BOOLEAN;
    }
}
