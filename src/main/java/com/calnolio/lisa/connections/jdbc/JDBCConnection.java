package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.connections.TableSchemaContainer;
import com.calnolio.lisa.datawrapper.data.DataColumn;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.TableMetaData;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.function.Function;

import ln.base_connection.Connection;
import ln.base_data.other.UserDefinedDataType;

import org.jetbrains.annotations.NotNull;

public interface JDBCConnection extends Connection {

    /**
     * Indicates the row count is unknown. See also {@link JDBCConnection#getRowCount(TableSchemaContainer)}
     */
    long UNKNOWN_ROW_COUNT = -1;
    /**
     * Surrounding spaces let the operator be placed between two operands without extra padding.
     */
    String DEFAULT_STRING_EQUALITY_OPERATOR = " LIKE ";

    void setAutoCommit(boolean autoCommit) throws SQLException;

    boolean isAutoCommit() throws SQLException;

    void commit() throws SQLException;

    boolean tableExists(String tableName) throws SQLException;

    DataRowMetaData getDataRowMetaData(String tableName) throws SQLException;

    /**
     * Executes the {@code queryContext} and returns the results.
     * The returned {@code JDBCResultSet} may reflect the state of the database at a later date, use with caution.
     */
    JDBCResultSet executeQuery(ProcessLogger log, QueryContext queryContext) throws SQLException, UserAbortedException;

    /**
     * Runs a statement with no result set, such as DDL or DML.
     */
    void executeStatement(ProcessLogger log, String statementString) throws SQLException, UserAbortedException;

    // FIXME: provide a version that combines this with executing the query
    DataRowMetaData loadDataRowMetaData(QueryContext queryContext) throws SQLException;

    void truncateTable(ProcessLogger log, String tableName) throws SQLException, UserAbortedException;

    void dropTable(ProcessLogger log, String tableName) throws SQLException, UserAbortedException;

    void createTable(ProcessLogger log, String tableName, List<DataColumn> columns) throws SQLException, UserAbortedException;

    void createTable(ProcessLogger log, TableMetaData tableMetaData) throws SQLException, UserAbortedException;

    void addColumn(ProcessLogger log, String tableName, String sourceColumnName, UserDefinedDataType sourceDataType) throws UserAbortedException, SQLException;

    void removeColumn(ProcessLogger log, String tableName, String columnName) throws UserAbortedException, SQLException;

    /**
     * @param allowNull the column in the target table.
     */
    void changeDataType(ProcessLogger log, String tableName, String columnName, UserDefinedDataType dataType, boolean allowNull) throws UserAbortedException, SQLException;

    void dropPrimaryKey(ProcessLogger log, String tableName, String primaryKeyId) throws UserAbortedException, SQLException;

    void addPrimaryKey(ProcessLogger log, String tableName, Iterable<String> primaryKeyColumns, String primaryKeyId) throws UserAbortedException, SQLException;

    JDBCPreparedStatement createInsertStatement(ProcessLogger log, String tableName, List<String> insertDataColumns) throws SQLException, UserAbortedException;

    JDBCPreparedStatement createQueryStatement(ProcessLogger log, String tableName, List<String> outputColumns, List<String> conditionColumns) throws SQLException, UserAbortedException;

    JDBCPreparedStatement createUpdateStatement(ProcessLogger log, String tableName, List<String> updateColumns, List<String> conditionColumns) throws SQLException, UserAbortedException;

    JDBCPreparedStatement createDeleteStatement(ProcessLogger log, String tableName, List<String> keyColumns) throws SQLException, UserAbortedException;

    JDBCPreparedStatement prepareStatement(ProcessLogger log, String statement) throws SQLException, UserAbortedException;

    void removeForeignKey(ProcessLogger log, String constraintName, String tableName) throws SQLException, UserAbortedException;

    boolean supportsBatchUpdates() throws SQLException;

    /* ------------- methods for JDBCDatabaseModel  ------------------ */
    JDBCResultSet getSupportedTypesAsResultSet() throws SQLException;

    /**
     * Returns a result set that has these columns:
     * <li>TABLE_TYPE String => table type.  Typical types are "TABLE",
     * "VIEW",	"SYSTEM TABLE", "GLOBAL TEMPORARY",
     * "LOCAL TEMPORARY", "ALIAS", "SYNONYM".
     * <li>TABLE_NAME String => table name
     * <li>TABLE_SCHEM String => schema name (or null)
     * <li>TABLE_CAT String => catalog name (or null)
     */
    JDBCResultSet getTablesAsResultSet(String catalog, String schema) throws SQLException;

    JDBCResultSet getColumnsAsResultSet(String catalog, String schemaPattern, String tableNamePattern) throws SQLException;

    JDBCResultSet getPrimaryKeyAsResultSet(String catalog, String schemaPattern, String tableNamePattern) throws SQLException;

    JDBCResultSet getIndexInfosAsResultSet(String catalog, String schemaPattern, String tableNamePattern) throws SQLException;

    JDBCResultSet getExportedKeysAsResultSet(String catalog, String schema, String table) throws SQLException;

    String getDefaultQueryStringForTable(TableSchemaContainer tableSchemaContainer) throws SQLException;

    /**
     * @return {@code true} if the implementation of this connection is too slow and a more accurate one has been initialized.
     */
    default boolean isSlow() {
        // Default is false, which makes the two-argument overload call the plain version on the
        // current thread.
        return false;
    }

    /**
     * Used in case the connection is too slow.
     *
     * @param tableSchemaContainer - {@code TableSchemaContainer} information
     * @param executeAsync         - functionality to pass the default query string thread which has to run on another thread
     * @see JDBCConnection#getDefaultQueryStringForTable(TableSchemaContainer)
     */
    default String getDefaultQueryStringForTable(TableSchemaContainer tableSchemaContainer, @NotNull Function<Function<TableSchemaContainer, String>, String> executeAsync) throws SQLException {
        // A fast connection runs the query-string lookup directly, with no extra thread.
        if (!isSlow()) {
            return getDefaultQueryStringForTable(tableSchemaContainer);
        }
        try {
            // The function handed to executeAsync runs wherever the caller chooses, so a checked
            // SQLException has to travel out as an unchecked exception.
            return executeAsync.apply(container -> {
                try {
                    return getDefaultQueryStringForTable(container);
                } catch (SQLException exception) {
                    // wrapped because Function cannot throw checked exceptions; unwrapped below
                    throw new IllegalStateException(exception);
                }
            });
        } catch (IllegalStateException exception) {
            // Other IllegalStateExceptions from executeAsync itself are rethrown as they are; only
            // wrapped SQLExceptions are unwrapped.
            if (!(exception.getCause() instanceof SQLException)) {
                throw exception;
            } else {
                throw (SQLException) exception.getCause();
            }
        }
    }

    /**
     * Returns a row count for the given {@code tableSchemaContainer}.
     * The system itself may not hold (locking) rowcount information and therefore may not return it.
     *
     * @param tableSchemaContainer the table schema container
     * @return the row count or {@link #UNKNOWN_ROW_COUNT}
     */
    long getRowCount(TableSchemaContainer tableSchemaContainer) throws SQLException;

    /**
     * The limit is applied by each implementation in its own SQL dialect.
     */
    String getDefaultQueryStringForTableLimitResults(TableSchemaContainer tableSchemaContainer, int limit) throws SQLException;

    String enhanceTableName(String tableName);

    /**
     * Returns the String operator that is used for String comparison for the connected system.
     */
    String getStringEqualityOperator();

    boolean supportsClearDecimalCast();

    boolean supportsInnerJoin();
}
