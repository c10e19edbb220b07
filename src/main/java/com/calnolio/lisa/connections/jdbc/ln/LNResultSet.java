package com.calnolio.lisa.connections.jdbc.ln;

import com.calnolio.lisa.util.interrupt.UserAbortedException;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Read-only view of query rows and their column metadata; column indexes are 1-based as in JDBC.
 */
public interface LNResultSet {

	/**
	 * See {@code java.sql.ResultSetMetaData.getColumnCount}.
	 */
	int getColumnCount() throws SQLException;

	/**
	 * See {@code java.sql.ResultSetMetaData.getColumnLabel}.
	 */
	String getColumnLabel(int column) throws SQLException;

	/**
	 * See {@code java.sql.ResultSetMetaData.getColumnTypeName}.
	 */
	String getColumnTypeName(int column) throws SQLException;

	/**
	 * See {@code java.sql.ResultSetMetaData.getColumnType}. and the SQL constants therein.
	 */
	int getColumnType(int column) throws SQLException;

	/**
	 * See {@code java.sql.ResultSetMetaData.getColumnDisplaySize}.
	 */
	int getColumnDisplaySize(int column) throws SQLException;

	/**
	 * See {@code java.sql.ResultSetMetaData.getPrecision}.
	 */
	int getPrecision(int column) throws SQLException;

	/**
	 * See {@code java.sql.ResultSetMetaData.getScale}.
	 */
	int getScale(int column) throws SQLException;

	/**
	 * Advances to the next row and returns false once rows are exhausted; may also throw
	 * UserAbortedException so a user cancel can stop long reads.
	 */
	boolean next() throws SQLException, UserAbortedException;

	/**
	 * See {@code java.sql.ResultSet.getTimestamp}.
	 */
	Timestamp getTimestamp(int columnIndex) throws SQLException;

	/**
	 * See {@code java.sql.ResultSet.getTime}.
	 */
	Time getTime(int columnIndex) throws SQLException;

	/**
	 * See {@code java.sql.ResultSet.getDate}.
	 */
	Date getDate(int columnIndex) throws SQLException;

	/**
	 * See {@code java.sql.ResultSet.getString}.
	 */
	String getString(int columnIndex) throws SQLException;

	/**
	 * See {@code java.sql.ResultSet.getObject}.
	 */
	Object getObject(int columnIndex) throws SQLException;

	/**
	 * See {@code java.sql.ResultSet.close}.
	 */
	void close() throws SQLException;

}
