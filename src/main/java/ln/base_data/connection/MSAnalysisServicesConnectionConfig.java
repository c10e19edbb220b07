/*
 * Holds the settings of a connection to Analysis Services. The five fields, their getters and the
 * field types all come from the OLAP base class. This class supplies only its NIL instance, its
 * Type and the five-argument factory, which the base's array-based create calls after casting each
 * field in order.
 */
package ln.base_data.connection;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a connection to Analysis Services: driver class, URL, catalog and credentials.
 */
public final class MSAnalysisServicesConnectionConfig extends AbstractOLAPConnectionConfig<MSAnalysisServicesConnectionConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is declared before TYPE because the Type constructor passes NIL to its base; in the
     * reverse order it would get null.
     */
    public static final MSAnalysisServicesConnectionConfig NIL = new MSAnalysisServicesConnectionConfig();
    public static final Type TYPE = new Type();

    private MSAnalysisServicesConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private MSAnalysisServicesConnectionConfig(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
        super(driverJavaClassName, jdbcURI, catalog, userName, password);
    }

    @NotNull
    public static MSAnalysisServicesConnectionConfig valueOf(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
        return new MSAnalysisServicesConnectionConfig(driverJavaClassName, jdbcURI, catalog, userName, password);
    }

    @Override
    @NotNull
    public DataType<MSAnalysisServicesConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractOLAPConnectionConfig.Type<MSAnalysisServicesConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // The field types are not listed here; the OLAP base Type adds driver class, URI,
            // catalog, user name and password itself.
            super(543, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Analysis-Services-Verbindung");
        }

        @Override
        @NotNull
        protected MSAnalysisServicesConnectionConfig create(@NotNull Name driverJavaClassName, @NotNull Text jdbcURI, @NotNull Name catalog, @NotNull Name userName, @NotNull Password password) {
            // Called by the base Type's create(Data[]) once it has cast the five fields, so here
            // they only need to be passed to valueOf.
            return valueOf(driverJavaClassName, jdbcURI, catalog, userName, password);
        }
    }
}
