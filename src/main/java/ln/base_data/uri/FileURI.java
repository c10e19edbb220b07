/*
 * File value holding a URIPath. Both valueOf and string decoding, through Type.create, map a NIL
 * path to the NIL singleton. That decoding and the file: URI form come from AbstractPathURI, under
 * type ID 534.
 */
package ln.base_data.uri;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A file in the file system, known by its path.
 */
public final class FileURI extends AbstractPathURI<FileURI> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be assigned before TYPE, because the Type constructor passes NIL to its super.
     */
    public static final FileURI NIL = new FileURI();
    public static final Type TYPE = new Type();

    private FileURI() {
        super(NIL_INSTANCE);
    }

    private FileURI(@NotNull URIPath path) {
        super(path);
    }

    /**
     * A NIL path gives NIL.
     */
    @NotNull
    public static FileURI valueOf(@NotNull URIPath path) {
        // The private constructor is only called here, so no non-NIL FileURI holds a NIL path.
        return path.isNIL() ? NIL : new FileURI(path);
    }

    @Override
    @NotNull
    public DataType<FileURI> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractPathURI.Type<FileURI> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(534, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Datei");
        }

        @Override
        @NotNull
        protected FileURI create(@NotNull URIPath path) {
            // Decoded paths go through valueOf, so a decoded NIL path yields NIL.
            return valueOf(path);
        }
    }
}
