package ln.base_data.uri;

import java.io.File;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A directory in the file system, known by its path.
 */
public final class DirectoryURI extends URIData<DirectoryURI> {
    private static final long serialVersionUID = 1L;

    public static final DirectoryURI NIL = new DirectoryURI();
    public static final Type TYPE = new Type();

    private final URIPath path;

    private DirectoryURI() {
        super(NIL_INSTANCE);
        this.path = URIPath.NIL;
    }

    private DirectoryURI(@NotNull URIPath path) {
        this.path = path;
    }

    /**
     * A NIL path gives NIL.
     */
    @NotNull
    public static DirectoryURI valueOf(@NotNull URIPath path) {
        return path.isNIL() ? NIL : new DirectoryURI(path);
    }

    @NotNull
    public URIPath getPath() {
        return path;
    }

    @Override
    @NotNull
    protected String getURIString() {
        return path.stringValue();
    }

    /**
     * The file: URI of the path.
     */
    @Override
    @NotNull
    public String urlEncoded() {
        return new File(path.stringValue()).toURI().toASCIIString();
    }

    @Override
    @NotNull
    public DataType<DirectoryURI> getDataType() {
        return TYPE;
    }

    public static final class Type extends URIData.Type<DirectoryURI> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(535, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Verzeichnis");
        }

        @Override
        @NotNull
        protected DirectoryURI decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                return valueOf(URIPath.TYPE.decode(data));
            } catch (InvalidDataException e) {
                throw e;
            } catch (ln.base_encode.DecodingException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
