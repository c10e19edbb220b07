/*
 * Holds the settings of a plain OLAP connection. The five fields, their getters and the field
 * types all come from the OLAP base class. This class supplies only its NIL instance, its Type and
 * the five-argument factory, which the base's array-based create calls after casting each field.
 */
package ln.base_data.connection;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of an OLAP connection: driver class, URL, catalog and credentials.
 */
public final class OLAPConnectionConfig extends AbstractOLAPConnectionConfig<OLAPConnectionConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is declared before TYPE because the Type constructor passes NIL to its base; in the
     * reverse order it would get null.
     */
    public static final OLAPConnectionConfig NIL = new OLAPConnectionConfig();
    public static final Type TYPE = new Type();

    private OLAPConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private OLAPConnectionConfig(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
        super(driverJavaClassName, jdbcURI, catalog, userName, password);
    }

    @NotNull
    public static OLAPConnectionConfig valueOf(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
        return new OLAPConnectionConfig(driverJavaClassName, jdbcURI, catalog, userName, password);
    }

    @Override
    @NotNull
    public DataType<OLAPConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractOLAPConnectionConfig.Type<OLAPConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(541, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("OLAP-Verbindung");
        }

        @Override
        @NotNull
        protected OLAPConnectionConfig create(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
            // Called by the base Type's create(Data[]) once it has cast the five fields, so here
            // they only need to be passed to valueOf.
            return valueOf(driverJavaClassName, jdbcURI, catalog, userName, password);
        }
    }
}
