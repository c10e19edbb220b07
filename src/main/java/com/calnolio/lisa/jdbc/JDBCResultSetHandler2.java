/*
 * Row callback without a result; it may abort with UserAbortedException.
 */
package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.util.interrupt.UserAbortedException;

import java.sql.SQLException;

public interface JDBCResultSetHandler2 {
	void handleRow(JDBCResultSet resultSet) throws SQLException, UserAbortedException;
}
