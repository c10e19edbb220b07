package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.api.impl.SMTPScriptConnectionConfigImpl;
import com.calnolio.lisa.jdbc.ParserJDBCConnection;
import com.calnolio.lisa.spi.VersionService;

import java.io.Serializable;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_encode.OTPEncryptedString;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * SMTP host connection data object
 */
public class SMTPConnectionData extends ObjectData implements Serializable {
  /**
   * Serial version UID derived from the software build ID.
   */
  private static final long serialVersionUID = VersionService.getSoftwareVersion().getBuildID().hashCode();

  /**
   * overall data type
   */
  public static final Type TYPE = new Type();

  /**
   * Empty connection data.
   */
  public static final SMTPConnectionData NULL = new SMTPConnectionData();

  /**
   * The host address or name
   */
  private String host;
  /**
   * The server port
   */
  private int port;
  /**
   * EncryptionType for connection
   */
  private EncryptionType encryptionType;
  /**
   * The user name.
   */
  private String user;

  /**
   * The secret data string password.
   */
  private final OTPEncryptedString password = new OTPEncryptedString();

  /**
   * Parameterless constructor.
   */
  public SMTPConnectionData() {
    // The fields other than encryptionType stay unset here (host and user null, port 0).
    encryptionType = EncryptionType.NONE;
  }

  /**
   * Simply tell {@code this SMTPConnectionData} by the given {@link LNElement}.
   * @param oXMLElement The {@link LNElement}.
   */
  public SMTPConnectionData(LNElement oXMLElement) {
    host = XMLUtil.getString(oXMLElement, "host");
    port = XMLUtil.getInteger(oXMLElement, "port");
    // valueOf throws if the attribute holds a name that is not an enum constant; anonymized
    // XML has no such attribute at all and gets NONE.
    String sEncryptionType = XMLUtil.getString(oXMLElement, "encryptionType");
    encryptionType = sEncryptionType == null ? EncryptionType.NONE : EncryptionType.valueOf(sEncryptionType);
    // User and password are decoded here because getXMLElement encodes them with the same codec;
    // both sides must change together.
    user = ParserJDBCConnection.decode(XMLUtil.getString(oXMLElement, "user"));
    password.set(ParserJDBCConnection.decode(XMLUtil.getString(oXMLElement, "password")));
  }

  /**
   * Simply convert given arguments to {@code this SMTPConnectionData}.
   * @param sHost The host.
   * @param iPort The port
   * @param oEncryptionType The encryption type.
   * @param sUser The user.
   * @param sPassword The password.
   */
  public SMTPConnectionData(String sHost, int iPort, EncryptionType oEncryptionType, String sUser, String sPassword) {
    host = sHost;
    port = iPort;
    encryptionType = oEncryptionType;
    user = sUser;
    password.set(sPassword);
  }

  /**
   * This enum describes the possible encryption types.
   */
  public static enum EncryptionType {
    /**
     * No encryption.
     */
    NONE(UIText.DE("keine")),
    /**
     * The "STARTTLS" encryption.
     */
    STARTTLS(Text.valueOf("STARTTLS"));

    /**
     * The label for the encryption type.
     */
    private final ln.base_data.Data label;

    /**
     * Simply create a new encryption type.
     * @param oData The label.
     */
    private EncryptionType(ln.base_data.Data oData) {
      label = oData;
    }

    /**
     * @return The display string of this encryption type.
     */
    public String toString() {
      return DisplayDataFormatContextManager.toDisplayString(label);
    }
    
    /**
     * @return The label for the encryption type.
     */
    public ln.base_data.Data toData() {
      return label;
    }
  }

  /**
   * @return The host.
   */
  public String getHost() {
    return host;
  }

  /**
   * @param oHost The host.
   */
  public void setHost(String oHost) {
    host = oHost;
  }

  /**
   * @return The port
   */
  public int getPort() {
    return port;
  }

  /**
   * @param oPort The port to set
   */
  public void setPort(int oPort) {
    port = oPort;
  }

  /**
   * @return The encryption type.
   */
  public EncryptionType getEncryptionType() {
    return encryptionType;
  }

  /**
   * @param oEncryptionType The encryption type to set
   */
  public void setEncryptionType(EncryptionType oEncryptionType) {
    encryptionType = oEncryptionType;
  }

  /**
   * @return The user.
   */
  public String getUser() {
    return user;
  }

  /**
   * @param oUser The user.
   */
  public void setUser(String oUser) {
    user = oUser;
  }

  /**
   * @return The password.
   */
  public String getPassword() {
    return password.get();
  }

