package ln.base_data.num.formula;

import ln.base_data.num.FloatData;
import ln.base_data.num.Float64;
import ln.base_data.num.NumericData;

import org.jetbrains.annotations.NotNull;

/**
 * Multiplication of numbers of any types, as formulas compute it: with a floating point operand the
 * result is a Float64, else it is exact with the sum of the decimal places (at most 18).
 */
public final class Mul {

    private Mul() {
    }

    @NotNull
    public static NumericData compute(@NotNull NumericData left, @NotNull NumericData right) {
        if (left instanceof FloatData || right instanceof FloatData) return Float64.valueOf(left.doubleValue() * right.doubleValue());
        // Places add up: 1.5 × 0.25 has 1 + 2 = 3 places, giving 0.375. Above 18 places the
        // product rounds half up.
        return Add.exact(left.bigDecimalValue().multiply(right.bigDecimalValue()), Add.scale(left) + Add.scale(right));
    }
}
