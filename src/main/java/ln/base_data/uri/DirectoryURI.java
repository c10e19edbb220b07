/*
 * Directory value holding a URIPath. Both valueOf and string decoding, through Type.create, map a
 * NIL path to the NIL singleton. That decoding and the file: URI form come from AbstractPathURI,
 * under type ID 535.
 */
package ln.base_data.uri;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A directory in the file system, known by its path.
 */
public final class DirectoryURI extends AbstractPathURI<DirectoryURI> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be assigned before TYPE, because the Type constructor passes NIL to its super.
     */
    public static final DirectoryURI NIL = new DirectoryURI();
    public static final Type TYPE = new Type();

    private DirectoryURI() {
        super(NIL_INSTANCE);
    }

    private DirectoryURI(@NotNull URIPath path) {
        super(path);
    }

    /**
     * A NIL path gives NIL.
     */
    @NotNull
    public static DirectoryURI valueOf(@NotNull URIPath path) {
        // The private constructor is only called here, so no non-NIL DirectoryURI holds a NIL
        // path.
        return path.isNIL() ? NIL : new DirectoryURI(path);
    }

    @Override
    @NotNull
    public DataType<DirectoryURI> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractPathURI.Type<DirectoryURI> {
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
        protected DirectoryURI create(@NotNull URIPath path) {
            // Decoded paths go through valueOf, so a decoded NIL path yields NIL rather than a
            // wrapper.
            return valueOf(path);
        }
    }
}