  /**
   * @param sPassword The password to set.
   */
  public void setPassword(String sPassword) {
    password.set(sPassword);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getJavaObject() {
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DataType getDataType() {
    return TYPE;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object toDisplayableObject() {
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LNElement getXMLElement(String sName, boolean bAnonymize) {
    LNElement oELement = new LNElement(sName);

    // When anonymizing, no attributes are written, so reading such an element back through the XML
    // constructor gives the NONE encryption type.
    if (!bAnonymize) {
      oELement.setAttribute("host", XMLUtil.toString(host));
      oELement.setAttribute("port", XMLUtil.toString(port));
      // Stored by constant name so the value does not depend on the localized label.
      oELement.setAttribute("encryptionType", XMLUtil.toString(encryptionType.name()));
      oELement.setAttribute("user", XMLUtil.toString(ParserJDBCConnection.encode(user)));
      oELement.setAttribute("password", XMLUtil.toString(ParserJDBCConnection.encode(password.get())));
    }
    return oELement;
  }

  /**
   * @return The string representation of {@code this SMTPConnectionData}.
   */
  @Override
  public String toString() {
    // Shows only host and port and never the user or password; on NULL this gives "null:0".
    return host + ':' + port;
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object oObj) {
    if (this == oObj) return true;
    if (oObj == null || getClass() != oObj.getClass()) return false;

    SMTPConnectionData that = (SMTPConnectionData) oObj;

    if (port != that.port) return false;
    if (encryptionType != that.encryptionType) return false;
    if (host != null ? !host.equals(that.host) : that.host != null) return false;
    // Equality and hashing include the password; both depend on the OTPEncryptedString's own
    // equals and hashCode.
    if (!password.equals(that.password)) return false;
    if (user != null ? !user.equals(that.user) : that.user != null) return false;

    return true;
  }

  /**
   * {@inheritDoc}
   */
  public int hashCode() {
    int iResult = host != null ? host.hashCode() : 0;
    iResult = 31 * iResult + port;
    iResult = 31 * iResult + (encryptionType != null ? encryptionType.hashCode() : 0);
    iResult = 31 * iResult + (user != null ? user.hashCode() : 0);
    iResult = 31 * iResult + password.hashCode();

    return iResult;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(Data o) {
    // Every pair compares as equal, so sorting leaves connections in their original order.
    return 0;
  }

  /**
   * Simply defines the type of SMTPConnectionData.
   */
  public static class Type extends ObjectData.Type {
    public Type(LNElement e) {
    }

    /**
     * Simply create a new {@code SMTPConnectionData} type.
     */
    private Type() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
      // The type name is the localized display name of SMTP_CONNECTION, so unlike RowFormatData's
      // fixed name it varies by locale.
      return getParameterDataType().getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Data nullValue() {
      return SMTPConnectionData.NULL;
    }

    /**
     * Convert the given {@link Object} to {@link SMTPConnectionData}.
     * @param oObj The {@link Object}.
     * @return The converted {@link SMTPConnectionData}.
     */
    public SMTPConnectionData fromJavaObject(Object oObj) {
      if (oObj instanceof SMTPConnectionData) {
        // An existing instance is returned as is, not copied, so later setter calls on it affect
        // the caller's value.
        return(SMTPConnectionData)oObj;
      } else {
        if (oObj instanceof SMTPScriptConnectionConfigImpl) {
          SMTPConnectionData oSMTPConnectionData = ((SMTPScriptConnectionConfigImpl) oObj).getSMTPConnectionData();
          // A config is unwrapped into a new data object built from its fields, so later changes
          // to the wrapped data do not carry over.
          return new SMTPConnectionData(oSMTPConnectionData.getHost(), oSMTPConnectionData.getPort(), oSMTPConnectionData.getEncryptionType(),
                                        oSMTPConnectionData.getUser(), oSMTPConnectionData.getPassword());
        } else {
          // Any other input, including null, yields a fresh empty connection rather than the
          // shared NULL instance.
          return new SMTPConnectionData();
        }
      }
    }

    /**
     * Create the connection data from the given XML element.
     * @param oXMLElement The XML element.
     * @return The connection data.
     */
    public Data fromXMLElement(@NotNull LNElement oXMLElement) {
      return new SMTPConnectionData(oXMLElement);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object oObj) {
      // All instances of this type are interchangeable; the hash code below is a constant to
      // match.
      return oObj instanceof SMTPConnectionData.Type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
      return -1718;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParameterDataType getParameterDataType() {
      return ParameterDataType.SMTP_CONNECTION;
    }
  }
}
