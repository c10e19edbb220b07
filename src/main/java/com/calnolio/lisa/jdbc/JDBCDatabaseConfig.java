/*
 * Holds the settings for one JDBC connection (driver class, URL, user, password, catalog, schema
 * and an optional session id) and turns them into connections. The constructors normalize their
 * input. readFromXMLElement restores the values from an element written by getXMLElement, with the
 * user name and password encoded. createConnection chooses the connection class from the driver
 * name: the Oracle subclass, or, for the connection-node driver, a connection built from the
 * referenced node's stored config. validate checks the fields in a fixed order and reports the
 * first problem as a ValidationException tied to TAB_ID and a field id. testConnection opens and
 * then closes a connection.
 */
package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.connections.jdbc.ConnectionNodesModelAccessService;
import com.calnolio.lisa.util.ValidationException;

import java.io.Serializable;
import java.sql.SQLException;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.ConnectionNodeURLHandler;
import ln.base_data.jdbc.urlhandler.InvalidUrlException;
import ln.base_data.text.Text;
import ln.base_encode.OTPEncryptedString;
import ln.base_util.StringUtil;
import ln.source.api.JDBCDatabaseConfigIF;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Nullable;

public class JDBCDatabaseConfig implements JDBCDatabaseConfigIF, Serializable {

	/**
	 * Compared against driverJavaClassName in createConnection and
	 * getFinancialWarehouseLockingString to detect the Oracle driver.
	 */
	private static String  oracleDriverClassName = "oracle.jdbc.driver.OracleDriver";

	/**
	 * Tab and field identifiers passed into every ValidationException thrown by validate, so the
	 * message can be attached to the matching input field.
	 */
	public static final String TAB_ID = "JDBCDatabaseConfig";
	public static final String FIELD_ID_DRIVER_JAVA_CLASS_NAME = "driverJavaClassName";
	public static final String FIELD_ID_URL = "url";

	// ========== instance data ====================================================================
	private String driverJavaClassName;
	private String url;
	private String userName;
	/**
	 * Final holder whose content is replaced with set and never reassigned; equals and hashCode
	 * compare the holder itself.
	 */
	private final OTPEncryptedString password = new OTPEncryptedString();

	private String catalogName;
	
	private String schemaName;
	
	/**
	 * Set only by the constructors that take a session id; it is left out of equals, hashCode,
	 * hasNoEntries and the XML element, so two configs that differ only here are equal.
	 */
	private String sessionId;

	/**
	 * Leaves every String field null, whereas the other constructors turn a null url or userName
	 * into an empty string.
	 */
	public JDBCDatabaseConfig()
	{
	}

	// ========== constructors =====================================================================
	public JDBCDatabaseConfig(String driverClassName, String url, String userName, String password)
	{
		this(driverClassName, url, userName, password, null, null);
	}
	
	/**
	 * Session-based variant: user name and password become empty strings, and catalog and schema
	 * stay null.
	 */
	public JDBCDatabaseConfig(String driverClassName, String url, String sessionId)
	{
		this(driverClassName, url, null, null, null, null, sessionId);
	}

	public JDBCDatabaseConfig(@Nullable String driverClassName, @Nullable String url, @Nullable String userName,
			@Nullable String password, @Nullable String catalogName, @Nullable String schemaName)
	{
		this(driverClassName, url, userName, password, catalogName, schemaName, null);
	}
	
	/**
	 * Trims driver, url and userName; a null url, userName or password becomes an empty string,
	 * while a null driver stays null and catalog and schema are kept as given, untrimmed. Example:
	 * a url of " jdbc:x " is stored as "jdbc:x".
	 */
	public JDBCDatabaseConfig(@Nullable String driverClassName, @Nullable String url, @Nullable String userName,
			@Nullable String password, @Nullable String catalogName, @Nullable String schemaName,
			@Nullable String sessionId)
	{
		this.sessionId          = sessionId;
		this.driverJavaClassName = (driverClassName == null) ? null : driverClassName.trim();
		this.url                 = (url == null) ? "" : url.trim();
		this.userName            = (userName == null) ? "" : userName.trim();
		this.password.set(password == null ? "" : password);
		this.catalogName         = catalogName;
		this.schemaName          = schemaName;
	}

	/**
	 * Restores from an element in the shape getXMLElement writes; sessionId stays null.
	 */
	public JDBCDatabaseConfig(LNElement element)
	{
		readFromXMLElement(element);
	}

