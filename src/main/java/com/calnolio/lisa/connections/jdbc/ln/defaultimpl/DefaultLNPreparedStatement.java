/*
 * Wraps a JDBC PreparedStatement for the LNPreparedStatement interface, forwarding batching,
 * execution, parameter setting and parameter metadata unchanged. Only executeQuery adds behavior:
 * it wraps the driver's result set in a DefaultLNResultSet labelled with the SQL text and carrying
 * the owning connection's keep-open flag.
 */
package com.calnolio.lisa.connections.jdbc.ln.defaultimpl;

import com.calnolio.lisa.connections.jdbc.ln.LNPreparedStatement;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DefaultLNPreparedStatement implements LNPreparedStatement {

	/**
	 * Final, so each wrapper stays bound to one statement; close forwards to it but leaves the
	 * reference in place.
	 */
	private final PreparedStatement statement;
	/**
	 * Kept only as the label for result sets returned by executeQuery.
	 */
	private final String sql;
	private final DefaultLNConnection connection;

	public DefaultLNPreparedStatement(PreparedStatement statement, String sql, DefaultLNConnection connection)  {
		this.statement = statement;
		try {
			// 10000 rows is a fetch size hint for the driver; a SQLException from it is swallowed
			// so that construction never fails because of it.
			this.statement.setFetchSize(10000);
		} catch (SQLException e) {
			//ignore
		}
		this.sql = sql;
		this.connection = connection;
	}

	@Override
	public void addBatch() throws SQLException {
		statement.addBatch();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		return statement.executeBatch();
	}

	@Override
	public void execute() throws SQLException {
		statement.execute();
	}

	@Override
	public int executeUpdate() throws SQLException {
		return statement.executeUpdate();
	}

	@Override
	public LNResultSet executeQuery() throws SQLException {
		// false as fourth argument marks a query result rather than a metadata result, matching
		// what DefaultLNStatement passes.
		return new DefaultLNResultSet(statement.executeQuery(), sql, connection, false, connection.keepStatementOpenOnClose());
	}

	@Override
	public void clearParameters() throws SQLException {
		statement.clearParameters();
	}

	@Override
	public void close() throws SQLException {
		statement.close();
	}

	@Override
	public void cancel() throws SQLException {
		statement.cancel();
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// sqlType is one of the java.sql.Types constants; parameter indexes start at 1 as in JDBC.
		statement.setNull(parameterIndex, sqlType);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		statement.setObject(parameterIndex, x);
	}

	@Override
	public int getParameterCount() throws SQLException {
		// Each metadata getter asks the driver for ParameterMetaData afresh instead of caching it.
		return statement.getParameterMetaData().getParameterCount();
	}

	@Override
	public String getParameterClassName(int parameterIndex) throws SQLException {
		return statement.getParameterMetaData().getParameterClassName(parameterIndex);
	}

	@Override
	public int getParameterType(int parameterIndex) throws SQLException {
		return statement.getParameterMetaData().getParameterType(parameterIndex);
	}

	@Override
	public String getParameterTypeName(int parameterIndex) throws SQLException {
		return statement.getParameterMetaData().getParameterTypeName(parameterIndex);
	}

	@Override
	public int getPrecision(int parameterIndex) throws SQLException {
		return statement.getParameterMetaData().getPrecision(parameterIndex);
	}

	@Override
	public int getScale(int parameterIndex) throws SQLException {
		return statement.getParameterMetaData().getScale(parameterIndex);
	}

	@Override
	public boolean isSigned(int parameterIndex) throws SQLException {
		return statement.getParameterMetaData().isSigned(parameterIndex);
	}

	@Override
	public int isNullable(int parameterIndex) throws SQLException {
		return statement.getParameterMetaData().isNullable(parameterIndex);
	}

}
