/*
 * Holds an arbitrary byte sequence that is copied on the way in and out, so no caller shares the
 * internal array. Equality and hashing compare contents, and the display shows only the byte
 * count. The binary form is a length-prefixed copy of the bytes, and the string form is Base64.
 * Every way in goes through valueOf, which maps null and zero-length input to NIL.
 */
package ln.base_data.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.ParameterCategory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A sequence of bytes. An empty sequence is NIL.
 */
public final class Binary extends AbstractUnsortableData<Binary> {
    private static final long serialVersionUID = 1L;

    public static final Binary NIL = new Binary();
    public static final Type TYPE = new Type();

    /**
     * Owned by this instance: valueOf clones the input before the constructor stores it, and
     * getBytes hands out clones, so the array never changes after construction.
     */
    private final byte[] bytes;

    private Binary() {
        super(NIL_INSTANCE);
        this.bytes = new byte[0];
    }

    private Binary(@NotNull byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The bytes are copied; null and no bytes give NIL.
     */
    @NotNull
    public static Binary valueOf(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? NIL : new Binary(bytes.clone());
    }

    /**
     * A copy of the bytes.
     */
    @NotNull
    public byte[] getBytes() {
        return bytes.clone();
    }

    public int getLength() {
        return bytes.length;
    }

    @Override
    @NotNull
    public DataType<Binary> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Binary other) {
        // Compares by content, so two distinct arrays with the same bytes are equal.
        // hashCodeNotNIL uses Arrays.hashCode to stay consistent with this.
        return Arrays.equals(bytes, other.bytes);
    }

    @Override
    protected int hashCodeNotNIL() {
        return Arrays.hashCode(bytes);
    }

    /**
     * The number of bytes.
     */
    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // For 3 bytes, the template's %1 becomes "3" before translation for the display context.
        return UIText.textDE("%1 Bytes").param("%1", Text.valueOf(Integer.toString(bytes.length))).build()
                .translate(DisplayDataFormatContextManager.getDisplayDataFormatContext(context));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // A 4-byte big-endian length precedes the bytes, so three bytes are written as 00 00 00 03
        // followed by the three bytes. decodeNotNIL reads them back in this order.
        dataOut.writeInt(bytes.length);
        dataOut.write(bytes);
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<Binary> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(522, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newBinary();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Binärdaten");
        }

        @Override
        protected Binary decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            final DataInputStream dataIn = new DataInputStream(in);
            final byte[] bytes = new byte[dataIn.readInt()];
            // readFully waits until the whole announced length has arrived and throws EOFException
            // if the stream ends first. A length of 0 gives NIL through valueOf.
            dataIn.readFully(bytes);
            return valueOf(bytes);
        }

        /**
         * Base64.
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Binary object) {
            return Base64.getEncoder().encodeToString(object.bytes);
        }

        @Override
        @NotNull
        protected Binary decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Whitespace around the text is trimmed first. Malformed Base64 raises
                // IllegalArgumentException, which is reported as not parsable.
                return valueOf(Base64.getDecoder().decode(data.trim()));
            } catch (IllegalArgumentException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
