/*
 * Holds the settings of a connection that answers MDX queries. The five fields, their getters and
 * the field types all live in the OLAP base class. This class supplies only its NIL instance, its
 * Type and the five-argument factory, which the base's array-based create calls after casting each
 * field.
 */
package ln.base_data.connection;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a connection that answers MDX queries: driver class, URL, catalog and credentials.
 */
public final class MDXConnectionConfig extends AbstractOLAPConnectionConfig<MDXConnectionConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is declared before TYPE because the Type constructor passes NIL to its base; in the
     * reverse order it would get null.
     */
    public static final MDXConnectionConfig NIL = new MDXConnectionConfig();
    public static final Type TYPE = new Type();

    private MDXConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private MDXConnectionConfig(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
        super(driverJavaClassName, jdbcURI, catalog, userName, password);
    }

    @NotNull
    public static MDXConnectionConfig valueOf(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
        return new MDXConnectionConfig(driverJavaClassName, jdbcURI, catalog, userName, password);
    }

    @Override
    @NotNull
    public DataType<MDXConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractOLAPConnectionConfig.Type<MDXConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(542, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("MDX-Verbindung");
        }

        @Override
        @NotNull
        protected MDXConnectionConfig create(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
            // Called by the base Type's create(Data[]) once it has cast the five fields, so here
            // they only need to be passed to valueOf.
            return valueOf(driverJavaClassName, jdbcURI, catalog, userName, password);
        }
    }
}
