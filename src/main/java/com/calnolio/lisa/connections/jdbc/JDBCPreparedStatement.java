package com.calnolio.lisa.connections.jdbc;

import java.sql.SQLException;

import ln.base_data.Data;

/**
 * Wrapper for a prepared statement.
 */
public interface JDBCPreparedStatement
{
	/**
	 * Set the data for an parameter.
	 * @param index The parameter index.
	 * @param data The data.
	 * @throws SQLException on error
	 */
	void setData(int index, Data data) throws SQLException;

	/**
	 * See {@link PreparedStatement#addBatch()}
	 * @throws SQLException on error
	 */
	void addToBatch() throws SQLException;

	/**
	 * See {@link PreparedStatement#executeBatch()}
	 * @throws SQLException on error
	 */
	int[] executeBatch() throws SQLException;

	/**
	 * See {@link PreparedStatement#execute()}
	 * (must not return a result set!)
	 * @throws SQLException on error
	 */
	void execute() throws SQLException;

	/**
	 * See {@link PreparedStatement#executeUpdate()}.
	 * @throws SQLException on error
	 */
	int executeUpdate() throws SQLException;

	/**
	 * See {@link PreparedStatement#executeQuery()}.
	 * @throws SQLException on error
	 */
	JDBCResultSet executeQuery() throws SQLException;

	/**
	 * See {@link PreparedStatement#close()}
	 * @throws SQLException on error
	 */
	void close() throws SQLException;
}
