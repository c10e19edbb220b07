/*
 * Implements the formula data factory on top of the base_data types: nodes call it to build
 * decimals, test equality and order of operand results, align decimals to a common scale, negate
 * values and run the four arithmetic operations. equals and compareTo take operand nodes and
 * evaluate them themselves, and compareTo as well as DivideNode use adaptValue so decimals meet at
 * the larger number of places first.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.cup.DataFactory;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import ln.base_data.Data;
import ln.base_data.SortableData;
import ln.base_data.num.DecimalData;
import ln.base_data.num.DecimalUtil;
import ln.base_data.num.Int64;
import ln.base_data.num.NumericData;
import ln.base_data.num.formula.Add;
import ln.base_data.num.formula.Div;
import ln.base_data.num.formula.Mul;
import ln.base_data.text.Text;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.base_util.Util;

public class CoreDataAdapter implements DataFactory<NumericData> {

    @Override
    public Object getDecimalData(long l, int scale) {
        return DecimalUtil.valueOf(l, scale);
    }

    @Override
    public boolean equals(final ParseTreeNode left, final ParseTreeNode right, FormulaContext context) {
        Object resLeft = left.getResult(context);
        Object resRight = right.getResult(context);

        // Special case for null
        if (resLeft == null && resRight == null) {
            return true;
        }

        // Two numbers are compared by double value, so 1.5 and 1.50 count as equal whatever their
        // scales.
        if (resLeft instanceof NumericData && resRight instanceof NumericData) {
            return ((NumericData) resLeft).compareDoubleValueTo((NumericData) resRight) == 0;
        } else if (resLeft instanceof NumericData && resRight instanceof Data) {
            // A non-numeric Data side is converted with the Int64 type and then compared by double
            // value against the numeric side.
            resRight = Int64.TYPE.convert((Data) resRight);
            return ((NumericData) resLeft).compareDoubleValueTo((NumericData) resRight) == 0;
        } else if (resLeft instanceof Data && resRight instanceof NumericData) {
            resLeft = Int64.TYPE.convert((Data) resLeft);
            return ((NumericData) resLeft).compareDoubleValueTo((NumericData) resRight) == 0;
        } else if (resLeft instanceof Data && resRight instanceof Data) {
            // For two non-numeric Data values the right one is converted to the left one's data
            // type, so the left operand decides the type used for the comparison.
            return EqualsAndHashCodeUtil.equals((Data) resLeft, ((Data) resLeft).getDataType().convert((Data) resRight));
        } else if (resLeft instanceof CharSequence && resRight instanceof CharSequence) {
            return EqualsAndHashCodeUtil.equals(((CharSequence) resLeft).toString(), ((CharSequence) resRight).toString());
        } else {
            // Fallback to plain object equality; this branch evaluates both operand nodes again
            // instead of reusing the results above.
            return EqualsAndHashCodeUtil.equals(left.getResult(context), right.getResult(context));
        }
    }

    @Override
    public int compareTo(final ParseTreeNode left, final ParseTreeNode right, FormulaContext context) {
        Object resLeft = left.getResult(context);
        Object resRight = right.getResult(context);

        // Both results must be SortableData; when assertions are off, other types fail in the
        // casts below with ClassCastException.
        assert resLeft instanceof SortableData && resRight instanceof SortableData;
        // Each side is adapted against the other, so two decimals with 2 and 3 places are compared
        // at 3 places, using the current data format context.
        return ((SortableData) adaptValue(resLeft, resRight)).compareTo((SortableData) adaptValue(resRight, resLeft), BaseLocaleManager.getDataFormatContext());
    }

    @Override
    public boolean isCompatible(ParseTreeNode expr, FormulaContext context) {
        // Only the direct children of the given node are evaluated, so it must be a node with
        // non-null left and right children.
        Object leftVal = expr.getLeftNode().getResult(context);
        Object rightVal = expr.getRightNode().getResult(context);

        // null is always compatible
        if (leftVal == null || rightVal == null) {
            return true;
        }

        // For AND and OR each side must be a variable node or yield a Boolean; e.g. a variable
        // combined with true passes, a number combined with true does not.
        if (expr instanceof AndNode || expr instanceof OrNode) {
            return (expr.getLeftNode() instanceof VariableNode || leftVal instanceof Boolean)
                    && (expr.getRightNode() instanceof VariableNode || rightVal instanceof Boolean);
        }

        if (leftVal instanceof NumericData) {
            return rightVal instanceof NumericData;
        }
        // A Text on the left only matches a Java String on the right, not another Text.
        if (leftVal instanceof Text) {
            return rightVal instanceof String;
        }
        // All remaining values must have exactly the same runtime class; a subclass on one side
        // does not match.
        return Util.equals(leftVal.getClass(), rightVal.getClass());
    }

    @Override
    public Object adaptValue(Object value, Object reference) {
        if (value instanceof DecimalData && reference instanceof DecimalData) {
            DecimalData dataValue = (DecimalData) value;
            DecimalData refData = (DecimalData) reference;
            // Only the value with fewer decimal places is rescaled. For example, with a value of 2
            // places and a reference of 3, the value's internal value is multiplied by 10^1
            // and built with scale 3. The double cast can round very large internal values.
            if (dataValue.getDecimalPlaces() >= refData.getDecimalPlaces()) {
                // compare original values if both values have the same precision or the data already has a higher precision
                return value;
            } else {
                // scale the value's internal value by 10^(precision difference)
                long d = (long) (dataValue.internalValue() * Math.pow(10, refData.getDecimalPlaces() - dataValue.getDecimalPlaces()));
                return DecimalUtil.valueOf(d, refData.getDecimalPlaces());
            }
        } else if (value instanceof Data && reference instanceof DecimalData) {
            return ((DecimalData) reference).getDataType().convert((Data) value);
        }
        // Everything else, null and non-Data values included, comes back unchanged.
        return value;
    }

    @Override
    public Object invertValue(Object value) {
        // Numbers are negated and Booleans flipped; every other value, null included, gives null.
        if (value instanceof NumericData) {
            return ((NumericData) value).negate();
        } else if (value instanceof Boolean) {
            return !((Boolean) value);
        } else if (value == null) {
            return null;
        }
        return null;
    }

    @Override
    public Object mul(NumericData left, NumericData right) {
        // Multiplication and division yield null when either side is null, while addition and
        // subtraction below treat a single null side as zero, so null - 5 gives -5.
        if (left == null || right == null) {
            return null;
        }
        return Mul.compute(left, right);
    }

    @Override
    public Object div(NumericData left, NumericData right) {
        if (left == null || right == null) {
            return null;
        }
        return Div.compute(left, right);
    }

    @Override
    public Object add(NumericData left, NumericData right) {
        // One null side returns the other side as it is, so null + 5 gives 5.
        if (left == null) return right;
        if (right == null) return left;
        return Add.compute(left, right);
    }

    @Override
    public Object sub(NumericData left, NumericData right) {
        // With both sides null the difference is null.
        if (left == null) return right == null ? null : right.negate();
        if (right == null) return left;
        return Add.compute(left, right.negate());
    }
}
