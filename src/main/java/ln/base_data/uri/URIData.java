package ln.base_data.uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the URI data types: a value is known by its string form.
 *
 * @param <T> the class of the value itself
 */
public abstract class URIData<T extends URIData<T>> extends SortableData<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Used only for the NIL instance of each subclass.
     */
    protected URIData(@NotNull Object nilInstance) {
        super(nilInstance);
    }

    /**
     * Used for every value other than NIL.
     */
    protected URIData() {
    }

    /**
     * The string form, as the user writes it.
     */
    @NotNull
    protected abstract String getURIString();

    /**
     * The URI with all characters outside US-ASCII percent-encoded, as sent over the network.
     */
    @NotNull
    public abstract String urlEncoded();

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        // Equality, hash and order all use the same string, so they stay consistent. Spellings
        // that differ only in case or escaping are different values.
        return getURIString().equals(other.getURIString());
    }

    @Override
    protected int hashCodeNotNIL() {
        return getURIString().hashCode();
    }

    @Override
    protected int compareToNotNIL(@NotNull T other, @NotNull DataFormatContext context) {
        // Plain String order by UTF-16 code units; the context's locale plays no part.
        return getURIString().compareTo(other.getURIString());
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return Text.safeValueOf(getURIString());
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        // Version 1 is the single writeUTF string below. Type.decodeNotNIL reads every version
        // that way.
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // writeUTF takes at most 65535 bytes of modified UTF-8; a longer string throws
        // UTFDataFormatException.
        dataOut.writeUTF(getURIString());
        // Flushes through to out, which stays open; it belongs to the caller.
        dataOut.flush();
    }

    /**
     * The type of URI data; the string form is that of {@link #getURIString()}.
     */
    public abstract static class Type<T extends URIData<T>> extends AbstractDataType<T> {
        private static final long serialVersionUID = 1L;

        protected Type(int typeID, @NotNull T instanceNIL) {
            super(typeID, instanceNIL, ParameterCategory.STRING);
        }

        @Override
        protected T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            // Reads back what streamToNotNIL wrote and runs it through the same checks as text
            // input.
            return decodeNotNIL(new DataInputStream(in).readUTF());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull T object) {
            // The stored text is the string form, so encode followed by decode gives an equal
            // value.
            return object.getURIString();
        }

        @Override
        @NotNull
        protected abstract T decodeNotNIL(@NotNull String data) throws InvalidDataException;
    }
}