	// ========== public instance =============================================================
	/** @return Neue Verbindung */
	public JDBCConnection createConnection()
	{
		// Oracle drivers get the OracleJDBCConnection subclass; the stored class name is trimmed
		// before this comparison.
		if(driverJavaClassName != null && driverJavaClassName.trim().equals(oracleDriverClassName))
		{
			return new OracleJDBCConnection(this);
		}
		if(driverJavaClassName != null && driverJavaClassName.equals(JDBCDatabase.CONNECTION_NODE.getDriverString()))
		{
			// For the connection-node driver the URL carries the object ID of another stored
			// connection. That config is loaded and wrapped directly in a JDBCConnection, so this
			// config's own user and password are not used. If no ID can be parsed, control falls
			// through to the plain connection built from this config.
			Long connectionNodeObjectIDFromURLOrNull = ConnectionNodeURLHandler.getConnectionNodeObjectIDFromURLOrNull(url);
			if (connectionNodeObjectIDFromURLOrNull != null)
			{
				JDBCDatabaseConfig databaseConfig = ConnectionNodesModelAccessService.getInstance().readConnectionNodeJDBCCDatabaseConfigFunction().apply(connectionNodeObjectIDFromURLOrNull);
				return new JDBCConnection(databaseConfig);
			}
		}

		return new JDBCConnection(this);
	}

	public void testConnection() throws SQLException
	{
		// Goes through createConnection, so connection-node references are resolved as for real
		// use. close runs in finally, so it happens even when open throws, and the SQLException
		// from open still propagates.
		final JDBCConnection connection = createConnection();
		try
		{
			connection.open();
		}
		finally
		{
			connection.close();
		}
	}

	public void validate() throws ValidationException
	{
		// Checks run in a fixed order and only the first failure is reported: missing driver,
		// connection-node driver without a resolvable ID, empty URL, then the URL check of the
		// matching database type.
		if (StringUtil.isEmpty(driverJavaClassName))
		{
			throw new ValidationException(TAB_ID, FIELD_ID_DRIVER_JAVA_CLASS_NAME,
					(Data) UIText.DE("Bitte geben Sie eine Treiber-Klasse an!"));
		}

		if (driverJavaClassName.equals(JDBCDatabase.CONNECTION_NODE.getDriverString()))
		{
			// A connection-node URL without an object ID is reported on the driver field, not on
			// the URL field.
			if (ConnectionNodeURLHandler.getConnectionNodeObjectIDFromURLOrNull(url) == null)
			{
				throw new ValidationException(TAB_ID, FIELD_ID_DRIVER_JAVA_CLASS_NAME, (Data) UIText.DE("Bitte wählen Sie eine Verbindung aus!"));
			}
		}

		if (StringUtil.isEmpty(url))
		{
			throw new ValidationException(TAB_ID, FIELD_ID_URL, (Data) UIText.DE("Bitte geben Sie eine URL zur Datenbank an!"));
		}
		else
		{
			try
			{
				validateUrl();
			}
			catch (InvalidUrlException e) {
				// %1 is filled with the URL and %2 with the message taken from the
				// InvalidUrlException.
				final UITextBlock textBlock = UITextBlock.textDE("Die URL '%1' ist ungültig: %2").param("%1", (Data) Text.safeValueOf(url)).param("%2", LNException.getMessageDataFrom(e)).build();
				throw new ValidationException(JDBCDatabaseConfig.TAB_ID, JDBCDatabaseConfig.FIELD_ID_URL, (Data) textBlock);
			}
		}
	}

	public String getDriverJavaClassName()
	{
		return this.driverJavaClassName;
	}

	public String getUrl()
	{
		return this.url;
	}

	public String getUserName()
	{
		return this.userName;
	}

	@Override
	public String getPassword()
	{
		return this.password.get();
	}

	public String getCatalogName()
	{
		return this.catalogName;
	}

	public void setCatalogName(String catalogName)
	{
		this.catalogName = catalogName;
	}

	public String getSessionId()
	{
		return this.sessionId;
	}

	public String getSchemaName()
	{
		return this.schemaName;
	}

	public String getFinancialWarehouseLockingString()
	{
		// The result is the URL; for Oracle, ";schema=" and the schema name are appended, falling
		// back to the user name when the schema is empty. Example: empty schema and user APP gives
		// "<url>;schema=APP". driverJavaClassName must be set, since it is dereferenced directly.
		final StringBuilder builder = new StringBuilder();
		builder.append(this.getUrl());
		if (this.getDriverJavaClassName().equals(oracleDriverClassName))
		{
			if (StringUtil.isEmpty(this.getSchemaName()))
			{
				builder.append(";schema=").append(this.getUserName());
			}
			else
			{
				builder.append(";schema=").append(this.getSchemaName());
			}
		}
		return builder.toString();
	}

