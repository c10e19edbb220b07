package ln.base_data.connection;

import ln.base_data.Data;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the settings of a connection to an OLAP server (OLAP, MDX, Analysis Services): driver class, URL, catalog and credentials.
 *
 * @param <T> the class of the value itself
 */
public abstract class AbstractOLAPConnectionConfig<T extends AbstractOLAPConnectionConfig<T>> extends AbstractConnectionConfig<T> {
    private static final long serialVersionUID = 1L;

    protected AbstractOLAPConnectionConfig(@NotNull Object nilInstance) {
        super(nilInstance);
    }

    protected AbstractOLAPConnectionConfig(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
        // This field order fixes the indices 0 to 4 used by the getters below and the order of the
        // field types in Type.
        super(driverJavaClassName, jdbcURI, catalog, userName, password);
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

    /**
     * The type of OLAP connection configs; the fields are driver class, URL, catalog, user name and password.
     */
    public abstract static class Type<T extends AbstractOLAPConnectionConfig<T>> extends AbstractConnectionConfig.Type<T> {
        private static final long serialVersionUID = 1L;

        protected Type(int typeID, @NotNull T instanceNIL) {
            // Lists the types in the same order as the constructor's fields: driver class, URL,
            // catalog, user name and password.
            super(typeID, instanceNIL, Name.TYPE, Text.TYPE, Name.TYPE, Name.TYPE, Password.TYPE);
        }

        /**
         * The value of the fields, as the class's {@code valueOf} makes it.
         */
        @NotNull
        protected abstract T create(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password);

        @Override
        @NotNull
        protected final T create(@NotNull Data[] fields) {
            // Casts the fields by position. A field of another class than its position expects
            // throws ClassCastException.
            return create((Name) fields[0], (Text) fields[1], (Name) fields[2], (Name) fields[3], (Password) fields[4]);
        }
    }
}
