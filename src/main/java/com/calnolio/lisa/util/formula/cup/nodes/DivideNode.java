/*
 * Evaluates division: both operands are evaluated, each is adapted to the other through the
 * context's data factory, and the factory divides; a null on either side after adapting gives null
 * without reaching the factory.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.DataFactory;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

/**
 * This class represents a division operation in the parse-tree.
 */
public class DivideNode extends AbstractNumberExpressionNode {

    public DivideNode(Object left, Object right) {
        super(left, right);
    }

    @Override
    public Object getResult(FormulaContext context) {
        Object leftVal = leftNode.getResult(context);
        Object rightVal = rightNode.getResult(context);

        DataFactory d = context.getDataFactory();
        // Adapting in both directions rescales only the operand with fewer decimal places, so both
        // reach the division at the same scale.
        Object adaptedLeft = d.adaptValue(leftVal, rightVal);
        Object adaptedRight = d.adaptValue(rightVal, leftVal);

        if (adaptedLeft == null) {
            return null;
        }
        if (adaptedRight == null) {
            return null;
        }

        return d.div(adaptedLeft, adaptedRight);
    }
}
