/*
 * Subclass of the H2 converter that only makes enhanceStatement public so tests can call it; its
 * behaviour is inherited unchanged.
 */
package com.calnolio.lisa.connections.jdbc.impl.test;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.impl.H2JDBCConnection;

import java.sql.SQLException;

public class TestH2JDBCConverter extends H2JDBCConnection.H2JDBCConverter {

	public TestH2JDBCConverter(JDBCConnectionConfig jdbcConnectionConfig) {
		super(jdbcConnectionConfig);
	}
	
	@Override
	//public access for testing
	public String enhanceStatement(String sql) throws SQLException {
		return super.enhanceStatement(sql);
	}
}
