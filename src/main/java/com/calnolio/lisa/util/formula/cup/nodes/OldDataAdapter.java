/*
 * Evaluates formula operations on the older data classes: equality and order of two subtree
 * results, whether a binary node's operands fit together, negation, and the four arithmetic
 * operations. Numbers of any numeric class are compared by their double values. Other values are
 * ordered only after adaptValue has turned a plain value into the type of a decimal it meets. Null
 * operands pass the compatibility check, and arithmetic on them gives null or the other operand.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.datawrapper.data.Data;
import com.calnolio.lisa.datawrapper.data.DecimalData;
import com.calnolio.lisa.datawrapper.data.NumericData;
import com.calnolio.lisa.util.formula.cup.DataFactory;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import java.util.Objects;

/**
 * Computes formulas with the data classes of the script tables ({@link com.calnolio.lisa.datawrapper.data}); the
 * counterpart of {@link CoreDataAdapter} for these older data classes.
 */
public class OldDataAdapter implements DataFactory<NumericData> {

    @Override
    public Object getDecimalData(long l, int scale) {
        // The type is built from the maximum length and the caller's scale, and the long is handed
        // to valueOf unchanged.
        return DecimalData.valueOf(DecimalData.Type.get(DecimalData.Type.MAX_LENGTH, scale), l);
    }

    @Override
    public boolean equals(final ParseTreeNode left, final ParseTreeNode right, FormulaContext context) {
        final Object resLeft = left.getResult(context);
        final Object resRight = right.getResult(context);
        if (resLeft instanceof NumericData && resRight instanceof NumericData) {
            // Going through doubles lets numbers of different classes or scales be equal, so a
            // decimal 4.00 equals an integer 4.
            return Double.compare(doubleValue(resLeft), doubleValue(resRight)) == 0;
        } else if (resLeft instanceof CharSequence && resRight instanceof CharSequence) {
            // Texts are compared by their characters, so a String equals a StringBuilder with the
            // same content.
            return resLeft.toString().equals(resRight.toString());
        }
        // Null-safe fallback: two null results count as equal.
        return Objects.equals(resLeft, resRight);
    }

    @Override
    public int compareTo(final ParseTreeNode left, final ParseTreeNode right, FormulaContext context) {
        final Object resLeft = left.getResult(context);
        final Object resRight = right.getResult(context);
        if (resLeft instanceof NumericData && resRight instanceof NumericData) {
            return Double.compare(doubleValue(resLeft), doubleValue(resRight));
        }
        // Each side is adapted against the other, so a plain value compared with a decimal is
        // compared as that decimal type. Both results must be Data at this point.
        return ((Data) adaptValue(resLeft, resRight)).compareTo((Data) adaptValue(resRight, resLeft));
    }

    /**
     * The value itself: the number object of a decimal is its unscaled long (4.00 gives 400).
     */
    private static double doubleValue(Object data) {
        // Any other numeric value is read through its number object.
        return data instanceof DecimalData ? ((DecimalData) data).doubleValue() : ((NumericData) data).getNumberObject().doubleValue();
    }

    /**
     * Same rules as {@link CoreDataAdapter#isCompatible(ParseTreeNode, FormulaContext)}.
     */
    @Override
    public boolean isCompatible(ParseTreeNode expr, FormulaContext context) {
        final Object leftVal = expr.getLeftNode().getResult(context);
        final Object rightVal = expr.getRightNode().getResult(context);
        if (leftVal == null || rightVal == null) {
            // A missing value never makes a node incompatible.
            return true;
        }
        if (expr instanceof AndNode || expr instanceof OrNode) {
            // Logical nodes accept a variable on either side, whatever its current value, or else
            // a Boolean value.
            return (expr.getLeftNode() instanceof VariableNode || leftVal instanceof Boolean)
                    && (expr.getRightNode() instanceof VariableNode || rightVal instanceof Boolean);
        }
        if (leftVal instanceof NumericData) {
            // Any numeric class matches any other numeric class.
            return rightVal instanceof NumericData;
        }
        // Other values must have exactly the same class, so a String and a StringBuilder do not
        // match.
        return leftVal.getClass().equals(rightVal.getClass());
    }

    /**
     * A value compared with or computed with a decimal takes the decimal's type.
     */
    @Override
    public Object adaptValue(Object value, Object reference) {
        if (value instanceof Data && reference instanceof DecimalData && !(value instanceof DecimalData)) {
            // The plain value is converted by the decimal's own type, so it takes that decimal's
            // length and scale.
            return ((DecimalData) reference).getDataType().fromData((Data) value);
        }
        return value;
    }

    @Override
    public Object invertValue(Object value) {
        if (value instanceof NumericData) {
            return ((NumericData) value).invert();
        } else if (value instanceof Boolean) {
            return !((Boolean) value);
        }
        // Any value that is neither numeric nor Boolean gives null.
        return null;
    }

    @Override
    public Object mul(NumericData left, NumericData right) {
        if (left == null || right == null) {
            return null;
        }
        return left.mul(right);
    }

    @Override
    public Object div(NumericData left, NumericData right) {
        if (left == null || right == null) {
            return null;
        }
        return left.div(right);
    }

    @Override
    public Object add(NumericData left, NumericData right) {
        if (left == null) return right;
        if (right == null) return left;
        return left.add(right);
    }

    @Override
    public Object sub(NumericData left, NumericData right) {
        // A missing left side acts as absent, so the result is the inverted right side, or null if
        // both are missing.
        if (left == null) return right == null ? null : right.invert();
        if (right == null) return left;
        // Subtraction adds the inverted right operand.
        return left.add(right.invert());
    }
}
