/*
 * Holds SMTP connection settings (host, port, encryption mode, user, password) as a Data value
 * that serves as its own Java and display object. The password sits in an OTPEncryptedString and
 * is read or written only through it. getXMLElement and the LNElement constructor form a pair:
 * user and password pass through ParserJDBCConnection.encode on write and decode on read, and the
 * encryption mode is stored by enum name. The nested Type creates values from XML or passes
 * existing instances through, and EncryptionType supplies localized labels for the modes.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.jdbc.ParserJDBCConnection;
import com.calnolio.lisa.spi.VersionService;

import java.io.Serializable;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_encode.OTPEncryptedString;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A <code>Data</code> object for storing SMTP connection related information.
 */
public class SMTPConnectionData extends ObjectData implements Serializable {
    /**
     * The serial version is derived from the build id's hash, so it varies with the software
     * build.
     */
    private static final long serialVersionUID = VersionService.getSoftwareVersion().getBuildID().hashCode();
    public static final Type TYPE = new Type();
    /**
     * NULL is a plain default instance: null host and user, port 0, encryption NONE.
     */
    public static final SMTPConnectionData NULL = new SMTPConnectionData();

    private String host;
    private int port;
    private EncryptionType encryptionType;
    private String user;
    /**
     * Final and created up front, so setPassword replaces the held value rather than the holder,
     * and equals and hashCode can use the field without a null check.
     */
    private final OTPEncryptedString password = new OTPEncryptedString();

    public SMTPConnectionData() {
        super();
        this.encryptionType = EncryptionType.NONE;
    }

    /**
     * A missing encryptionType gives NONE; an unknown encryptionType name throws from valueOf.
     * user and password are decoded just as getXMLElement encoded them.
     */
    public SMTPConnectionData(LNElement el) {
        this.host = XMLUtil.getString(el, "host");
        this.port = XMLUtil.getInteger(el, "port");
        final String encryptionTypeName = XMLUtil.getString(el, "encryptionType");
        this.encryptionType = encryptionTypeName == null ? EncryptionType.NONE : EncryptionType.valueOf(encryptionTypeName);
        this.user = ParserJDBCConnection.decode(XMLUtil.getString(el, "user"));
        this.password.set(ParserJDBCConnection.decode(XMLUtil.getString(el, "password")));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public EncryptionType getEncryptionType() {
        return encryptionType;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

    @Override
    public Object getJavaObject() {
        // The instance itself is returned as its Java object, so callers receive this mutable
        // object.
        return this;
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    @Override
    public Object toDisplayableObject() {
        return this;
    }

    @Override
    public LNElement getXMLElement(String name, boolean omitValue) {
        final LNElement el = new LNElement(name);
        // With omitValue set, an empty element is written, and reading it back in the constructor
        // gives empty connection data.
        if (!omitValue) {
            el.setAttribute("host", XMLUtil.toString(host));
            el.setAttribute("port", XMLUtil.toString(port));
            el.setAttribute("encryptionType", XMLUtil.toString(encryptionType.name()));
            el.setAttribute("user", XMLUtil.toString(ParserJDBCConnection.encode(user)));
            el.setAttribute("password", XMLUtil.toString(ParserJDBCConnection.encode(password.get())));
        }
        return el;
    }

    @Override
    public String toString() {
        // Shows only host and port, leaving credentials out of the text.
        return host + ":" + port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SMTPConnectionData that = (SMTPConnectionData) o;

        // All five settings take part, with the password compared through its holder's equals.
        if (port != that.port) return false;
        if (encryptionType != that.encryptionType) return false;
        if (host != null ? !host.equals(that.host) : that.host != null) return false;
        if (!password.equals(that.password)) return false;
        if (user != null ? !user.equals(that.user) : that.user != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual 31 multiplier, so equal instances hash
        // alike.
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + port;
        result = 31 * result + (encryptionType != null ? encryptionType.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + password.hashCode();
        return result;
    }

    @Override
    public int compareTo(Data o) {
        return 0;
    }

    public static class Type extends ObjectData.Type {
        public Type(LNElement element) {
        }

        private Type() {
        }

        @Override
        public String getName() {
            // Both the name and the localized name come from ParameterDataType.SMTP_CONNECTION.
            return getParameterDataType().getName();
        }
        
        /**
         * Returns the localizable name of the type
         * 
         * @return  a non-<code>null</code> instance
         */
        public @NotNull ln.base_data.Data getNameData() {
            return getParameterDataType().getNameData();
        }

        @Override
        public String getJavaTypeName() {
            return "SMTPConnectionConfig";
        }

        @Override
        public Data nullValue() {
            return SMTPConnectionData.NULL;
        }

        @Override
        public SMTPConnectionData fromJavaObject(Object o) {
            // An existing instance is returned as is; any other object, including null, gives a
            // new default instance rather than NULL itself.
            if (o instanceof SMTPConnectionData) {
                return (SMTPConnectionData) o;
            } else {
                return new SMTPConnectionData();
            }
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element) {
            // Delegates all parsing to the XML constructor.
            return new SMTPConnectionData(element);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Type;
        }

        @Override
        public int hashCode() {
            return -1718;
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return ParameterDataType.SMTP_CONNECTION;
        }

    }

    public enum EncryptionType {
        /**
         * The enum name is what gets written to XML, while the label is used only for display.
         */
        NONE(UIText.DE("keine")),
        STARTTLS(UIText.GLOBAL("STARTTLS"));

        private final UIText label;

        private EncryptionType(@NotNull UIText label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // Shows the label through the current display format context, so the text can differ
            // by locale while name() stays stable for XML.
            return DisplayDataFormatContextManager.toDisplayString((ln.base_data.Data) label);
        }
    }
}
