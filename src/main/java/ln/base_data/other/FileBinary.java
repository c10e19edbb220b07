/*
 * Wraps file content with its name and media type. It keeps either a known MimeType or, when none
 * matches, the media type text as given, but never both. Every public factory goes through one
 * private valueOf, which returns the shared NIL for an all-empty input and copies the byte array.
 * getBytes copies again, so callers never share the stored array. The binary form is the name, the
 * media type text and a length-prefixed block of bytes; the text form is that binary form in
 * Base64.
 */
package ln.base_data.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Objects;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of a file with its name and media type. A media type that is not one of
 * {@link MimeType} is kept as the user wrote it.
 */
public final class FileBinary extends AbstractUnsortableData<FileBinary> {
    private static final long serialVersionUID = 1L;

    public static final FileBinary NIL = new FileBinary();
    public static final Type TYPE = new Type();

    private final Text fileName;
    private final MimeType mimeType;
    private final Text userDefinedMimeType;
    private final byte[] bytes;

    private FileBinary() {
        super(NIL_INSTANCE);
        this.fileName = Text.NIL;
        this.mimeType = null;
        this.userDefinedMimeType = Text.NIL;
        // NIL gets an empty array rather than null, so getLength and getBytes also work on it.
        this.bytes = new byte[0];
    }

    private FileBinary(@NotNull Text fileName, @Nullable MimeType mimeType, @NotNull Text userDefinedMimeType, @NotNull byte[] bytes) {
        this.fileName = fileName;
        this.mimeType = mimeType;
        // A known type wins and the user text is dropped. For example, "IMAGE/PNG" and "image/png"
        // both become PNG with NIL user text, so the two values compare equal.
        this.userDefinedMimeType = mimeType == null ? userDefinedMimeType : Text.NIL;
        this.bytes = bytes;
    }

    /**
     * The media type is taken from the extension of the file name.
     */
    @NotNull
    public static FileBinary valueOf(@NotNull Text fileName, @NotNull byte[] bytes) {
        // A NIL name is not looked up. inferMimeType takes a name without a dot whole as its
        // extension, so the name "pdf" alone maps to PDF.
        final MimeType mimeType = fileName.isNIL() ? null : MimeType.inferMimeType(fileName.stringValue());
        return valueOf(fileName, mimeType, Text.NIL, bytes);
    }

    /**
     * A media type text that names no {@link MimeType} is kept as user defined; a NIL one is taken
     * from the extension of the file name.
     */
    @NotNull
    public static FileBinary valueOf(@NotNull Text fileName, @NotNull Text mimeType, @NotNull byte[] bytes) {
        if (mimeType.isNIL()) return valueOf(fileName, bytes);
        // forType returns null for an unknown name, and the constructor then keeps the text as
        // user defined.
        return valueOf(fileName, MimeType.forType(mimeType.stringValue()), mimeType, bytes);
    }

    @NotNull
    private static FileBinary valueOf(@NotNull Text fileName, @Nullable MimeType mimeType, @NotNull Text userDefinedMimeType, @NotNull byte[] bytes) {
        // Only an all-empty input maps to NIL; a name alone, or bytes alone, give a non-NIL value.
        if (fileName.isNIL() && bytes.length == 0 && mimeType == null && userDefinedMimeType.isNIL()) return NIL;
        // Cloning keeps later changes to the caller's array out of this value.
        return new FileBinary(fileName, mimeType, userDefinedMimeType, bytes.clone());
    }

    @NotNull
    public Text getFileName() {
        return fileName;
    }

    /**
     * null if the media type is unknown or user defined.
     */
    @Nullable
    public MimeType getMimeType() {
        return mimeType;
    }

    @NotNull
    public Text getUserDefinedMimeType() {
        return userDefinedMimeType;
    }

    /**
     * A copy of the content.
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
    public DataType<FileBinary> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull FileBinary other) {
        // The enum is compared by identity, and the bytes by content rather than by array
        // reference.
        return fileName.equals(other.fileName) && mimeType == other.mimeType
                && userDefinedMimeType.equals(other.userDefinedMimeType) && Arrays.equals(bytes, other.bytes);
    }

    @Override
    protected int hashCodeNotNIL() {
        return Objects.hash(fileName, mimeType, userDefinedMimeType) * 31 + Arrays.hashCode(bytes);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return fileName;
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // writeUTF throws UTFDataFormatException for a string longer than 65535 bytes in modified
        // UTF-8.
        dataOut.writeUTF(fileName.stringValue());
        // A known type writes its first name; for example, XML is stored as application/xml, which
        // forType maps back to XML on decoding.
        dataOut.writeUTF(mimeType != null ? mimeType.getTypes().get(0) : userDefinedMimeType.stringValue());
        // The length prefix lets decoding size its array and read exactly that many bytes.
        dataOut.writeInt(bytes.length);
        dataOut.write(bytes);
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<FileBinary> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(523, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Datei");
        }

        @Override
        protected FileBinary decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final DataInputStream dataIn = new DataInputStream(in);
            final Text fileName = Text.tryValueOf(dataIn.readUTF());
            final Text mimeType = Text.tryValueOf(dataIn.readUTF());
            // readFully throws EOFException if the stream ends before the announced length.
            final byte[] bytes = new byte[dataIn.readInt()];
            dataIn.readFully(bytes);
            // Decoding goes through the public factory, so the media type text is matched against
            // MimeType again and the bytes are copied.
            return valueOf(fileName, mimeType, bytes);
        }

        /**
         * Base64 of the binary form.
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull FileBinary object) {
            return DataTypes64.encode(object);
        }

        @Override
        @NotNull
        protected FileBinary decodeNotNIL(@NotNull String data) throws InvalidDataException {
            return DataTypes64.decode(this, data);
        }
    }
}
