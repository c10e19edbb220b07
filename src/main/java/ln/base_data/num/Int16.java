/*
 * Wraps a Java short as an immutable integer data value with a NIL instance, and its nested Type
 * builds values from other numbers, from a 2 byte binary form and from decimal text. Because it is
 * an IntData, the NumericData base computes sums and quotients as BigDecimal and passes them back
 * through valueOfNumber. A result outside -32768 to 32767 therefore throws InvalidDataException
 * instead of wrapping around.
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
 * A 16 bit signed integer.
 */
public final class Int16 extends IntData<Int16> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * Declared before TYPE, since static fields initialize in order and Type's constructor takes
     * NIL.
     */
    public static final Int16 NIL = new Int16();
    public static final Type TYPE = new Type();

    private final short value;

    private Int16() {
        super(NIL_INSTANCE);
        this.value = 0;
    }

    private Int16(short value) {
        this.value = value;
    }

    @NotNull
    public static Int16 valueOf(short value) {
        // A new instance on every call, so compare with equals.
        return new Int16(value);
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        return BigDecimal.valueOf(value);
    }

    public short shortValue() {
        return value;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Int16 other) {
        return value == other.value;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Short.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Writes 2 bytes, high byte first, which is the layout readShort expects when decoding.
        dataOut.writeShort(value);
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<Int16> getDataType() {
        return TYPE;
    }

    public static final class Type extends NumericData.NumericDataType<Int16> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(131, NIL);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newShort();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Ganzzahl (16 Bit)");
        }

        @Override
        @NotNull
        protected Int16 valueOfNumber(@NotNull BigDecimal number) {
            try {
                // Rounds half away from zero to a whole number, so 2.5 gives 3 and -2.5 gives -3;
                // 32767.6 rounds to 32768, which shortValueExact rejects.
                return valueOf(number.setScale(0, java.math.RoundingMode.HALF_UP).shortValueExact());
            } catch (ArithmeticException e) {
                // toPlainString keeps the message free of exponent notation, e.g. 1E+5 shows as
                // 100000.
                throw InvalidDataException.notParsable(number.toPlainString());
            }
        }

        @Override
        @NotNull
        protected Int16 decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return valueOf(new DataInputStream(in).readShort());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Int16 object) {
            return Short.toString(object.value);
        }

        @Override
        @NotNull
        protected Int16 decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Short.parseShort rejects fractions such as "1.5" and out-of-range text such as
                // "40000", and both end in InvalidDataException.
                return valueOf(Short.parseShort(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
