/*
 * Adapts a java.sql.PreparedStatement to the JDBCPreparedStatement interface by forwarding each
 * call to the wrapped statement with the same arguments. The only method that adds work is
 * executeQuery, which wraps the returned java.sql.ResultSet in a DefaultJDBCResultSet so callers
 * stay on the package's own result-set type. Parameter binding, batching and execution keep the
 * plain JDBC rules: parameter indices start at 1, and parameters must be set before execute,
 * executeQuery or executeUpdate is called.
 */
package com.calnolio.lisa.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DefaultJDBCPreparedStatement implements JDBCPreparedStatement {

    /**
     * The wrapped statement, set once by the constructor; it is the object whose lifetime close()
     * ends.
     */
    private PreparedStatement statement;

    public DefaultJDBCPreparedStatement(PreparedStatement stmt) {
        this.statement = stmt;
    }

    @Override
    public void addBatch() throws SQLException {
        statement.addBatch();
    }

    @Override
    public void clearParameters() throws SQLException {
        statement.clearParameters();
    }

    @Override
    public boolean execute() throws SQLException {
        return statement.execute();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        // Returns the driver's update-count array unchanged, with one entry per command added
        // through addBatch, in the order they were added.
        return statement.executeBatch();
    }

    @Override
    public JDBCResultSet executeQuery() throws SQLException {
        // Each call produces a new DefaultJDBCResultSet around a fresh java.sql.ResultSet, so the
        // caller closes the returned wrapper.
        return new DefaultJDBCResultSet(statement.executeQuery());
    }

    @Override
    public int executeUpdate() throws SQLException {
        return statement.executeUpdate();
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal bigDecimal) throws SQLException {
        statement.setBigDecimal(parameterIndex, bigDecimal);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        statement.setBoolean(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        statement.setByte(parameterIndex, x);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        statement.setBytes(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        statement.setDouble(parameterIndex, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        statement.setFloat(parameterIndex, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        statement.setInt(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        statement.setLong(parameterIndex, x);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        // The typeName form is the JDBC variant for parameters whose SQL type needs a type name;
        // the two-argument form below is for ordinary types.
        statement.setNull(parameterIndex, sqlType, typeName);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        statement.setNull(parameterIndex, sqlType);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        statement.setObject(parameterIndex, x);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        statement.setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        // By JDBC convention scaleOrLength is the digits after the decimal point for DECIMAL and
        // NUMERIC targets, and the length for stream or reader values.
        statement.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        statement.setShort(parameterIndex, x);
    }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        statement.setString(parameterIndex, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        statement.setDate(parameterIndex, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp timestamp) throws SQLException {
        statement.setTimestamp(parameterIndex, timestamp);
    }

    @Override
    public void close() throws SQLException {
        // Closes the wrapped java.sql.PreparedStatement itself, so no other method of this wrapper
        // can be used afterwards.
        statement.close();
    }
}
