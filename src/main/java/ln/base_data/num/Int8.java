/*
 * Wraps a Java byte as an immutable integer data value with a NIL instance, and its nested Type
 * builds values from other numbers, from a 1 byte binary form and from decimal text. As an IntData
 * it has results of sums and quotients in the NumericData base computed in BigDecimal and passed
 * back through valueOfNumber. A result outside -128 to 127 throws InvalidDataException instead of
 * wrapping.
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
 * An 8 bit signed integer.
 */
public final class Int8 extends IntData<Int8> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * Declared before TYPE, since static fields initialize in order and Type's constructor takes
     * NIL.
     */
    public static final Int8 NIL = new Int8();
    public static final Type TYPE = new Type();

    private final byte value;

    private Int8() {
        super(NIL_INSTANCE);
        this.value = 0;
    }

    private Int8(byte value) {
        this.value = value;
    }

    @NotNull
    public static Int8 valueOf(byte value) {
        // A new instance on every call, so compare with equals.
        return new Int8(value);
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        return BigDecimal.valueOf(value);
    }

    public byte byteValue() {
        return value;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Int8 other) {
        return value == other.value;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Byte.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // writeByte writes the low 8 bits, a single byte that readByte reads back as the same
        // signed value.
        dataOut.writeByte(value);
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<Int8> getDataType() {
        return TYPE;
    }

    public static final class Type extends NumericData.NumericDataType<Int8> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(130, NIL);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newByte();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Ganzzahl (8 Bit)");
        }

        @Override
        @NotNull
        protected Int8 valueOfNumber(@NotNull BigDecimal number) {
            try {
                // Rounds half away from zero before the range check: -128.4 gives -128 and fits,
                // while 127.5 gives 128 and byteValueExact throws.
                return valueOf(number.setScale(0, java.math.RoundingMode.HALF_UP).byteValueExact());
            } catch (ArithmeticException e) {
                // toPlainString keeps the message free of exponent notation.
                throw InvalidDataException.notParsable(number.toPlainString());
            }
        }

        @Override
        @NotNull
        protected Int8 decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return valueOf(new DataInputStream(in).readByte());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Int8 object) {
            return Byte.toString(object.value);
        }

        @Override
        @NotNull
        protected Int8 decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Byte.parseByte rejects "200" and "1.5", and both become InvalidDataException.
                return valueOf(Byte.parseByte(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
