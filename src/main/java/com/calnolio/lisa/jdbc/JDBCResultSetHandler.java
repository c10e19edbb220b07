/*
 * Row callback that receives a JDBCResultSet and returns a boolean.
 */
package com.calnolio.lisa.jdbc;

import java.sql.SQLException;

public interface JDBCResultSetHandler {
	boolean handleRow(JDBCResultSet resultSet) throws SQLException;
}
