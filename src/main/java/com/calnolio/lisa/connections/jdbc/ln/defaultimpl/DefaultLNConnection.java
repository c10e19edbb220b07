/*
 * Adapts a JDBC Connection to the LNConnection interface, holding it together with three flags
 * fixed at construction. Statement creation and metadata queries are forwarded to the JDBC
 * connection. Their results are wrapped in DefaultLNStatement, DefaultLNPreparedStatement or
 * DefaultLNResultSet, each of which receives this object so it can read the flags back. After
 * close the connection field is null, so isClosed reports true, but the forwarding methods must
 * not be called any more because they dereference that field.
 */
package com.calnolio.lisa.connections.jdbc.ln.defaultimpl;

import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.LNPreparedStatement;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Wrapper around a {@link Connection}.
 */
public class DefaultLNConnection implements LNConnection {

	/**
	 * Null once close has run; the forwarding methods dereference it without a check, and only
	 * isClosed tests for null.
	 */
	private Connection connection;
	private boolean debugMetaData;
	private boolean readOnly;
	/**
	 * Handed to every result set this connection produces, either directly from the metadata
	 * methods or through keepStatementOpenOnClose from its statements.
	 */
	private boolean keepStatementOpen = false;

	public DefaultLNConnection(Connection connection,
			boolean debugMetaData,
			boolean readOnly,
			boolean keepStatementOpen) {
		this.connection = connection;
		this.debugMetaData = debugMetaData;
		this.readOnly = readOnly;
		this.keepStatementOpen = keepStatementOpen;
	}

	/**
	 * @see LNConnection#close()
	 */
	@Override
	public void close() throws SQLException {
		// The finally clears the field even when the driver's close throws, so the wrapper counts
		// as closed either way and never touches the old connection again.
		try {
			connection.close();
		} finally {
			connection = null;
		}
	}

	/**
	 * @see LNConnection#isClosed()
	 */
	@Override
	public boolean isClosed() {
		// A null field means close was already called on this wrapper.
		if (connection == null) return true;
		try {
			if (connection.isClosed()) return true;
			// Beyond the driver's own isClosed, getCatalog serves as a live probe; a SQLException
			// from either call is read as a lost connection, so the method returns true instead of
			// throwing.
			connection.getCatalog();
			return false;
		} catch (SQLException e) {}
		return true;
	}

	/**
	 * @return whether result sets created by this connection keep their statement open on close.
	 */
	public boolean keepStatementOpenOnClose() {
		return keepStatementOpen;
	}

	/**
	 * @see LNConnection#setAutoCommit(boolean)
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	/**
	 * @see LNConnection#isAutoCommit()
	 */
	@Override
	public boolean isAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	/**
	 * @see LNConnection#commit()
	 */
	@Override
	public void commit() throws SQLException {
		connection.commit();
	}

	/**
	 * @see LNConnection#createStatement()
	 */
	@Override
	public LNStatement createStatement() throws SQLException {
		// The new statement keeps a reference to this wrapper so that its result sets can pick up
		// keepStatementOpenOnClose.
		return new DefaultLNStatement(connection.createStatement(), this);
	}

	/**
	 * @see LNConnection#prepareStatement(String)
	 */
	@Override
	public LNPreparedStatement prepareStatement(String sql) throws SQLException {
		// The SQL text is passed along as well and becomes the label of the result sets that the
		// prepared statement's executeQuery returns.
		return new DefaultLNPreparedStatement(connection.prepareStatement(sql), sql, this);
	}
	
	/**
	 * @see LNConnection#getDriverName()
	 */
	@Override
	public String getDriverName() throws SQLException {
		return connection.getMetaData().getDriverName();
	}

	/**
	 * @see LNConnection#getDriverVersion()
	 */
	@Override
	public String getDriverVersion() throws SQLException {
		return connection.getMetaData().getDriverVersion();
	}

	/**
	 * @see LNConnection#getDatabaseProductName()
	 */
	@Override
	public String getDatabaseProductName() throws SQLException {
		return connection.getMetaData().getDatabaseProductName();
	}

