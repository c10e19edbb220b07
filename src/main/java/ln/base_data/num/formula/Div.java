package ln.base_data.num.formula;

import ln.base_data.num.Float64;
import ln.base_data.num.NumericData;

import org.jetbrains.annotations.NotNull;

/**
 * Division of numbers of any types, as formulas compute it: the quotient is a Float64, so dividing
 * by zero gives infinity or NaN.
 */
public final class Div {

    private Div() {
    }

    @NotNull
    public static NumericData compute(@NotNull NumericData left, @NotNull NumericData right) {
        // Always a Float64, even for 4 / 2; dividing by zero throws nothing.
        return Float64.valueOf(left.doubleValue() / right.doubleValue());
    }
}
