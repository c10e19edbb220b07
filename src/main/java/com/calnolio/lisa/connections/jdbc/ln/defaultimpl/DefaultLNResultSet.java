/*
 * Wraps a JDBC ResultSet and forwards each value read to it, while column metadata is fetched once
 * and cached on first use. When the set comes from a metadata call and the connection debugs
 * metadata, next logs each row it reads with its source and with every column label and value as
 * text. Closing the set also closes its statement unless the statement is to be kept open.
 */
package com.calnolio.lisa.connections.jdbc.ln.defaultimpl;

import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

/**
 * Wrapper around a {@link ResultSet} of a {@link DefaultLNConnection}.
 */
class DefaultLNResultSet implements LNResultSet {

	private final ResultSet resultSet;
	/**
	 * The statement or metadata call the result set comes from, named in debug output.
	 */
	private final String source;
	private final DefaultLNConnection connection;
	private final boolean metaData;
	private final boolean keepStatementOpen;
	/**
	 * Null until getMetaData first runs, then shared by all column getters and by the row logging
	 * in next.
	 */
	private ResultSetMetaData resultSetMetaData;

	/**
	 * @param metaData          true for the result of a metadata call, whose rows are logged if the connection
	 *                          debugs metadata
	 * @param keepStatementOpen false to close the statement of the result set together with it
	 */
	DefaultLNResultSet(ResultSet resultSet, String source, DefaultLNConnection connection, boolean metaData,
			boolean keepStatementOpen) {
		this.resultSet = resultSet;
		this.source = source;
		this.connection = connection;
		this.metaData = metaData;
		this.keepStatementOpen = keepStatementOpen;
	}

	private ResultSetMetaData getMetaData() throws SQLException {
		// Fetched lazily, so a set that is only read by value never asks the driver for its
		// metadata.
		if (resultSetMetaData == null) {
			resultSetMetaData = resultSet.getMetaData();
		}
		return resultSetMetaData;
	}

	@Override
	public int getColumnCount() throws SQLException {
		return getMetaData().getColumnCount();
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		return getMetaData().getColumnLabel(column);
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return getMetaData().getColumnTypeName(column);
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		return getMetaData().getColumnType(column);
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		return getMetaData().getColumnDisplaySize(column);
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		return getMetaData().getPrecision(column);
	}

	@Override
	public int getScale(int column) throws SQLException {
		return getMetaData().getScale(column);
	}

	@Override
	public boolean next() throws SQLException {
		final boolean hasRow = resultSet.next();
		// Logs only after a row was found, because once next returns false there is no current row
		// to read.
		if (hasRow && metaData && connection.isDebugMetaData()) {
			final StringBuilder row = new StringBuilder(source).append(':');
			// JDBC columns start at 1. For three columns A, B and C the line reads like "src: A=1
			// B=x C=null", since appending a null string gives the text null.
			for (int column = 1; column <= getColumnCount(); column++) {
				row.append(' ').append(getColumnLabel(column)).append('=').append(resultSet.getString(column));
			}
			Logger.info("JDBC", TextBlock.safeValueOf(row.toString()));
		}
		return hasRow;
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return resultSet.getTimestamp(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		return resultSet.getTime(columnIndex);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		return resultSet.getDate(columnIndex);
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		return resultSet.getString(columnIndex);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		return resultSet.getObject(columnIndex);
	}

	@Override
	public void close() throws SQLException {
		// The statement is taken before the set is closed, because getStatement on a closed result
		// set may throw. The set is then closed before its statement.
		final Statement statement = keepStatementOpen ? null : resultSet.getStatement();
		resultSet.close();
		if (statement != null) {
			statement.close();
		}
	}
}
