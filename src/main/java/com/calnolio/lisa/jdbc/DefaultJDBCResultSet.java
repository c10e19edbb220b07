/*
 * Adapts a driver ResultSet to the base class. It shifts the 0-based column indexes by one to
 * JDBC's 1-based ones and hands navigation, closing, the statement and wasNull straight to the
 * driver.
 */
package com.calnolio.lisa.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link JDBCResultSet} on a result set of the JDBC driver.
 */
public class DefaultJDBCResultSet extends AbstractJDBCResultSet {

	@NotNull
	private final ResultSet resultSet;

	public DefaultJDBCResultSet(@NotNull ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// Column 0 here is driver column 1.
		return resultSet.getObject(columnIndex + 1);
	}

	@Override
	protected int loadColumnCount() throws SQLException {
		return resultSet.getMetaData().getColumnCount();
	}

	@Override
	protected JDBCColumnMetaInfo loadColumnMetaInfo(int index) throws SQLException {
		// Uses the column label, which is the AS alias when one is given, so indexOfColumn matches
		// aliases rather than raw column names.
		final ResultSetMetaData metaData = resultSet.getMetaData();
		return new JDBCColumnMetaInfo(metaData.getColumnLabel(index + 1), metaData.getColumnType(index + 1),
				metaData.getPrecision(index + 1), metaData.getScale(index + 1));
	}

	@Override
	public boolean next() throws SQLException {
		return resultSet.next();
	}

	@Override
	public void close() throws SQLException {
		resultSet.close();
	}

	@Override
	public Statement getStatement() throws SQLException {
		return resultSet.getStatement();
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Reports on the driver's last getter call. Every typed getter goes through getObject, so
		// wasNull stays meaningful after getInt and the others.
		return resultSet.wasNull();
	}
}
