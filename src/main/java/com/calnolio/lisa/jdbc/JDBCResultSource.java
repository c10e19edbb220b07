/*
 * Produces a JDBCResultSet for an SQL string without declaring checked exceptions.
 */
package com.calnolio.lisa.jdbc;

public interface JDBCResultSource {

	JDBCResultSet createResultSet(String sql);

}
