/*
 * Adapts a java.sql.DatabaseMetaData to the JDBCDatabaseMetaData interface by forwarding each call
 * to the wrapped object. Methods that return result sets wrap them in DefaultJDBCResultSet.
 * Strings and booleans are returned just as the delegate gives them, and SQLExceptions pass
 * through unchanged.
 */
package com.calnolio.lisa.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Wrapper for database meta data
 *
 */
class DatabaseMetaDataWrapper implements JDBCDatabaseMetaData {
	/**
	 * Set once by the constructor; DriverWrapper passes in the metadata of its current connection
	 * here.
	 */
	private DatabaseMetaData delegate;

	DatabaseMetaDataWrapper(DatabaseMetaData delegate) {
		this.delegate = delegate;
	}

	@Override
	public JDBCResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// Nulls and patterns are forwarded as given, so they follow the standard DatabaseMetaData
		// rules; for example, a null catalog does not narrow the search.
		return new DefaultJDBCResultSet(delegate.getTables(catalog, schemaPattern, tableNamePattern, types));
	}

	@Override
	public JDBCResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		return new DefaultJDBCResultSet(delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
	}

	@Override
	public String getIdentifierQuoteString() throws SQLException {
		return delegate.getIdentifierQuoteString();
	}

	@Override
	public String getDriverName() throws SQLException {
		return delegate.getDriverName();
	}

	@Override
	public String getDriverVersion() throws SQLException {
		return delegate.getDriverVersion();
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return delegate.getDatabaseProductName();
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return delegate.getDatabaseProductVersion();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return delegate.isReadOnly();
	}

	@Override
	public JDBCResultSet getTypeInfo() throws SQLException {
		return new DefaultJDBCResultSet(delegate.getTypeInfo());
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		return delegate.supportsBatchUpdates();
	}

}