	/**
	 * @see com.calnolio.lisa.connections.jdbc.ln.LNConnection#getDatabaseProductVersion()
	 */
	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return connection.getMetaData().getDatabaseProductVersion();
	}

	/**
	 * @see LNConnection#getURL()
	 */
	@Override
	public String getURL() throws SQLException {
		return connection.getMetaData().getURL();
	}

	/**
	 * @see LNConnection#supportsBatchUpdates()
	 */
	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		return connection.getMetaData().supportsBatchUpdates();
	}

	/**
	 * @see LNConnection#supportsIsClosed()
	 */
	@Override
	public boolean supportsIsClosed() {
		// JdbcOdbc bridge connections are reported as not supporting isClosed
		return !connection.getClass().getName().endsWith("com.calnolio.jdbc.odbc.JdbcOdbcConnection");
	}

	/**
	 * @see LNConnection#isReadOnly()
	 */
	@Override
	public boolean isReadOnly() {
		// Comes from the configuration at connect time and is not read back from the JDBC
		// connection's own read-only setting.
		return readOnly;
	}

	/**
	 * @see LNConnection#getTypeInfo()
	 */
	@Override
	public LNResultSet getTypeInfo() throws SQLException {
		// Each metadata method wraps the driver's result set with a descriptive label, this
		// connection, true as fourth argument (statement queries pass false) and the
		// keepStatementOpen flag.
		return new DefaultLNResultSet(connection.getMetaData().getTypeInfo(),
				"Database.MetaData.getTypeInfo()",
				this, true, keepStatementOpen);
	}

	/**
	 * @see LNConnection#getTables(String, String, String, String[])
	 */
	@Override
	public LNResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException {
		// Only the catalog and the two patterns go into the label, not the types array; for
		// example catalog c, schema s and no table pattern give
		// DatabaseMetaData.getTables(Catalog=c, SchemaPattern=s, TableNamePattern=null).
		return new DefaultLNResultSet(connection.getMetaData().getTables(catalog, schemaPattern, tableNamePattern,
				types),
				"DatabaseMetaData.getTables(Catalog=" + catalog + ", SchemaPattern=" + schemaPattern + ", TableNamePattern=" + tableNamePattern + ")",
				this, true, keepStatementOpen);
	}

	/**
	 * @see LNConnection#getColumns(String, String, String, String)
	 */
	@Override
	public LNResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
			throws SQLException {
		return new DefaultLNResultSet(connection.getMetaData().getColumns(catalog, schemaPattern, tableNamePattern,
				columnNamePattern),
				"DatabaseMetaData.getColumns(Catalog=" + catalog + ", SchemaPattern=" + schemaPattern + ", TableNamePattern=" + tableNamePattern + ", ColumnNamePattern=" + columnNamePattern + ")",
				this, true, keepStatementOpen);
	}

	/**
	 * @see LNConnection#getPrimaryKeyColumns(String, String, String)
	 */
	@Override
	public LNResultSet getPrimaryKeyColumns(String catalog, String schema, String table)
			throws SQLException {
		return new DefaultLNResultSet(connection.getMetaData().getPrimaryKeys(catalog, schema, table),
				"DatabaseMetaData.getPrimaryKeys(Catalog=" + catalog + ", SchemaPattern=" + schema + ", TableNamePattern=" + table + ")",
				this, true, keepStatementOpen);
	}

	/**
	 * @see LNConnection#getIndexColumns(String, String, String)
	 */
	@Override
	public LNResultSet getIndexColumns(String catalog, String schema, String table)
			throws SQLException {
		// unique=false asks for all indexes rather than only unique ones, and approximate=false
		// asks the driver for exact statistics.
		return new DefaultLNResultSet(connection.getMetaData().getIndexInfo(catalog, schema, table, false, false),
				"DatabaseMetaData.getIndexInfo(Catalog=" + catalog + ", SchemaPattern=" + schema + ", TableNamePattern=" + table + ")",
				this, true, keepStatementOpen);
	}

	/**
	 * @see LNConnection#getExportedKeyColumns(String, String, String)
	 */
	@Override
	public LNResultSet getExportedKeyColumns(String catalog, String schema, String table)
			throws SQLException {
		// The label names the wrapper's method getExportedKeyColumns rather than the JDBC call
		// getExportedKeys.
		return new DefaultLNResultSet(connection.getMetaData().getExportedKeys(catalog, schema, table),
				"DatabaseMetaData.getExportedKeyColumns(Catalog=" + catalog + ", SchemaPattern=" + schema + ", TableNamePattern=" + table + ")",
				this, true, keepStatementOpen);
	}

	/**
	 * Package-private accessor for the debug flag, which DefaultLNDriver takes from its
	 * configuration when it connects.
	 */
	boolean isDebugMetaData() {
		return debugMetaData;
	}

}
