/*
 * JDBCConnection subclass that createConnection picks for the Oracle driver.
 */
package com.calnolio.lisa.jdbc;

public class OracleJDBCConnection extends JDBCConnection {
	OracleJDBCConnection(JDBCDatabaseConfig databaseConfig)
	{
		super(databaseConfig);
	}



}
