/*
 * Adapts the default JDBC connection to a database addressed through a configured schema. Table
 * names get the schema as a prefix, truncation rebuilds the table from its own column description,
 * and requests to change auto-commit are ignored. Each prepared statement is wrapped so that batch
 * additions go directly to the driver's statement, and the wrapper is registered with the
 * connection when it is created.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.JDBCPreparedStatement;
import com.calnolio.lisa.connections.jdbc.ln.LNPreparedStatement;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;

import ln.base_util.StringUtil;

import org.jetbrains.annotations.Nullable;

public class AS400JDBCConnection extends DefaultJDBCConnection {

    private final JDBCConnectionConfig config;

    public AS400JDBCConnection(JDBCConnectionConfig config) {
        super(config);
        this.config = config;
    }

    @Override
    public void truncateTable(ProcessLogger processLogger, String table) throws SQLException, UserAbortedException {
        // The description has to be read before the drop, because the table's metadata can no
        // longer be read once it is gone; only its column list is used to create the table again,
        // empty.
        DataRowMetaData tableDescription = getDataRowMetaData(table);
        dropTable(processLogger, table);
        createTable(processLogger, table, tableDescription.toDataColumnList());
    }

    /**
     * Left empty, so the connection stays in whatever auto-commit mode the driver starts it in.
     */
    @Override
    public void setAutoCommit(boolean autoCommit) {
    }

    @Override
    public String enhanceTableName(String table) {
        // With schema SALES and table ORDERS this gives SALES.ORDERS; when the schema name counts
        // as empty, the table name is returned unchanged.
        return StringUtil.isEmpty(config.getSchemaName())
                ? table
                : config.getSchemaName() + "." + table;
    }

    @Override
    public boolean supportsClearDecimalCast() {
        // Returning false keeps callers from relying on a plain decimal cast for this database.
        return false;
    }

    @Nullable
    @Override
    protected String getSchemaName() {
        return config.getSchemaName();
    }

    @Override
    protected boolean quoteTableNameForMetaData() {
        return true;
    }

    @Override
    JDBCPreparedStatement wrapPreparedStatement(JDBCConverter converter, LNPreparedStatement st) throws SQLException {
        BatchPreparedStatement batchPreparedStatement = new BatchPreparedStatement(converter, st);
        registerResource(batchPreparedStatement);
        return batchPreparedStatement;
    }

    // Passes batch additions straight to the wrapped statement.
    private static class BatchPreparedStatement extends ConvertingPreparedStatement {

        private final LNPreparedStatement statement;

        private BatchPreparedStatement(JDBCConverter converter, LNPreparedStatement statement) throws SQLException {
            super(converter, statement);
            this.statement = statement;
        }

        @Override
        public void addToBatch() throws SQLException {
            // Adds the parameters currently set on the wrapped statement as one batch entry.
            statement.addBatch();
        }
    }
}
