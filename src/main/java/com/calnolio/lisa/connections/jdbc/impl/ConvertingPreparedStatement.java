/*
 * Wraps an LNPreparedStatement so that callers bind Data values by zero-based index and read
 * results as a ConvertingJDBCResultSet. Each value goes through the shared JDBCConverter, which
 * turns it into a driver object. When the converter yields null, bindValue instead binds a typed
 * SQL NULL chosen from the value's class. setData adds a failure log that includes parameter
 * metadata read back from the statement. Batches are built by binding and then calling addToBatch,
 * and close may be called repeatedly while abort only cancels.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCPreparedStatement;
import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.connections.jdbc.aliassupport.ColumnAliasMapping;
import com.calnolio.lisa.connections.jdbc.ln.LNPreparedStatement;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.text.TextBlock;
import ln.base_data.text.UnicodeData;
import ln.base_data.time.TimeData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.point.Date;
import ln.base_log.Logger;

class ConvertingPreparedStatement implements JDBCPreparedStatement, AbortableResource {

    ConvertingPreparedStatement(JDBCConverter converter, LNPreparedStatement stmt) throws SQLException {
        this.converter = converter;
        this.statement = stmt;
    }
    private JDBCConverter converter;
    private LNPreparedStatement statement;
    /**
     * Becomes true after the first close call even if the underlying close threw, so every later
     * call returns at once.
     */
    private boolean closed;

    @Override
    public final void setData(int parameterIndex, Data data) throws SQLException {
        try {
            bindValue(parameterIndex, data);
        } catch (SQLException e) {
            // Metadata is only fetched on failure, which costs extra driver calls; if the driver
            // cannot report it the list is empty and curInfo stays null.
            List<ParameterMetaData> paramInfo = getParameterMetaData();
            ParameterMetaData curInfo = null;
            // The list is zero-based like parameterIndex, so index 2 reads the entry for JDBC
            // parameter 3; an index at or past the end leaves curInfo null in the log.
            if (paramInfo.size() > parameterIndex) {
                curInfo = paramInfo.get(parameterIndex);
            }

            Logger.fatal(TextBlock.safeValueOf("error while setting '" + data +
                    "' (type: " + data.getDataType() + ") to " +
                    "parameterIndex " + parameterIndex + ", metaData: " + curInfo));

            // Only SQLException is logged and rethrown unchanged; the RuntimeException for an
            // unknown data type passes through without this log.
            throw e;
        }
    }

    @Override
    public void addToBatch() throws SQLException {
        statement.addBatch();
        // Parameters are cleared after each addBatch, so every batched row must bind all of its
        // values again, because none carry over from the previous row.
        statement.clearParameters();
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
    public JDBCResultSet executeQuery() throws SQLException {
        ColumnAliasMapping columnAliasMapping = new ColumnAliasMapping();
        // Each query gets its own fresh alias mapping and a null second argument.
        return new ConvertingJDBCResultSet(converter, null, statement.executeQuery(), columnAliasMapping);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        try {
            // A failing close is swallowed, so close never throws.
            statement.close();
        } catch (SQLException e) {
            //ignore
        }
        closed = true;
    }

    @Override
    public void abort() {
        // aborting is done by cancelling the statement
        try {
            // Cancelling does not mark the statement closed, so close must still be called
            // afterwards.
            statement.cancel();
        } catch (SQLException e) {
            //ignore
        }
    }

    /**
     * JDBC parameters are 1-based, hence parameterIndex + 1 throughout. A null from the converter
     * is bound as SQL NULL of a type picked from the Data subclass; for example, an Int32 that
     * converts to null becomes setNull(index + 1, Types.INTEGER).
     */
    void bindValue(int parameterIndex, Data value) throws SQLException {
        Object sqlObject = this.converter.toSQLObject(value);

        if (sqlObject != null) {
            statement.setObject(parameterIndex + 1, sqlObject);
        } else {
            // Text and time-of-day values are both bound as CHAR nulls.
            if (value instanceof UnicodeData || value instanceof TimeData) {
                statement.setNull(parameterIndex + 1, Types.CHAR);
            } else if (value instanceof Date) {
                statement.setNull(parameterIndex + 1, Types.DATE);
            } else if (value instanceof TimeStampData) {
                statement.setNull(parameterIndex + 1, Types.TIMESTAMP);
            } else if (value instanceof Int64) {
                statement.setNull(parameterIndex + 1, Types.BIGINT);
            } else if (value instanceof Int32) {
                statement.setNull(parameterIndex + 1, Types.INTEGER);
            } else {
                throw new RuntimeException("unknown DataType: " + value.getDataType());
            }
        }
    }

    /**
     * Builds one entry per statement parameter, stored zero-based. If any metadata call throws,
     * the loop stops and the entries gathered so far are returned.
     */
    private List<ParameterMetaData> getParameterMetaData() {
        List<ParameterMetaData> result = new ArrayList<ParameterMetaData>();

        try {
            // parameter indices are 1-based
            for (int i = 0; i < statement.getParameterCount(); i++) {
                result.add(new ParameterMetaData(
                        statement.getParameterClassName(i + 1),
                        statement.getParameterType(i + 1),
                        statement.getParameterTypeName(i + 1),
                        statement.getPrecision(i + 1),
                        statement.getScale(i + 1),
                        statement.isSigned(i + 1),
                        statement.isNullable(i + 1)));
            }
        } catch (SQLException e) {
            //ignore
        }

        return result;
    }

    /**
     * Holds one parameter's driver metadata, and its toString is what the setData failure log
     * prints.
     */
    private static class ParameterMetaData {

        private ParameterMetaData(String parameterClassName, int sqlType, String localTypeName, int precision, int scale, boolean signed, int nullable) {
            this.parameterClassName = parameterClassName;
            this.sqlType = sqlType;
            this.localTypeName = localTypeName;
            this.precision = precision;
            this.scale = scale;
            this.signed = signed;
            this.nullable = nullable;
        }

        private String parameterClassName;
        private int sqlType;
        private String localTypeName;
        private int precision;
        private int scale;
        private boolean signed;
        private int nullable;

        @Override
        public String toString() {
            return "MetaData [parameterClassName: '" + parameterClassName + "', sqlType: " + sqlType + ", localTypeName: '" + localTypeName + "', precision: " + precision + ", scale: " + scale + ", signed: " + signed + ", nullable: " + nullable + "]";
        }
    }
}
