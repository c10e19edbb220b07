package ln.source.api;

/**
 * The settings of a JDBC database as a script sees them.
 */
public interface JDBCDatabaseConfigIF {

	/**
	 * The only setting here; the rest are on JDBCConnectionConfig.
	 */
	String getPassword();
}
