/*
 * Wraps a long object ID as sortable data: values from valueOf are compared numerically and equal
 * by value, and NIL is one shared instance built by the private no-arg constructor. The binary
 * form is the long as eight bytes, written by streamToNotNIL and read back by Type's stream
 * decoder. The string form is the plain decimal number, which Type's string decoder parses back
 * after trimming.
 */
package ln.base_data.identifier;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * The object ID of an element of the database: a number that names it, not a quantity.
 */
public final class OID extends SortableData<OID> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * NIL must be declared before TYPE, since the Type constructor passes NIL to its super
     * constructor and would get null if TYPE were created first.
     */
    public static final OID NIL = new OID();
    public static final Type TYPE = new Type();

    private final long value;

    private OID() {
        super(NIL_INSTANCE);
        // The NIL instance holds 0; formatting, comparison and streaming all read value only
        // through the NotNIL methods.
        this.value = 0;
    }

    private OID(long value) {
        this.value = value;
    }

    @NotNull
    public static OID valueOf(long value) {
        return new OID(value);
    }

    public long longValue() {
        return value;
    }

    @Override
    @NotNull
    public DataType<OID> getDataType() {
        return TYPE;
    }

    @Override
    protected int compareToNotNIL(@NotNull OID other, @NotNull DataFormatContext context) {
        // Long.compare gives the numeric order without the overflow a subtraction could cause; the
        // context is not used, so the order is the same in every language.
        return Long.compare(value, other.value);
    }

    /**
     * Shown without grouping, e.g. "1234567".
     */
    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return Text.valueOf(Long.toString(value));
    }

    @Override
    protected boolean equalsNotNIL(@NotNull OID other) {
        return value == other.value;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Long.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Writes exactly eight bytes, high byte first, the form DataInputStream.readLong reads
        // back in Type.
        dataOut.writeLong(value);
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<OID> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(117, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("OID");
        }

        @Override
        @NotNull
        protected OID decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return valueOf(new DataInputStream(in).readLong());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull OID object) {
            return Long.toString(object.value);
        }

        @Override
        @NotNull
        protected OID decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Surrounding whitespace is allowed, so " 42 " gives 42; text such as "4x", an
                // empty string or a number outside the long range throws NumberFormatException,
                // which becomes InvalidDataException.
                return valueOf(Long.parseLong(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
