/*
 * Holds the settings of an SMTP connection as five positional fields: host, port, user name,
 * password and encryption type. The encryption type is kept as a VarChar holding the enum
 * constant's name. valueOf converts the enum to that name and getEncryptionType parses it back, so
 * the stored strings and the enum constants must stay in step.
 */
package ln.base_data.connection;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.num.URIPort;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.URIHost;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a connection to an SMTP server: host, port, credentials and encryption.
 */
public final class SMTPConnectionConfig extends AbstractConnectionConfig<SMTPConnectionConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is declared before TYPE because the Type constructor passes NIL to its base; in the
     * reverse order it would get null.
     */
    public static final SMTPConnectionConfig NIL = new SMTPConnectionConfig();
    public static final Type TYPE = new Type();

    /**
     * How the connection to the server is secured.
     */
    public enum EncryptionType {
        /** Plain text. */
        NONE,
        /** Plain text switched to TLS by the STARTTLS command. */
        STARTTLS
    }

    private SMTPConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private SMTPConnectionConfig(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static SMTPConnectionConfig valueOf(@NotNull URIHost host, @NotNull URIPort port, @NotNull Name userName,
            @NotNull Password password, @NotNull EncryptionType encryptionType) {
        // The encryption type is stored as a VarChar of the constant's name; for example, STARTTLS
        // becomes "STARTTLS" at index 4.
        return new SMTPConnectionConfig(host, port, userName, password, VarChar.valueOf(encryptionType.name()));
    }

    @NotNull
    public URIHost getHost() {
        return getField(0);
    }

    @NotNull
    public URIPort getPort() {
        return getField(1);
    }

    @NotNull
    public Name getUserName() {
        return getField(2);
    }

    @NotNull
    public Password getPassword() {
        return getField(3);
    }

    @NotNull
    public EncryptionType getEncryptionType() {
        // Parses the stored name back with EncryptionType.valueOf, which throws
        // IllegalArgumentException for a name that matches no constant. Renaming a constant
        // therefore breaks values stored under the old name.
        return EncryptionType.valueOf(((VarChar) getField(4)).stringValue());
    }

    @Override
    @NotNull
    public DataType<SMTPConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractConnectionConfig.Type<SMTPConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(547, NIL, URIHost.TYPE, URIPort.TYPE, Name.TYPE, Password.TYPE, VarChar.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("SMTP-Verbindung");
        }

        @Override
        @NotNull
        protected SMTPConnectionConfig create(@NotNull Data[] fields) {
            // Builds from the field array as given, since the encryption slot already holds the
            // VarChar name rather than the enum.
            return new SMTPConnectionConfig(fields);
        }
    }
}
