/*
 * Shared logic for the fixed-place decimal classes, which differ only in the scale their Type
 * passes here. A value asks its type for the scale whenever it turns the stored long into a
 * BigDecimal. DecimalDataType converts any BigDecimal by rounding half up, shifting to a whole
 * number and bounding it to 18 digits, and then has the subclass build the instance through
 * valueOfInternal. The binary form is the raw long in 8 bytes; the text form is the plain decimal
 * string, and parsing it goes back through the same rounding path.
 */
package ln.base_data.num;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the decimal data types: numbers of up to 18 digits with a fixed count of decimal places,
 * held as a long scaled by 10^places (the internal value; 1.23 in two places is 123).
 *
 * @param <T> the class of the value itself
 */
public abstract class DecimalData<T extends DecimalData> extends NumericData<T> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;
    /**
     * Eighteen nines, the largest magnitude with 18 digits; it lies below the long maximum of
     * about 9.22 * 10^18, so anything within the bound converts without overflow.
     */
    private static final long MAX_INTERNAL_VALUE = 999_999_999_999_999_999L;

    /**
     * The scaled value; in NIL it is a 0 that carries no meaning.
     */
    private final long value;

    protected DecimalData(@NotNull Object nilInstance) {
        super(nilInstance);
        this.value = 0;
    }

    protected DecimalData(long value) {
        this.value = value;
    }

    @Override
    @NotNull
    public abstract DecimalDataType<T> getDataType();

    /**
     * The value scaled by 10^places.
     */
    public long internalValue() {
        return value;
    }

    public int getDecimalPlaces() {
        return getDataType().getDecimalPlaces();
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        // BigDecimal.valueOf(unscaled, scale) is exact with no floating point step: internal 123
        // with 2 places gives 1.23.
        return BigDecimal.valueOf(value, getDecimalPlaces());
    }

    @Override
    protected int getMinimumFractionDigits() {
        return getDecimalPlaces();
    }

    @Override
    protected int getMaximumFractionDigits() {
        return getDecimalPlaces();
    }

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        // Compares scaled longs only; both sides are the same T and so share a scale, and 1.2 and
        // 1.20 in one type are the same long.
        return value == other.internalValue();
    }

    @Override
    protected int hashCodeNotNIL() {
        return Long.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    /**
     * Writes the long as 8 big-endian bytes; flush pushes them on to the given stream, which stays
     * open for the caller.
     */
    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeLong(value);
        dataOut.flush();
    }

    /**
     * Base of the decimal types. Numbers are rounded half up to the decimal places of the type.
     */
    public abstract static class DecimalDataType<T extends DecimalData> extends NumericDataType<T> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        /**
         * Scale of every value of this type, used for rounding input, for BigDecimal conversion
         * and for the JDBC decimal type.
         */
        private final int decimalPlaces;

        protected DecimalDataType(int typeID, @NotNull T instanceNIL, int decimalPlaces) {
            super(typeID, instanceNIL);
            this.decimalPlaces = decimalPlaces;
        }

        public int getDecimalPlaces() {
            return decimalPlaces;
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newDecimalType(decimalPlaces);
        }

        /**
         * The value of the given internal value.
         */
        @NotNull
        protected abstract T valueOfInternal(long internalValue);

        /**
         * @throws InvalidDataException if the number has more than 18 digits in this type
         */
        @Override
        @NotNull
        protected T valueOfNumber(@NotNull BigDecimal number) {
            // Rounding comes before the shift, so 1.005 with 2 places becomes 1.01 and then 101;
            // HALF_UP rounds away from zero, so -1.005 gives -101. After movePointRight the scale
            // is 0, a whole number.
            final BigDecimal scaled = number.setScale(decimalPlaces, RoundingMode.HALF_UP).movePointRight(decimalPlaces);
            // The bound is checked on the BigDecimal before any long conversion, so 10^16 in two
            // places, which scales to 10^18, raises InvalidDataException instead of overflowing.
            if (scaled.abs().compareTo(BigDecimal.valueOf(MAX_INTERNAL_VALUE)) > 0) {
                throw InvalidDataException.notParsable(number.toPlainString());
            }
            // Within the bound the scaled number is whole and fits a long, so longValueExact
            // cannot throw here.
            return valueOfInternal(scaled.longValueExact());
        }

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            // Reads back the 8 bytes of streamToNotNIL, throwing EOFException if fewer remain; the
            // version byte is not consulted, and the long bypasses the range check of
            // valueOfNumber.
            return valueOfInternal(new DataInputStream(in).readLong());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull T object) {
            // toPlainString avoids exponent notation, so internal 1 in 10 places gives
            // 0.0000000001 rather than 1E-10, and zeros up to the scale are kept, as in 1.50 for
            // two places.
            return object.bigDecimalValue().toPlainString();
        }

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Trimming lets padded text parse; BigDecimal also accepts exponent forms such as
                // 1.5E2, and the result passes through the rounding and bound of valueOfNumber.
                return valueOfNumber(new BigDecimal(data.trim()));
            } catch (NumberFormatException e) {
                // Malformed text becomes InvalidDataException carrying the raw input; out-of-range
                // text already throws it from valueOfNumber.
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
