/*
 * Logical AND with short-circuit evaluation: the right operand is evaluated only when the left one
 * is Boolean true, and any non-Boolean result on either side, null included, counts as false.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * This class represents an AND operation in the parse tree.
 */
public class AndNode extends AbstractLogicalExpressionNode implements BooleanExpressionNode {

    public AndNode(Object left, Object right) {
        super(left, right);
    }

    @Override
    public Object getResult(FormulaContext context) {
        Comparable leftVal = getLeftResult(context);
        if ((leftVal instanceof Boolean) && ((Boolean) leftVal).booleanValue()) {
            Comparable rightVal = getRightResult(context);
            return (rightVal instanceof Boolean) && ((Boolean) rightVal).booleanValue();
        } else {
            return false;
        }
    }
}
