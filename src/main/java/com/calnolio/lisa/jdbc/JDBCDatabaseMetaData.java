/*
 * Subset of database metadata calls: type info, tables and columns come back as JDBCResultSet,
 * plus driver and product names and versions, the read-only flag, the identifier quote string and
 * batch support.
 */
package com.calnolio.lisa.jdbc;

import java.sql.SQLException;

import org.jetbrains.annotations.Nullable;

public interface JDBCDatabaseMetaData {
	JDBCResultSet getTypeInfo() throws SQLException;

	/**
	 * tableNamePattern and types may be null; JDBCTables reads this result by the column labels
	 * TABLE_NAME, TABLE_SCHEM, TABLE_CAT and REMARKS.
	 */
	JDBCResultSet getTables(String catalog, String schemaPattern, @Nullable String tableNamePattern, @Nullable String[] types) throws SQLException;

	JDBCResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, @Nullable String columnNamePattern) throws SQLException;

	String getDriverName() throws SQLException;

	String getDriverVersion() throws SQLException;

	String getDatabaseProductName() throws SQLException;

	String getDatabaseProductVersion() throws SQLException;

	boolean isReadOnly() throws SQLException;

	String getIdentifierQuoteString() throws SQLException;

	boolean supportsBatchUpdates() throws SQLException;
}
