/*
 * Statement that collects SQL strings with addBatch and runs them with executeBatch; close is
 * narrowed to SQLException.
 */
package com.calnolio.lisa.jdbc;

import java.sql.SQLException;

public interface JDBCStatement extends AutoCloseable {

	void addBatch(String sql) throws SQLException;

	void executeBatch() throws SQLException;

	@Override
	void close() throws SQLException;
}
