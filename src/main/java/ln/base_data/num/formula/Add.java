package ln.base_data.num.formula;

import java.math.BigDecimal;
import java.math.RoundingMode;

import ln.base_data.num.DecimalData;
import ln.base_data.num.DecimalUtil;
import ln.base_data.num.FloatData;
import ln.base_data.num.Float64;
import ln.base_data.num.Int64;
import ln.base_data.num.NumericData;

import org.jetbrains.annotations.NotNull;

/**
 * Addition of numbers of any types, as formulas compute it: with a floating point operand the
 * result is a Float64, else it is exact, an Int64 for integers and a decimal with the larger count
 * of decimal places otherwise.
 */
public final class Add {

    private Add() {
    }

    @NotNull
    public static NumericData compute(@NotNull NumericData left, @NotNull NumericData right) {
        // A single floating point operand makes the whole sum a double, losing exactness for Int64
        // values beyond 2^53.
        if (left instanceof FloatData || right instanceof FloatData) return Float64.valueOf(left.doubleValue() + right.doubleValue());
        // The result keeps the larger scale: 1.5 + 2.25 gives 3.75 with 2 places, and 3 + 1.50
        // keeps 2 places.
        return exact(left.bigDecimalValue().add(right.bigDecimalValue()), Math.max(scale(left), scale(right)));
    }

    /**
     * The decimal places of a number: those of its decimal type, 0 for integers.
     */
    static int scale(@NotNull NumericData number) {
        // Float types give 0 too, but they are handled before this is reached.
        return number instanceof DecimalData ? ((DecimalData<?>) number).getDecimalPlaces() : 0;
    }

    /**
     * An Int64 for scale 0, else the decimal of the scale (at most 18), rounded half up.
     *
     * @throws ArithmeticException if the value does not fit
     */
    @NotNull
    static NumericData exact(@NotNull BigDecimal value, int scale) {
        // With scale 0 the value has no fraction; a value beyond the long range throws
        // ArithmeticException.
        if (scale == 0) return Int64.valueOf(value.longValueExact());
        final int places = Math.min(scale, 18);
        // With 18 places, the unscaled long limits the magnitude to about 9.22.
        return DecimalUtil.valueOf(value.setScale(places, RoundingMode.HALF_UP).unscaledValue().longValueExact(), places);
    }
}