	public LNElement getXMLElement(String elementName)
	{
		final LNElement element = new LNElement(elementName);

		// Attribute names must match those read in readFromXMLElement. userName and password pass
		// through ParserJDBCConnection.encode and are decoded on read; sessionId is not written.
		element.setAttribute("driverJavaClassName", XMLUtil.toString(this.driverJavaClassName));
		element.setAttribute("url", XMLUtil.toString(this.url));
		element.setAttribute("userName", XMLUtil.toString(ParserJDBCConnection.encode(this.userName)));
		element.setAttribute("password", XMLUtil.toString(ParserJDBCConnection.encode(this.password.get())));
		element.setAttribute("schemaName", XMLUtil.toString(this.schemaName));
		element.setAttribute("catalogName", XMLUtil.toString(this.catalogName));

		return element;
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares every field except sessionId, with the password holders compared by their own
		// equals; keep this in step with hashCode.
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		JDBCDatabaseConfig that = (JDBCDatabaseConfig) o;

		if (driverJavaClassName != null ? !driverJavaClassName.equals(that.driverJavaClassName) : that.driverJavaClassName != null) return false;
		if (!password.equals(that.password)) return false;
		if (url != null ? !url.equals(that.url) : that.url != null) return false;
		if (userName != null ? !userName.equals(that.userName) : that.userName != null) return false;
		if (catalogName != null ? !catalogName.equals(that.catalogName) : that.catalogName != null)
			return false;
		if (schemaName != null ? !schemaName.equals(that.schemaName) : that.schemaName != null)
			return false;

		return true;
	}

	public boolean hasNoEntries()
	{
		// True only when all six persisted fields are empty; sessionId is ignored.
		return StringUtil.isEmpty(driverJavaClassName)
				&& StringUtil.isEmpty(url)
				&& StringUtil.isEmpty(userName)
				&& password.isEmpty()
				&& StringUtil.isEmpty(catalogName)
				&& StringUtil.isEmpty(schemaName);
	}

	@Override
	public int hashCode()
	{
		// Combines the same six fields as equals with the usual multiplier of 31; null fields
		// contribute 0.
		int result = driverJavaClassName != null ? driverJavaClassName.hashCode() : 0;
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + (userName != null ? userName.hashCode() : 0);
		result = 31 * result + password.hashCode();
		result = 31 * result + (catalogName != null ? catalogName.hashCode() : 0);
		result = 31 * result + (schemaName != null ? schemaName.hashCode() : 0);
		return result;
	}

	// ========== private instance methods =====================================================================

	private void readFromXMLElement(LNElement element)
	{
		// Unlike the normalizing constructors, no trimming or null-to-empty conversion happens
		// here; catalogName and schemaName default to null when their attribute is absent.
		this.driverJavaClassName = XMLUtil.getString(element, "driverJavaClassName");
		this.url 				 = XMLUtil.getString(element, "url");
		this.userName 			 = ParserJDBCConnection.decode(XMLUtil.getString(element, "userName"));
		this.password.set(ParserJDBCConnection.decode(XMLUtil.getString(element, "password")));
		this.catalogName 		 = XMLUtil.getString(element, "catalogName", null);
		this.schemaName = XMLUtil.getString(element, "schemaName", null);
	}

	/**
	 * Validiert die {@link #url}.
	 * @throws InvalidUrlException Wenn die {@link #url} ungültig ist.
	 */
	private void validateUrl() throws InvalidUrlException
	{
		// Asks each JDBCDatabase type in declaration order whether it handles this driver and URL;
		// the first that does validates the URL and ends the method. If no type claims it, the
		// method returns without error.
		for(JDBCDatabase type : JDBCDatabase.values()) {
			try
			{
				if (type.canHandle(driverJavaClassName, url))
				{
					type.validateURLForDatabaseType(url);
					return; // A validator has been found and no exception has occurred -> URL is fine.
				}
			}
			catch (InvalidUrlException ex)
			{
				// passThroughUrlException returns the given exception unchanged, so validate
				// receives the original exception and its message.
				throw passThroughUrlException(ex);
			}
		}
	}

	private static InvalidUrlException passThroughUrlException(InvalidUrlException ex) {
		return ex;
	}
}
