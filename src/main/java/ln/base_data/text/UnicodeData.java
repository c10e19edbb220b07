package ln.base_data.text;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Collator;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.locale.DataFormatContext;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the string data types. The NIL value holds the empty string, so every non-NIL value holds
 * at least one character.
 *
 * @param <T> the class of the value itself
 */
public abstract class UnicodeData<T extends UnicodeData> extends SortableData<T> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    private final String value;

    protected UnicodeData(@NotNull Object nilInstance) {
        super(nilInstance);
        // NIL always holds "", which is why isEmpty is true for NIL.
        this.value = "";
    }

    protected UnicodeData(@NotNull String value) {
        this.value = value;
    }

    @NotNull
    public String stringValue() {
        return value;
    }

    /**
     * Whether the string is empty, as for NIL.
     */
    public boolean isEmpty() {
        return value.isEmpty();
    }

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        return value.equals(other.stringValue());
    }

    @Override
    protected int hashCodeNotNIL() {
        return value.hashCode();
    }

    /**
     * Orders by the rules of the context's language.
     */
    @Override
    protected int compareToNotNIL(@NotNull T other, @NotNull DataFormatContext context) {
        final int result = Collator.getInstance(context.getLanguage().getLocale()).compare(value, other.stringValue());
        // The collator may rank distinct strings as equal; the plain comparison then breaks the
        // tie, so 0 comes only for equal strings, in line with equalsNotNIL.
        return result != 0 ? result : value.compareTo(other.stringValue());
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return Text.safeValueOf(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // The length written is in UTF-8 bytes, not chars: "€" is written as the int 3, then 3
        // bytes.
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        final DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeInt(bytes.length);
        dataOut.write(bytes);
        // Flushed rather than closed, so the caller's stream stays open.
        dataOut.flush();
    }

    /**
     * Base of the types of string data: the string form is the string itself.
     */
    public abstract static class Type<T extends UnicodeData> extends AbstractDataType<T> {
        private static final long serialVersionUID = 1L;

        protected Type(int typeID, @NotNull T instanceNIL) {
            super(typeID, instanceNIL, ParameterCategory.STRING);
        }

        /**
         * Creates a value from a non-empty string.
         *
         * @throws InvalidDataException if the string is not valid for this type
         */
        @NotNull
        protected abstract T create(@NotNull String value) throws InvalidDataException;

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final DataInputStream dataIn = new DataInputStream(in);
            // Read in the order streamToNotNIL wrote it: a 4-byte length, then that many bytes.
            final byte[] bytes = new byte[dataIn.readInt()];
            dataIn.readFully(bytes);
            // Going through create applies the subtype's checks, so stored text that is not valid
            // for the type fails to decode.
            return create(new String(bytes, StandardCharsets.UTF_8));
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull T object) {
            return object.stringValue();
        }

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull String data) throws InvalidDataException {
            return create(data);
        }
    }
}
