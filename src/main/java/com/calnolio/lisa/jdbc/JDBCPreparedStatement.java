/*
 * Parameterized statement: values are bound by index with the typed setters, then the statement is
 * run once with execute, executeQuery or executeUpdate, or collected with addBatch and run
 * together with executeBatch. clearParameters resets the bindings between runs. As an
 * AutoCloseable it works in try-with-resources.
 */
package com.calnolio.lisa.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

public interface JDBCPreparedStatement extends AutoCloseable {
	void addBatch() throws SQLException;

	void clearParameters() throws SQLException;

	boolean execute() throws SQLException;

	int[] executeBatch() throws SQLException;

	JDBCResultSet executeQuery() throws SQLException;

	int executeUpdate() throws SQLException;

	void setBigDecimal(int index, BigDecimal value) throws SQLException;

	void setBoolean(int index, boolean value) throws SQLException;

	void setByte(int index, byte value) throws SQLException;

	void setBytes(int index, byte[] buffer) throws SQLException;

	void setDouble(int index, double value) throws SQLException;

	void setFloat(int index, float value) throws SQLException;

	void setInt(int index, int value) throws SQLException;

	void setLong(int index, long value) throws SQLException;

	void setNull(int index, int type, String columnName) throws SQLException;

	void setNull(int index, int type) throws SQLException;

	/**
	 * The overloads add a SQL type code and, in the last one, a size for the bound object.
	 */
	void setObject(int index, Object value) throws SQLException;

	void setObject(int index, Object value, int type) throws SQLException;

	void setObject(int index, Object value, int type, int size) throws SQLException;

	void setShort(int index, short value) throws SQLException;

	void setString(int index, String value) throws SQLException;

	void setDate(int index, Date value) throws SQLException;

	void setTimestamp(int index, Timestamp value) throws SQLException;

	/**
	 * Narrowed from Exception to SQLException, so try-with-resources blocks only need to handle
	 * SQLException.
	 */
	@Override
	void close() throws SQLException;
}
