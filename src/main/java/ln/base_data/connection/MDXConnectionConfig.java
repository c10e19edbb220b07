package ln.base_data.connection;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a connection that answers MDX queries: driver class, URL, catalog and credentials.
 */
public final class MDXConnectionConfig extends AbstractConnectionConfig<MDXConnectionConfig> {
    private static final long serialVersionUID = 1L;

    public static final MDXConnectionConfig NIL = new MDXConnectionConfig();
    public static final Type TYPE = new Type();

    private MDXConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private MDXConnectionConfig(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static MDXConnectionConfig valueOf(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
        return new MDXConnectionConfig(driverJavaClassName, jdbcURI, catalog, userName, password);
    }

    @NotNull
    public Name getDriverJavaClassName() {
        return getField(0);
    }

    @NotNull
    public Text getJdbcURI() {
        return getField(1);
    }

    @NotNull
    public Name getCatalog() {
        return getField(2);
    }

    @NotNull
    public Name getUserName() {
        return getField(3);
    }

    @NotNull
    public Password getPassword() {
        return getField(4);
    }

    @Override
    @NotNull
    public DataType<MDXConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractConnectionConfig.Type<MDXConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(542, NIL, Name.TYPE, Text.TYPE, Name.TYPE, Name.TYPE, Password.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("MDX-Verbindung");
        }

        @Override
        @NotNull
        protected MDXConnectionConfig create(@NotNull Data[] fields) {
            return valueOf((Name) fields[0], (Text) fields[1], (Name) fields[2], (Name) fields[3], (Password) fields[4]);
        }
    }
}
