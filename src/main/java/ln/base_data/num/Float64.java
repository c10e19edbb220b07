/*
 * Wraps a Java double as an immutable data value with a NIL instance, and its nested Type builds
 * values from other numbers, from an 8 byte binary form and from the text of Double.toString.
 * Sums, quotients and conversions in the NumericData base call back into Type.valueOfNumber and
 * valueOfDouble. Formatting in the base reads bigDecimalValue and the 15 fraction digits set here.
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
 * A 64 bit floating point number.
 */
public final class Float64 extends FloatData<Float64> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * Declared before TYPE because static fields initialize in textual order, and Type's
     * constructor passes NIL to its base; swapping them would hand it null.
     */
    public static final Float64 NIL = new Float64();
    public static final Type TYPE = new Type();

    private final double value;

    private Float64() {
        super(NIL_INSTANCE);
        this.value = 0;
    }

    private Float64(double value) {
        this.value = value;
    }

    @NotNull
    public static Float64 valueOf(double value) {
        // Each call allocates a new instance, so values must be compared with equals, not with ==.
        return new Float64(value);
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
        // yields BigDecimal 0.1 rather than the long binary expansion that new BigDecimal(0.1)
        // would give.
        return Double.isFinite(value) ? new BigDecimal(Double.toString(value)) : BigDecimal.ZERO;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    protected int getMaximumFractionDigits() {
        // Caps the fraction digits that the base formatter shows, e.g. 1.0/3 prints as
        // 0.333333333333333.
        return 15;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Float64 other) {
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees
        // with Double.hashCode, since that hashes the bit pattern.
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
        final DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeDouble(value);
        // Flushing instead of closing pushes the 8 bytes through and leaves the caller's stream
        // open.
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<Float64> getDataType() {
        return TYPE;
    }

    public static final class Type extends NumericData.NumericDataType<Float64> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(135, NIL);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newDouble();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Gleitkommazahl (64 Bit)");
        }

        @Override
        @NotNull
        protected Float64 valueOfNumber(@NotNull BigDecimal number) {
            // BigDecimal.doubleValue rounds to the nearest double and gives infinity for
            // magnitudes beyond the double range.
            return valueOf(number.doubleValue());
        }

        @Override
        @NotNull
        protected Float64 valueOfDouble(double number) {
            // Overridden because the base route through new BigDecimal(double) throws for NaN and
            // infinity, whereas here they are kept as they are.
            return valueOf(number);
        }

        @Override
        @NotNull
        protected Float64 decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return valueOf(new DataInputStream(in).readDouble());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Float64 object) {
            // Output such as "NaN", "Infinity" or "1.0E10" is read back by Double.parseDouble, so
            // encoding and decoding round-trip.
            return Double.toString(object.value);
        }

        @Override
        @NotNull
        protected Float64 decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                return valueOf(Double.parseDouble(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
