/*
 * Test converter that hands both quote strings straight to JDBCConverter and makes
 * enhanceStatement public for tests.
 */
package com.calnolio.lisa.connections.jdbc.impl.test;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.impl.JDBCConverter;

import java.sql.SQLException;

import ln.base_data.JDBCTypeFactory;

public class TestJDBCConverter extends JDBCConverter {

	public TestJDBCConverter(JDBCConnectionConfig jdbcConnectionConfig, String idQuote, String strQuote) {
		super(jdbcConnectionConfig, idQuote, strQuote);
	}

	@Override
	//public access for testing only!
	public String enhanceStatement(String sql) throws SQLException {
		return super.enhanceStatement(sql);
	}

	@Override
	protected JDBCTypeFactory getJDBCTypeFactory() {
		// Any path that reaches the type factory fails with UnsupportedOperationException.
		throw new UnsupportedOperationException("snh - not implemented yet: getJDBCTypeFactory");
	}
}
