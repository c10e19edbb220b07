/*
 * Holds the settings of a JDBC connection as six positional fields: driver class name, URI,
 * catalog, scheme, user name and password. valueOf, the getters and the Type's field types all
 * refer to these by index, so a change to the order must be made in all three places.
 */
package ln.base_data.connection;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a JDBC connection: driver class, URL, catalog, schema and credentials.
 */
public final class JDBCConnectionConfig extends AbstractConnectionConfig<JDBCConnectionConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is declared before TYPE because the Type constructor passes NIL to its base; in the
     * reverse order it would get null.
     */
    public static final JDBCConnectionConfig NIL = new JDBCConnectionConfig();
    public static final Type TYPE = new Type();

    private JDBCConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private JDBCConnectionConfig(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static JDBCConnectionConfig valueOf(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name scheme, @NotNull Name userName, @NotNull Password password) {
        // Fixes the indices: 0 driver, 1 URI, 2 catalog, 3 scheme, 4 user name, 5 password.
        return new JDBCConnectionConfig(driverJavaClassName, jdbcURI, catalog, scheme, userName, password);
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
    public Name getScheme() {
        return getField(3);
    }

    @NotNull
    public Name getUserName() {
        return getField(4);
    }

    @NotNull
    public Password getPassword() {
        return getField(5);
    }

    @Override
    @NotNull
    public DataType<JDBCConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractConnectionConfig.Type<JDBCConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(540, NIL, Name.TYPE, Text.TYPE, Name.TYPE, Name.TYPE, Name.TYPE, Password.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("JDBC-Verbindung");
        }

        @Override
        @NotNull
        protected JDBCConnectionConfig create(@NotNull Data[] fields) {
            // Casts each slot to the type at the same position in the constructor's type list.
            // Four of the six are Name, so swapping two Name slots goes unnoticed here and only
            // shows up in the getters' values.
            return valueOf((Name) fields[0], (Text) fields[1], (Name) fields[2], (Name) fields[3], (Name) fields[4], (Password) fields[5]);
        }
    }
}
