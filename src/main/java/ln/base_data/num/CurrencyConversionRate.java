/*
 * Wraps an exchange rate held as a double. The private value constructor is called only from
 * tryValueOf, and every way in passes through it: valueOf, the Type's number and double
 * conversions, and binary and string decoding. So the same positive-and-finite check applies to
 * values read from streams or parsed from text. The binary form of a value is the 8-byte double
 * that streamToNotNIL writes and decodeNotNIL reads back.
 */
package ln.base_data.num;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * The rate that converts an amount of one currency into another: a positive, finite number.
 */
public final class CurrencyConversionRate extends FloatData<CurrencyConversionRate> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    public static final CurrencyConversionRate NIL = new CurrencyConversionRate();
    public static final Type TYPE = new Type();

    private final double value;

    private CurrencyConversionRate() {
        super(NIL_INSTANCE);
        // NIL holds 0, a value that tryValueOf never accepts, so NIL cannot be confused with a
        // real rate.
        this.value = 0;
    }

    private CurrencyConversionRate(double value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException if the value is not a rate
     */
    @NotNull
    public static CurrencyConversionRate valueOf(double value) {
        try {
            return tryValueOf(value);
        } catch (InvalidDataException e) {
            // Turns the checked failure into an unchecked one and keeps its message and cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @NotNull
    public static CurrencyConversionRate tryValueOf(double value) throws InvalidDataException {
        // !(value > 0) is also true for NaN, because every comparison with NaN is false. So 0,
        // -1.5 and NaN fail here, infinity fails the second test, and a value such as 1.08 passes.
        if (!(value > 0) || Double.isInfinite(value)) throw InvalidDataException.notParsable(String.valueOf(value));
        return new CurrencyConversionRate(value);
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        return toBigDecimal(value);
    }

    /**
     * Infinity and NaN have no exact value and give zero.
     */
    private static BigDecimal toBigDecimal(double value) {
        // Double.toString gives the shortest decimal that reads back as the same double, so 0.1
        // becomes exactly 0.1 rather than the long binary expansion that new BigDecimal(0.1) would
        // give.
        return Double.isFinite(value) ? new BigDecimal(Double.toString(value)) : BigDecimal.ZERO;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    protected int getMaximumFractionDigits() {
        return 15;
    }

    public double getRate() {
        return value;
    }

    /**
     * The rate of the opposite conversion, 1 / rate; 0 for NIL.
     */
    public double getInvertedRate() {
        // The NIL check avoids 1 / 0, which would give Infinity. For a rate of 1.25 the result is
        // 0.8.
        return isNIL() ? 0 : 1 / value;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull CurrencyConversionRate other) {
        // Double.compare matches Double.hashCode in hashCodeNotNIL, so rates that are equal here
        // also have equal hash codes.
        return Double.compare(value, other.value) == 0;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Double.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // Flushes but does not close the wrapper, so the bytes reach the caller's stream and that
        // stream stays open.
        final DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeDouble(value);
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<CurrencyConversionRate> getDataType() {
        return TYPE;
    }

    public static final class Type extends NumericData.NumericDataType<CurrencyConversionRate> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(162, NIL);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            // The rate is stored as a double column, whatever the constraints are.
            return factory.newDouble();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Wechselkurs");
        }

        @Override
        @NotNull
        protected CurrencyConversionRate valueOfNumber(@NotNull BigDecimal number) {
            // Converting to double may round a number with many digits to the nearest double, and
            // the result is then checked like any other rate.
            return tryValueOf(number.doubleValue());
        }

        @Override
        @NotNull
        protected CurrencyConversionRate valueOfDouble(double number) {
            return tryValueOf(number);
        }

        @Override
        @NotNull
        protected CurrencyConversionRate decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            // Reads the 8 bytes that streamToNotNIL wrote; the version byte is not consulted.
            return tryValueOf(new DataInputStream(in).readDouble());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull CurrencyConversionRate object) {
            return Double.toString(object.value);
        }

        @Override
        @NotNull
        protected CurrencyConversionRate decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Trims the text first, so " 1.5 " gives 1.5. "Infinity" parses as a double but is
                // then rejected by tryValueOf, and unparsable text becomes notParsable.
                return tryValueOf(Double.parseDouble(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
