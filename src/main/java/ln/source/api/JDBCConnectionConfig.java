package ln.source.api;

/**
 * The settings of a JDBC connection as a script sees them.
 */
public interface JDBCConnectionConfig extends JDBCDatabaseConfigProvider {

	/**
	 * There is no password here; it comes through getJDBCDatabaseConfig().
	 */
	String getDriverJavaClassName();

	String getURL();

	String getUserName();

	String getSchemaName();

	String getCatalogName();
}
