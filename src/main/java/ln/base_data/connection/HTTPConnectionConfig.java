/*
 * Holds the settings of an HTTP connection as four positional fields: URI, user, password and
 * timeout in seconds. The getter indices, the argument order of valueOf and the Type's field types
 * must line up, because each refers to the fields only by position.
 */
package ln.base_data.connection;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.num.Int32;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of an HTTP connection: URI, credentials and timeout in seconds.
 */
public final class HTTPConnectionConfig extends AbstractConnectionConfig<HTTPConnectionConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is declared before TYPE because the Type constructor passes NIL to its base; in the
     * reverse order it would get null.
     */
    public static final HTTPConnectionConfig NIL = new HTTPConnectionConfig();
    public static final Type TYPE = new Type();

    private HTTPConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private HTTPConnectionConfig(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static HTTPConnectionConfig valueOf(@NotNull VarChar uri, @NotNull Name user, @NotNull Password password, @NotNull Int32 timeoutInSeconds) {
        // The timeout is stored as given, an Int32 in seconds. The argument order here fixes the
        // indices 0 to 3 used by the getters.
        return new HTTPConnectionConfig(uri, user, password, timeoutInSeconds);
    }

    @NotNull
    public VarChar getUri() {
        return getField(0);
    }

    @NotNull
    public Name getUser() {
        return getField(1);
    }

    @NotNull
    public Password getPassword() {
        return getField(2);
    }

    @NotNull
    public Int32 getTimeoutInSeconds() {
        return getField(3);
    }

    @Override
    @NotNull
    public DataType<HTTPConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractConnectionConfig.Type<HTTPConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(546, NIL, VarChar.TYPE, Name.TYPE, Password.TYPE, Int32.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("HTTP-Verbindung");
        }

        @Override
        @NotNull
        protected HTTPConnectionConfig create(@NotNull Data[] fields) {
            // Casts each slot to the type listed at the same position in the constructor.
            // Reordering one list without the other makes these casts throw ClassCastException.
            return valueOf((VarChar) fields[0], (Name) fields[1], (Password) fields[2], (Int32) fields[3]);
        }
    }
}
