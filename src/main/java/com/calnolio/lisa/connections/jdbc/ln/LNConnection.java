package com.calnolio.lisa.connections.jdbc.ln;

import java.sql.SQLException;

import org.jetbrains.annotations.Nullable;

/**
 * Thin abstraction over a JDBC connection so callers work with LN types; metadata queries come
 * back as LNResultSet rather than java.sql objects.
 */
public interface LNConnection {

	/**
	 * @throws SQLException
	 *             See {@code java.sql.Connection.close}.
	 */
	void close() throws SQLException;

	/**
	 * @return {@code true} if {@link #close()} was called on `this`, or if the
	 *         underlying connection was closed or in any other way lost; {@code false} otherwise.
	 */
	boolean isClosed();

	/**
	 * @param autoCommit
	 *            See {@code java.sql.Connection.setAutoCommit}.
	 * @throws SQLException
	 *             See {@code java.sql.Connection.setAutoCommit}.
	 */
	void setAutoCommit(boolean autoCommit) throws SQLException;

	/**
	 * @return See {@code java.sql.Connection.getAutoCommit}.
	 * @throws SQLException
	 *             See {@code java.sql.Connection.getAutoCommit}.
	 */
	boolean isAutoCommit() throws SQLException;

	/**
	 * @return {@code true} if the DB connection was created in "read only" mode; {@code false}
	 *         otherwise.
	 */
	boolean isReadOnly();

	/**
	 * @throws SQLException
	 *             See {@code java.sql.Connection.commit}.
	 */
	void commit() throws SQLException;

	/**
	 * @return An {@code LNStatement} for this {@link LNConnection}.
	 * @throws SQLException
	 *             See {@code java.sql.Connection.createStatement}.
	 */
	LNStatement createStatement() throws SQLException;

	/**
	 * @param sql
	 *            See {@code java.sql.Connection.prepareStatement}.
	 * @return See {@code java.sql.Connection.prepareStatement}.
	 * @throws SQLException
	 *             See {@code java.sql.Connection.prepareStatement}.
	 */
	LNPreparedStatement prepareStatement(String sql) throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getDriverName}.
	 */
	String getDriverName() throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getDriverVersion}.
	 */
	String getDriverVersion() throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getDatabaseProductName}.
	 */
	String getDatabaseProductName() throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getDatabaseProductVersion}.
	 */
	String getDatabaseProductVersion() throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getURL}.
	 */
	String getURL() throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.supportsBatchUpdates}.
	 */
	boolean supportsBatchUpdates() throws SQLException;

	/**
	 * @return See {@code java.sql.Connection.isClosed()}.
	 */
	default boolean supportsIsClosed() {
		// Default assumes isClosed can be relied on; implementations override this when the
		// underlying connection cannot answer it meaningfully.
		return true;
	}

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getTypeInfo}.
	 */
	LNResultSet getTypeInfo() throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getTables}.
	 */
	LNResultSet getTables(String catalog, String schemaPattern, @Nullable String tableNamePattern,
			@Nullable String[] types) throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getColumns}.
	 */
	LNResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
			@Nullable String columnNamePattern) throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getPrimaryKeys}.
	 */
	LNResultSet getPrimaryKeyColumns(String catalog, String schema, String table) throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getIndexInfo}.
	 */
	LNResultSet getIndexColumns(String catalog, String schema, String table) throws SQLException;

	/**
	 * @return See {@code java.sql.DatabaseMetaData.getExportedKeys}.
	 */
	LNResultSet getExportedKeyColumns(String catalog, String schema, String table) throws SQLException;

}
