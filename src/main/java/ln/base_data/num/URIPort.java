/*
 * Holds a network port number as integer data and accepts only 1 to 65535. Every way in goes
 * through tryValueOf: valueOf turns its rejection into IllegalArgumentException, and the nested
 * Type rebuilds values from numbers, streams and strings with the same check. The binary form is
 * the port as one 4-byte big-endian int, and the string form is its decimal digits. NIL holds 0,
 * which no factory accepts.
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
 * The port of a URI, 1 to 65535.
 */
public final class URIPort extends IntData<URIPort> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * NIL must be declared before TYPE, because static fields initialize in textual order and the
     * Type constructor is passed NIL; swapping them would hand it null.
     */
    public static final URIPort NIL = new URIPort();
    public static final Type TYPE = new Type();

    private final int value;

    private URIPort() {
        super(NIL_INSTANCE);
        this.value = 0;
    }

    private URIPort(int value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException if the value is not a port number
     */
    @NotNull
    public static URIPort valueOf(int value) {
        try {
            return tryValueOf(value);
        } catch (InvalidDataException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @NotNull
    public static URIPort tryValueOf(int value) throws InvalidDataException {
        // Both bounds are inclusive, so 1 and 65535 pass while 0 and 65536 are rejected. The error
        // carries the value's decimal text.
        if (value < 1 || value > 65535) throw InvalidDataException.notParsable(String.valueOf(value));
        return new URIPort(value);
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        return BigDecimal.valueOf(value);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull URIPort other) {
        return value == other.value;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Integer.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Four bytes, big-endian, matching the readInt in Type.decodeNotNIL.
        dataOut.writeInt(value);
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<URIPort> getDataType() {
        return TYPE;
    }

    public static final class Type extends NumericData.NumericDataType<URIPort> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(161, NIL);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newInteger();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Port");
        }

        @Override
        @NotNull
        protected URIPort valueOfNumber(@NotNull BigDecimal number) {
            try {
                // Rounds to a whole number half up, then intValueExact rejects anything outside
                // int range with ArithmeticException, which is reported as not parsable. For
                // example, 80.5 becomes 81, 0.4 becomes 0 and fails the range check, and
                // 3000000000 fails intValueExact.
                return tryValueOf(number.setScale(0, java.math.RoundingMode.HALF_UP).intValueExact());
            } catch (ArithmeticException e) {
                throw InvalidDataException.notParsable(number.toPlainString());
            }
        }

        @Override
        @NotNull
        protected URIPort decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            // Goes through valueOf, so an int read outside 1 to 65535 surfaces as
            // IllegalArgumentException rather than InvalidDataException.
            return valueOf(new DataInputStream(in).readInt());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull URIPort object) {
            return Integer.toString(object.value);
        }

        @Override
        @NotNull
        protected URIPort decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Surrounding whitespace is ignored, so " 443 " gives port 443. "abc" is not
                // parsable, and "70000" parses but fails the range check.
                return tryValueOf(Integer.parseInt(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
