/*
 * Holds the file URI that a file-system connection reads or writes, as a single field at index 0.
 * A NIL instance and a Type round it out, and the Type rebuilds a value from a one-element field
 * array through valueOf.
 */
package ln.base_data.connection;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.uri.FileURI;

import org.jetbrains.annotations.NotNull;

/**
 * The file that a connection to the file system reads or writes.
 */
public final class FileSystemConnectionConfig extends AbstractConnectionConfig<FileSystemConnectionConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is declared before TYPE because the Type constructor passes NIL to its base; in the
     * reverse order it would get null.
     */
    public static final FileSystemConnectionConfig NIL = new FileSystemConnectionConfig();
    public static final Type TYPE = new Type();

    private FileSystemConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private FileSystemConnectionConfig(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static FileSystemConnectionConfig valueOf(@NotNull FileURI fileURI) {
        return new FileSystemConnectionConfig(fileURI);
    }

    @NotNull
    public FileURI getFileURI() {
        return getField(0);
    }

    @Override
    @NotNull
    public DataType<FileSystemConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractConnectionConfig.Type<FileSystemConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(545, NIL, FileURI.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dateisystem");
        }

        @Override
        @NotNull
        protected FileSystemConnectionConfig create(@NotNull Data[] fields) {
            // The array holds one FileURI, in the slot of the single field type given to the
            // constructor; another type there makes the cast throw ClassCastException.
            return valueOf((FileURI) fields[0]);
        }
    }
}
