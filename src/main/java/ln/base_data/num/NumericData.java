package ln.base_data.num;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the number data types. Numbers of different types compare by their values.
 *
 * @param <T> the class of the value itself
 */
public abstract class NumericData<T extends NumericData> extends SortableData<T> {
    private static final long serialVersionUID = 1L;

    protected NumericData() {
    }

    protected NumericData(@NotNull Object nilInstance) {
        super(nilInstance);
    }

    @Override
    @NotNull
    public abstract NumericDataType<T> getDataType();

    /**
     * The exact value; NIL gives zero.
     */
    @NotNull
    public abstract BigDecimal bigDecimalValue();

    /**
     * May lose precision: longs beyond 2^53 and long decimals are rounded to the nearest double.
     */
    public double doubleValue() {
        return bigDecimalValue().doubleValue();
    }

    /**
     * Drops any fraction, so 2.9 gives 2. Values beyond the long range keep only the low 64 bits.
     */
    public long longValue() {
        return bigDecimalValue().longValue();
    }

    /**
     * Drops any fraction. Values beyond the int range keep only the low 32 bits.
     */
    public int intValue() {
        return bigDecimalValue().intValue();
    }

    /**
     * Numbers are aligned right.
     */
    @Override
    @NotNull
    public TextOrientation getTextOrientation() {
        return TextOrientation.RIGHT;
    }

    /**
     * Compares the values as doubles, whatever the types.
     */
    public int compareDoubleValueTo(@NotNull NumericData other) {
        // Through doubles, so 2^53 and 2^53 + 1 compare equal.
        return Double.compare(doubleValue(), other.doubleValue());
    }

    /**
     * The sum as a value of this type.
     */
    @NotNull
    public NumericData add(@NotNull NumericData other) {
        // The result has this value's type, so it must fit it: an Int8 127 plus 1 throws
        // InvalidDataException from valueOfNumber.
        if (isFloatingPoint()) return getDataType().valueOfDouble(doubleValue() + other.doubleValue());
        return getDataType().valueOfNumber(bigDecimalValue().add(other.bigDecimalValue()));
    }

    /**
     * The quotient as a value of this type; integers divide toward zero, e.g. 150 / 100 gives 1.
     *
     * @throws ArithmeticException if an integer or decimal is divided by zero
     */
    @NotNull
    public NumericData div(@NotNull NumericData other) {
        if (isFloatingPoint()) return getDataType().valueOfDouble(doubleValue() / other.doubleValue());
        // Truncates toward zero: -150 / 100 gives -1.
        if (isIntegral()) return getDataType().valueOfNumber(bigDecimalValue().divideToIntegralValue(other.bigDecimalValue()));
        // Decimals divide to 34 significant digits; valueOfNumber then fits the quotient to the
        // type's places.
        return getDataType().valueOfNumber(bigDecimalValue().divide(other.bigDecimalValue(), MathContext.DECIMAL128));
    }

    @NotNull
    public NumericData negate() {
        if (isFloatingPoint()) return getDataType().valueOfDouble(-doubleValue());
        // Can fail when the negated value is out of range, e.g. Int8 -128.
        return getDataType().valueOfNumber(bigDecimalValue().negate());
    }

    protected boolean isFloatingPoint() {
        return false;
    }

    protected boolean isIntegral() {
        return false;
    }

    @Override
    protected int compareToNotNIL(@NotNull T other, @NotNull DataFormatContext context) {
        // Compares by value, ignoring scale, so 1.0 and 1 are equal.
        return bigDecimalValue().compareTo(other.bigDecimalValue());
    }

    /**
     * Formats with the number format of the context's language and the fraction digits of
     * {@link #getMaximumFractionDigits()}.
     */
    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // A new format per call, because NumberFormat instances are not safe to share between
        // threads.
        final NumberFormat format = NumberFormat.getNumberInstance(context.getLanguage().getLocale());
        format.setMinimumFractionDigits(getMinimumFractionDigits());
        format.setMaximumFractionDigits(getMaximumFractionDigits());
        return Text.valueOf(format.format(bigDecimalValue()));
    }

    protected int getMinimumFractionDigits() {
        return 0;
    }

    protected int getMaximumFractionDigits() {
        return 0;
    }

    /**
     * Base of the number types: converts other numbers by value.
     */
    public abstract static class NumericDataType<T extends NumericData> extends AbstractDataType<T> {
        private static final long serialVersionUID = 1L;

        protected NumericDataType(int typeID, @NotNull T instanceNIL) {
            super(typeID, instanceNIL, ParameterCategory.NUMBER);
        }

        /**
         * The value of this type for a number.
         *
         * @throws InvalidDataException if the number does not fit
         */
        @NotNull
        protected abstract T valueOfNumber(@NotNull BigDecimal number);

        /**
         * The value of this type for a double; floating point types keep infinity and NaN.
         */
        @NotNull
        protected T valueOfDouble(double number) {
            // new BigDecimal(double) keeps the exact binary value, so 0.1 arrives as
            // 0.1000000000000000055511151231257827... and valueOfNumber rounds it. Infinity and
            // NaN make the constructor throw NumberFormatException, so types that accept them must
            // override this.
            return valueOfNumber(new BigDecimal(number));
        }

        @NotNull
        public T zero() {
            // Throws for types whose range excludes 0, such as URIPort.
            return valueOfNumber(BigDecimal.ZERO);
        }

        @Override
        @NotNull
        protected T convertNotNIL(@NotNull Data data) {
            // Any number type converts by its exact value; rounding and range checks are left to
            // valueOfNumber.
            if (data instanceof NumericData) return valueOfNumber(((NumericData<?>) data).bigDecimalValue());
            return super.convertNotNIL(data);
        }
    }
}
