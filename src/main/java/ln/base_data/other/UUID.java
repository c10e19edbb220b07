/*
 * Wraps a java.util.UUID as sortable data whose NIL value holds no UUID. Its type writes a value
 * in binary as the two 64-bit halves of the UUID and as text in the usual string form, and reads
 * both forms back into new instances; equality, hashing and ordering come from the wrapped
 * java.util.UUID.
 */
package ln.base_data.other;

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
 * A universally unique identifier; its string form is the usual 36 characters.
 */
public final class UUID extends SortableData<UUID> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be created before TYPE, since the Type constructor passes NIL on; with the two
     * lines swapped, TYPE would receive null during class initialisation.
     */
    public static final UUID NIL = new UUID();
    public static final Type TYPE = new Type();

    /**
     * Null only in NIL, so each method below that dereferences it depends on not being handed NIL.
     */
    private final java.util.UUID value;

    private UUID() {
        super(NIL_INSTANCE);
        this.value = null;
    }

    private UUID(@NotNull java.util.UUID value) {
        this.value = value;
    }

    @NotNull
    public static UUID valueOf(@NotNull java.util.UUID value) {
        return new UUID(value);
    }

    @Override
    @NotNull
    public DataType<UUID> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull UUID other) {
        return value.equals(other.value);
    }

    @Override
    protected int hashCodeNotNIL() {
        return value.hashCode();
    }

    @Override
    protected int compareToNotNIL(@NotNull UUID other, @NotNull DataFormatContext context) {
        // The format context plays no part; the order is that of java.util.UUID.compareTo.
        return value.compareTo(other.value);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return Text.valueOf(value.toString());
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Big-endian, 16 bytes in all, high half first, as decodeNotNIL reads it back.
        dataOut.writeLong(value.getMostSignificantBits());
        dataOut.writeLong(value.getLeastSignificantBits());
        // The DataOutputStream is flushed, not closed, so its bytes reach out while out itself
        // stays open for the caller.
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<UUID> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(524, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("UUID");
        }

        @Override
        protected UUID decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            final DataInputStream dataIn = new DataInputStream(in);
            // Java evaluates arguments left to right, so the first long read becomes the high
            // half, matching the write order.
            return new UUID(new java.util.UUID(dataIn.readLong(), dataIn.readLong()));
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull UUID object) {
            return object.value.toString();
        }

        @Override
        @NotNull
        protected UUID decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Surrounding whitespace is trimmed; a string that java.util.UUID.fromString
                // rejects with IllegalArgumentException becomes a not-parsable
                // InvalidDataException.
                return new UUID(java.util.UUID.fromString(data.trim()));
            } catch (IllegalArgumentException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
