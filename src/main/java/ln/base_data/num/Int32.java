/*
 * Wraps a Java int as an immutable integer data value with a NIL instance and shared constants for
 * 0, 1 and 2. Its nested Type builds values from other numbers, from a 4 byte binary form and from
 * decimal text. Being an IntData, it has sums and quotients from the NumericData base computed in
 * BigDecimal and returned through valueOfNumber. So overflow past the int range raises
 * InvalidDataException rather than wrapping.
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
 * A 32 bit signed integer.
 */
public final class Int32 extends IntData<Int32> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * Declared before TYPE, since static fields initialize in order and Type's constructor takes
     * NIL.
     */
    public static final Int32 NIL = new Int32();
    /**
     * These are ordinary values, not NIL; valueOf always allocates and never returns them, so
     * comparisons must use equals.
     */
    public static final Int32 ZERO = new Int32(0);
    public static final Int32 ONE = new Int32(1);
    public static final Int32 TWO = new Int32(2);
    public static final Type TYPE = new Type();

    private final int value;

    private Int32() {
        super(NIL_INSTANCE);
        this.value = 0;
    }

    private Int32(int value) {
        this.value = value;
    }

    @NotNull
    public static Int32 valueOf(int value) {
        return new Int32(value);
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        return BigDecimal.valueOf(value);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Int32 other) {
        return value == other.value;
    }

    @Override
    protected int hashCodeNotNIL() {
        // Integer.hashCode is the value itself.
        return Integer.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Writes 4 bytes, high byte first, which readInt reads back when decoding.
        dataOut.writeInt(value);
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<Int32> getDataType() {
        return TYPE;
    }

    public static final class Type extends NumericData.NumericDataType<Int32> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(132, NIL);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newInteger();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Ganzzahl (32 Bit)");
        }

        @Override
        @NotNull
        protected Int32 valueOfNumber(@NotNull BigDecimal number) {
            try {
                // Rounds half away from zero, so 1.5 gives 2 and 1.49 gives 1; 2147483647.5 rounds
                // to 2147483648, outside the int range, so intValueExact throws and the caller
                // gets InvalidDataException.
                return valueOf(number.setScale(0, java.math.RoundingMode.HALF_UP).intValueExact());
            } catch (ArithmeticException e) {
                throw InvalidDataException.notParsable(number.toPlainString());
            }
        }

        @Override
        @NotNull
        protected Int32 decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return valueOf(new DataInputStream(in).readInt());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Int32 object) {
            return Integer.toString(object.value);
        }

        @Override
        @NotNull
        protected Int32 decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Integer.parseInt accepts "12 " only because of the trim, and rejects "1.0" or
                // any value beyond the int range.
                return valueOf(Integer.parseInt(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
