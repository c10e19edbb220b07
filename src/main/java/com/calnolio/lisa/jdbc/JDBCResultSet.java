/*
 * Cursor over query results: next advances to the following row, and values are read by column
 * index or by column name, with containsColumn, indexOfColumn and getColumnCount describing the
 * columns. close releases it, and getStatement exposes the underlying java.sql.Statement.
 */
package com.calnolio.lisa.jdbc;

import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import ln.base_data.exception.LNSQLException;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

public interface JDBCResultSet {

	boolean next() throws SQLException;

	void close() throws SQLException;

	Statement getStatement() throws SQLException;

	boolean containsColumn(String columnName) throws SQLException;

	int getColumnCount() throws SQLException;

	int indexOfColumn(String columnName) throws SQLException;

	JDBCColumnMetaInfo getColumnMetaInfo(int columnIndex) throws SQLException;

	String getString(int columnIndex) throws SQLException;

	int getInt(int columnIndex) throws SQLException;

	long getLong(int columnIndex) throws SQLException;

	double getDouble(int columnIndex) throws SQLException;

	boolean getBoolean(int columnIndex) throws SQLException;

	/**
	 * Returns the library's own day type rather than java.sql.Date, which getDate returns; this
	 * index form declares LNSQLException.
	 */
	Date getDay(int columnIndex) throws LNSQLException;

	java.sql.Date getDate(int columnIndex) throws SQLException;

	Time getTime(int columnIndex) throws SQLException;

	Timestamp getTimestamp(int columnIndex) throws SQLException;

	boolean wasNull() throws SQLException;

	String getString(String columnName) throws SQLException;

	String getString(String columnName, String format) throws SQLException;

	String getNumberAsString(final String columnName, final int maxLength) throws SQLException;

	int getInt(String columnName) throws SQLException;

	long getLong(String columnName) throws SQLException;

	double getDouble(String columnName) throws SQLException;

	boolean getBoolean(String columnName) throws SQLException;

	/**
	 * The name-based variant is declared never to return null.
	 */
	@NotNull
	Date getDay(String columnName) throws SQLException;
}
