package ln.source.api;

/**
 * Gives the JDBC database settings it is made from.
 */
public interface JDBCDatabaseConfigProvider {

	/**
	 * JDBCConnectionConfig extends this to reach its password.
	 */
	JDBCDatabaseConfigIF getJDBCDatabaseConfig();
}
