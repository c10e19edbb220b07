/*
 * Wraps a Java long as an immutable integer data value with a NIL instance and a shared zero
 * constant. Its nested Type builds values from other numbers, from an 8 byte binary form and from
 * decimal text. As an IntData it has sums and quotients from the NumericData base done in
 * BigDecimal and passed back through valueOfNumber. Results outside the long range therefore raise
 * InvalidDataException.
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
 * A 64 bit signed integer.
 */
public final class Int64 extends IntData<Int64> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * Declared before TYPE, since static fields initialize in order and Type's constructor takes
     * NIL.
     */
    public static final Int64 NIL = new Int64();
    /**
     * An ordinary value, not NIL; valueOf allocates anew each time, so use equals.
     */
    public static final Int64 ZERO = new Int64(0);
    public static final Type TYPE = new Type();

    private final long value;

    private Int64() {
        super(NIL_INSTANCE);
        this.value = 0;
    }

    private Int64(long value) {
        this.value = value;
    }

    @NotNull
    public static Int64 valueOf(long value) {
        return new Int64(value);
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        return BigDecimal.valueOf(value);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Int64 other) {
        return value == other.value;
    }

    @Override
    protected int hashCodeNotNIL() {
        // Long.hashCode folds the high 32 bits into the low 32 with XOR.
        return Long.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Writes 8 bytes, high byte first, matching readLong in the binary decode.
        dataOut.writeLong(value);
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<Int64> getDataType() {
        return TYPE;
    }

    public static final class Type extends NumericData.NumericDataType<Int64> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(133, NIL);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newLong();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Ganzzahl (64 Bit)");
        }

        @Override
        @NotNull
        protected Int64 valueOfNumber(@NotNull BigDecimal number) {
            try {
                // Rounds half away from zero, so 9.5 gives 10; 9223372036854775807.5 rounds past
                // the long maximum and longValueExact throws.
                return valueOf(number.setScale(0, java.math.RoundingMode.HALF_UP).longValueExact());
            } catch (ArithmeticException e) {
                throw InvalidDataException.notParsable(number.toPlainString());
            }
        }

        @Override
        @NotNull
        protected Int64 decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return valueOf(new DataInputStream(in).readLong());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Int64 object) {
            return Long.toString(object.value);
        }

        @Override
        @NotNull
        protected Int64 decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Long.parseLong rejects fractions and text beyond the long range, and both become
                // InvalidDataException.
                return valueOf(Long.parseLong(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
