package com.calnolio.lisa.connections.jdbc.ln;

import java.sql.SQLException;

public interface LNPreparedStatement {

	/**
	 * Adds the current parameter values as one batch entry; set every parameter before calling,
	 * since clearParameters does not remove added entries.
	 */
	void addBatch() throws SQLException;

	/**
	 * Returns one update count per added batch entry, in the order they were added.
	 */
	int[] executeBatch() throws SQLException;

	void execute() throws SQLException;

	/**
	 * See {@link java.sql.PreparedStatement#executeUpdate()}.
	 */
	int executeUpdate() throws SQLException;

	/**
	 * See {@link java.sql.PreparedStatement#executeQuery()}.
	 */
	LNResultSet executeQuery() throws SQLException;

	/**
	 * Resets bound values so the next row starts empty and no value leaks from the previous one.
	 */
	void clearParameters() throws SQLException;

	void close() throws SQLException;

	/**
	 * May be called from another thread to abort a running execute.
	 */
	void cancel() throws SQLException;

	/**
	 * Set a parameter on a prepared statement.
	 */
	void setObject(int parameterIndex, Object x) throws SQLException;

	/**
	 * Sets the given parameter as SQL NULL.
	 */
	void setNull(int parameterIndex, int sqlType) throws SQLException;

	/**
	 * See {@link java.sql.PreparedStatement#getParameterMetaData()}.
	 *
	 * @return The number of parameters.
	 */
	int getParameterCount() throws SQLException;

	/**
	 * See {@link java.sql.ParameterMetaData#getParameterClassName(int)}.
	 */
	String getParameterClassName(int parameterIndex) throws SQLException;

	/**
	 * See {@link java.sql.ParameterMetaData#getParameterType(int)} and the SQL constants therein.
	 */
	int getParameterType(int parameterIndex) throws SQLException;

	/**
	 * See {@link java.sql.ParameterMetaData#getParameterTypeName(int)}.
	 */
	String getParameterTypeName(int parameterIndex) throws SQLException;

	/**
	 * See {@link java.sql.ParameterMetaData#getPrecision(int)}.
	 */
	int getPrecision(int parameterIndex) throws SQLException;

	/**
	 * See {@link java.sql.ParameterMetaData#getScale(int)}.
	 */
	int getScale(int parameterIndex) throws SQLException;

	/**
	 * See {@link java.sql.ParameterMetaData#isSigned(int)}.
	 */
	boolean isSigned(int parameterIndex) throws SQLException;

	/**
	 * See {@link java.sql.ParameterMetaData#isNullable(int)} returns the nullability type of the
	 * column: columnNoNulls, columnNullable, columnNullableUnknown
	 */
	int isNullable(int parameterIndex) throws SQLException;

}
