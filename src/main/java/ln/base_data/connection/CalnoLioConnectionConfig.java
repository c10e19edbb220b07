/*
 * Holds the settings of a connection to the product's server as seven positional fields: host,
 * port, database, SSL flag, timeout and user credentials. valueOf wraps the boolean and int into
 * Bool and Int32, and the getters unwrap them. The indices in the getters, the argument order of
 * valueOf and the Type's type list must therefore stay aligned.
 */
package ln.base_data.connection;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.num.Int32;
import ln.base_data.num.URIPort;
import ln.base_data.other.Bool;
import ln.base_data.text.ID;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.URIHost;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a connection to a server of the product: host, port, database, SSL, timeout in
 * seconds and credentials.
 */
public final class CalnoLioConnectionConfig extends AbstractConnectionConfig<CalnoLioConnectionConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be created before TYPE, since the Type constructor hands NIL to its base and would
     * otherwise get null.
     */
    public static final CalnoLioConnectionConfig NIL = new CalnoLioConnectionConfig();
    public static final Type TYPE = new Type();

    private CalnoLioConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private CalnoLioConnectionConfig(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static CalnoLioConnectionConfig valueOf(@NotNull URIHost host, @NotNull URIPort port, @NotNull ID database, boolean ssl,
            int timeout, @NotNull Name user, @NotNull Password password) {
        // The field order here is 0 host, 1 port, 2 database, 3 SSL, 4 timeout, 5 user, 6
        // password. For example, ssl=true and timeout=30 are stored as Bool true and Int32 30.
        return new CalnoLioConnectionConfig(host, port, database, Bool.valueOf(ssl), Int32.valueOf(timeout), user, password);
    }

    @NotNull
    public URIHost getHost() {
        return getField(0);
    }

    /**
     * NIL for the default port of the protocol.
     */
    @NotNull
    public URIPort getPort() {
        return getField(1);
    }

    @NotNull
    public ID getDatabase() {
        return getField(2);
    }

    public boolean isSSL() {
        return ((Bool) getField(3)).isTrue();
    }

    /**
     * In seconds.
     */
    public int getTimeout() {
        return ((Int32) getField(4)).intValue();
    }

    @NotNull
    public Name getUser() {
        return getField(5);
    }

    @NotNull
    public Password getPassword() {
        return getField(6);
    }

    /**
     * Whether a connection can be tried: not NIL, with a host and a database.
     */
    public boolean isValidConfiguration() {
        // The NIL check runs first, so the host and database getters are reached only on a non-NIL
        // config. A config whose host or database is NIL also yields false.
        return !isNIL() && !getHost().isNIL() && !getDatabase().isNIL();
    }

    @Override
    @NotNull
    public DataType<CalnoLioConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractConnectionConfig.Type<CalnoLioConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(548, NIL, URIHost.TYPE, URIPort.TYPE, ID.TYPE, Bool.TYPE, Int32.TYPE, Name.TYPE, Password.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Server-Verbindung");
        }

        @Override
        @NotNull
        protected CalnoLioConnectionConfig create(@NotNull Data[] fields) {
            // Builds from the field array as given, without valueOf, because the SSL and timeout
            // slots already hold a Bool and an Int32.
            return new CalnoLioConnectionConfig(fields);
        }
    }
}
