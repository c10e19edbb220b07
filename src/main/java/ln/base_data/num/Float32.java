/*
 * Wraps a 32-bit float as a numeric value whose singleton Type builds it from a BigDecimal, a
 * double, 4 binary bytes or text. No range check applies: oversized input becomes infinity, and
 * NaN and the infinities convert to a zero BigDecimal. Both the text and the binary form read back
 * the same float. NIL is declared before TYPE because the Type constructor passes it to its base.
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
 * A 32 bit floating point number.
 */
public final class Float32 extends FloatData<Float32> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    public static final Float32 NIL = new Float32();
    public static final Float32 ZERO = new Float32(0);
    public static final Float32 POSITIVE_INFINITY = new Float32(Float.POSITIVE_INFINITY);
    public static final Type TYPE = new Type();

    private final float value;

    private Float32() {
        super(NIL_INSTANCE);
        this.value = 0;
    }

    private Float32(float value) {
        this.value = value;
    }

    @NotNull
    public static Float32 valueOf(float value) {
        return new Float32(value);
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        return toBigDecimal(value);
    }

    /**
     * Infinity and NaN have no exact value and give zero.
     */
    private static BigDecimal toBigDecimal(float value) {
        // Float.toString yields the shortest decimal that reads back to the same float, so 0.1f
        // becomes exactly 0.1 rather than its binary expansion 0.100000001490116119384765625.
        return Double.isFinite(value) ? new BigDecimal(Float.toString(value)) : BigDecimal.ZERO;
    }

    @Override
    public double doubleValue() {
        // Widening is exact but exposes the binary error: 0.1f gives 0.10000000149011612.
        return value;
    }

    @Override
    protected int getMaximumFractionDigits() {
        // Seven fraction digits, about the decimal precision a float holds.
        return 7;
    }

    public float floatValue() {
        return value;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Float32 other) {
        // Float.compare makes NaN equal to itself and 0.0 unequal to -0.0, which matches
        // Float.hashCode below.
        return Float.compare(value, other.value) == 0;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Float.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Four bytes via floatToIntBits, so every NaN is written as the one canonical NaN.
        dataOut.writeFloat(value);
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<Float32> getDataType() {
        return TYPE;
    }

    public static final class Type extends NumericData.NumericDataType<Float32> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(134, NIL);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newFloat();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Gleitkommazahl (32 Bit)");
        }

        @Override
        @NotNull
        protected Float32 valueOfNumber(@NotNull BigDecimal number) {
            // Extra digits round to the nearest float and numbers beyond float range become
            // infinity, with no InvalidDataException.
            return valueOf(number.floatValue());
        }

        @Override
        @NotNull
        protected Float32 valueOfDouble(double number) {
            // The narrowing cast rounds to nearest and turns doubles beyond float range into
            // infinity.
            return valueOf((float) number);
        }

        @Override
        @NotNull
        protected Float32 decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return valueOf(new DataInputStream(in).readFloat());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Float32 object) {
            // The text may be in exponent form such as 1.0E10 or read NaN or Infinity; parseFloat
            // accepts each of these back.
            return Float.toString(object.value);
        }

        @Override
        @NotNull
        protected Float32 decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                return valueOf(Float.parseFloat(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
