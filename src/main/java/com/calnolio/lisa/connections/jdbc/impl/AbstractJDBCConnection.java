/*
 * Wraps an LNConnection obtained from an LNDriver and turns table operations (create, alter, drop,
 * truncate, select, insert, update, delete) into SQL text built from quoted identifiers, which is
 * run through the converter's enhanceStatement before it is executed or prepared. Result sets and
 * prepared statements it creates are wrapped with the converter and registered in a lock-guarded
 * list, so close() and abort() can close or abort them before the underlying connection is closed.
 * Metadata lookups come back as result sets that report fixed column layouts, and column metadata
 * is converted to core data types and cached per table name until close(). Most operations call
 * ensureOpened first, so open() must come before them. Subclasses adapt the SQL dialect through
 * overridable hooks such as createTableKeyword, alterColumnKeyword, enhanceTableName,
 * getSchemaName, getCatalogName and quoteTableNameForMetaData.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.TableSchemaContainer;
import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.connections.jdbc.JDBCConstants;
import com.calnolio.lisa.connections.jdbc.JDBCPreparedStatement;
import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.connections.jdbc.aliassupport.ColumnAliasMapping;
import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.LNDriver;
import com.calnolio.lisa.connections.jdbc.ln.LNPreparedStatement;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;
import com.calnolio.lisa.datawrapper.data.DataColumn;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.datawrapper.data.TableMetaData;
import com.calnolio.lisa.jdbc.JDBCTypes;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import ln.base_connection.ConnectionInfo;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_locale.BaseLocaleManager;
import ln.base_log.Logger;

import org.jetbrains.annotations.Nullable;

/**
 * JDBC connection on top of an {@link LNConnection} obtained from an {@link LNDriver}.
 * <p>
 * Result sets and prepared statements created by this connection are registered with it,
 * so that they get closed (or aborted) together with the connection.
 */
public abstract class AbstractJDBCConnection implements JDBCConnection {

    /**
     * Used for statement enhancement, identifier quoting in metadata calls and JDBC-to-core type
     * conversion, and handed to every wrapped result set and prepared statement.
     */
    private final JDBCConverter converter;
    private final LNDriver driver;

    /**
     * Null before open() and after close(). It is volatile because isOpened and
     * connectionUninitialized read it without taking the lock.
     */
    private volatile LNConnection connection;
    /**
     * Built at most once per instance by getConnectionInfo. close() does not reset it.
     */
    private volatile ConnectionInfo connectionInfo; // lazily initialized by getConnectionInfo()

    /**
     * Guarded by lock. Filled only through registerResource and emptied by close().
     */
    private final List<AbortableResource> openResources = new ArrayList<>();
    /**
     * Must be reentrant: abort() holds it while it calls close(), which locks again on the same
     * thread.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Keyed by the exact table-name string, so "Orders" and "ORDERS" are separate entries. Only
     * getDataRowMetaData fills it and only close() empties it.
     */
    private Map<String, DataRowMetaData> metaDataCache = new HashMap<>();

    /**
     * No connection is made here. open() has to be called before any method that calls
     * ensureOpened.
     */
    public AbstractJDBCConnection( LNDriver driver, JDBCConverter converter )
    {
        this.driver = driver;
        this.converter = converter;
    }

    @Override
    public void open() throws IOException {
        // A second open() on a live connection fails instead of silently replacing the connection
        // and orphaning its registered resources.
        if (isOpened())
            throw new IOException("connection already opened!");
        // connect() is a hook, and by default it asks the driver for a new connection.
        connection = connect();
    }

    public final boolean isOpened() {
        // Never opened, or already closed by close(), which sets the field to null.
        if (connection == null)
            return false;

        // If the driver cannot report its closed state, a non-null connection counts as open.
        if (!connection.supportsIsClosed()) {
            // without isClosed() support the connection is assumed to be open
            return true;
        }
        return !connection.isClosed();
    }

    @Override
    public void close() {
        // Returns at once when there is no connection, so calling close() twice is harmless.
        if (connectionUninitialized())
            return;
        lock.lock();
        try {
            // Each resource's failure is logged and the loop continues, so one failing resource
            // cannot stop the others or the connection itself from being closed.
            for( AbortableResource resource : openResources ) {
                try {
                    resource.close();
                }
                catch( Exception e ) {
                    Logger.fatal(e);
                }
            }
            try {
                connection.close();
            }
            catch( SQLException e ) {
                Logger.fatal(e);
            }
            finally {
                // Runs even if connection.close() throws, so isOpened() turns false and no
                // registered resource is kept after a failed close.
                connection = null;
                openResources.clear();
            }
        }
        finally {
            lock.unlock();
        }
        // Runs after the lock is released. It is skipped when close() returned early.
        metaDataCache.clear();
    }

    @Override
    public void abort() {
        // Aborts every registered resource first and then calls close(), which closes them and the
        // connection. Because the lock is held across both steps, no new resource can register in
        // between.
        lock.lock();
        try {
            for( AbortableResource resource : openResources ) {
                try {
                    resource.abort();
                }
                catch( Exception e ) {
                    Logger.fatal(e);
                }
            }
            close();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Register the <code>resource</code> for close operations upon close of
     * <code>this</code>. If the connection is not opened, the resource is closed right away.
     *
     * @param resource The resource to register.
     */
    void registerResource(AbortableResource resource) {
        lock.lock();
        try {
            // When the connection is not open, the resource is closed at once rather than added to
            // a list that no later close() would walk.
            if (isOpened()) {
                openResources.add(resource);
            }
            else {
                try {
                    resource.close();
                }
                catch( Exception e ) {
                    Logger.fatal(e);
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // ensureOpened throws SQLException("connection is closed!") before the driver is touched.
        // The same guard is used in isAutoCommit and commit.
        ensureOpened();
        connection.setAutoCommit(autoCommit);
    }

    @Override
    public boolean isAutoCommit() throws SQLException {
        ensureOpened();
        return connection.isAutoCommit();
    }

    @Override
    public void commit() throws SQLException {
        ensureOpened();
        connection.commit();
    }

    @Override
    public ConnectionInfo getConnectionInfo() throws IOException {
        // Unlike most other methods, this one reports a missing connection as an IOException, to
        // match its signature.
        if (!isOpened())
            throw new IOException("connection not opened!");
        try {
            // Check-then-set without the lock. Two concurrent first calls could each build an
            // instance, and the volatile field makes whichever is written last visible.
            if (connectionInfo == null)
                connectionInfo = new ConnectionInfo(connection.getDriverName(),
                        connection.getDriverVersion(), connection.getDatabaseProductName(),
                        connection.getDatabaseProductVersion(), connection.getURL());
        }
        catch( SQLException e ) {
            // Driver errors are rewrapped so the method only declares IOException.
            throw new IOException(e);
        }
        return connectionInfo;
    }

    @Override
    public final JDBCResultSet executeQuery(ProcessLogger logger, QueryContext context) throws SQLException, UserAbortedException {
        ensureOpened();
        // Each query gets a fresh statement, which is passed on to the result-set wrapper together
        // with the result set.
        final LNStatement statement = connection.createStatement();

        // The enhanced SQL is what gets executed, while the debug log on the next line records the
        // caller's original text.
        final String enhancedSql = converter.enhanceStatement(context.getStatement());
        logger.logDebugWithDebugDetails(Text.valueOf("executeQuery"), TextBlock.safeValueOf(context.getStatement()));

        final JDBCConverter originalConverter = converter;
        final JDBCConverter actualConverter;

        final QueryContext execContext;
        // The context is rebuilt around the enhanced SQL. Recreating it through the matching
        // factory keeps the types-and-column-names-only flag.
        if (context.isOnlyForTypesAndColumnNames()) {
            actualConverter = converter;
            execContext = QueryContext.createForTypesAndColumnNamesOnly(enhancedSql);
        } else {
            actualConverter = originalConverter;
            execContext = QueryContext.create(enhancedSql);
        }
        final LNResultSet set = statement.executeQuery(logger, execContext);
        // The column alias mapping is taken from the caller's context, because execContext is
        // built without one.
        return wrapResultSet(actualConverter, statement, set, context.getColumnAliasMapping());
    }

    @Override
    public final void executeStatement(ProcessLogger logger, String statement) throws SQLException, UserAbortedException {
        ensureOpened();
        // Every DDL helper below runs through this method, so all of them fail with "connection is
        // read-only" on a read-only connection.
        checkWriteAccess();

        final String enhancedStatement = converter.enhanceStatement(statement);
        logger.logDebugWithDebugDetails(Text.valueOf("executeStatement"), TextBlock.safeValueOf(enhancedStatement));

        // A one-shot statement, closed directly after execute.
        final LNStatement s = connection.createStatement();
        s.execute(logger, enhancedStatement);
        s.close();
    }

    @Override
    public DataRowMetaData loadDataRowMetaData(final QueryContext context) throws SQLException {
        try {
            // ProcessLogger.EMPTY is passed as the logger. The result set is closed in the finally
            // block even if reading the metadata throws.
            final JDBCResultSet resultSet = executeQuery(ProcessLogger.EMPTY, context);
            try {
                return resultSet.getDataRowMetaData();
            } finally {
                resultSet.close();
            }
        } catch( UserAbortedException e ) {
            // A user abort here is reported as an unchecked exception, because the interface
            // method only declares SQLException.
            throw new IllegalStateException("Loading of data-row-meta-data was aborted by user: " + e.getMessage());
        }
    }

    @Override
    public void truncateTable(ProcessLogger logger, String tableName) throws SQLException, UserAbortedException {
        ensureOpened();
        // The name is quoted first and only then passed to enhanceTableName, so subclass hooks
        // receive the already quoted identifier. The same order is used by every helper below.
        executeStatement(logger, "TRUNCATE TABLE " + enhanceTableName(JDBCConstants.quoteIdentifier( tableName )));
    }

    @Override
    public void dropTable(ProcessLogger logger, String tableName) throws SQLException, UserAbortedException {
        ensureOpened();
        executeStatement(logger, "DROP TABLE " + enhanceTableName(JDBCConstants.quoteIdentifier(tableName)));
    }

    /**
     * Creates a table with the given columns in the database, including a primary key
     * over the columns flagged as primary key columns.
     *
     * @param logger
     * @param tableName
     * @param columns
     * @throws SQLException
     * @throws UserAbortedException
     */
    @Override
    public void createTable(ProcessLogger logger, String tableName, List<DataColumn> columns ) throws SQLException, UserAbortedException {
        // Example: columns id (primary key) and name produce "CREATE TABLE <t> (<id> <type>,
        // <name> <type>, PRIMARY KEY (<id>))". With no flagged column the PRIMARY KEY clause is
        // omitted, and an empty list yields "CREATE TABLE <t> ()".
        ensureOpened();

        StringBuilder b = new StringBuilder();
        b.append(createTableKeyword()).append(" ").append(enhanceTableName(JDBCConstants.quoteIdentifier( tableName ))).append(" (");

        boolean isFirstColumn = true;
        boolean hasPrimaryKey = false;
        for (DataColumn column : columns) {
            if (column.isPrimaryKey()) hasPrimaryKey = true;

            if (isFirstColumn) isFirstColumn = false;
            else b.append(", ");

            UserDefinedDataType datatype = column.getDataType();

            b.append(JDBCConstants.quoteIdentifier( column.getColumnName() )).append(" ");
            // Throws SQLException for a type that is not JDBC-capable. The whole statement is then
            // abandoned before anything is executed.
            appendDataType(b, datatype);
        }

        // Primary-key columns are listed in the same order as the column list. Two separate loops
        // are needed because the clause can only be opened once a flagged column is known to
        // exist.
        if (hasPrimaryKey) {
            b.append(", PRIMARY KEY (");

            boolean isFirstPrimaryKeyColumn = true;
            for (DataColumn column : columns) {
                if (column.isPrimaryKey()) {
                    if (isFirstPrimaryKeyColumn) isFirstPrimaryKeyColumn = false;
                    else b.append(", ");
                    b.append(JDBCConstants.quoteIdentifier( column.getColumnName() ) );
                }
            }

            b.append(")");
        }

        b.append(")");

        executeStatement(logger, b.toString());
    }

    /**
     * Hook for subclasses that need a different CREATE keyword. createTable writes it first.
     */
    String createTableKeyword() {
        return "CREATE TABLE";
    }

    @Override
    public void createTable(final ProcessLogger logger, final TableMetaData tableMetaData) throws SQLException, UserAbortedException {
        // Convenience overload that takes its name and columns from the table metadata.
        createTable(logger, tableMetaData.getName(), tableMetaData.getColumns());
    }

    @Override
    public void addColumn(ProcessLogger logger, String tableName, String columnName, UserDefinedDataType dataType) throws UserAbortedException, SQLException {
        // Builds "ALTER TABLE <t> ADD <c> <type>". Unlike changeDataType, no NOT NULL can be added
        // here.
        ensureOpened();
        StringBuilder statement = new StringBuilder()
                .append("ALTER TABLE ").append(enhanceTableName(JDBCConstants.quoteIdentifier(tableName)))
                .append(" ADD ").append(JDBCConstants.quoteIdentifier( columnName) ).append(" ");

        appendDataType(statement, dataType);

        executeStatement(logger, statement.toString());
    }

    @Override
    public void removeColumn(ProcessLogger logger, String tableName, String columnName) throws UserAbortedException, SQLException {
        ensureOpened();
        executeStatement(logger, "ALTER TABLE " + enhanceTableName(JDBCConstants.quoteIdentifier(tableName)) + " DROP COLUMN "
                + JDBCConstants.quoteIdentifier( columnName));
    }

    @Override
    public void changeDataType(ProcessLogger logger, String tableName, String columnName, UserDefinedDataType dataType, boolean notNull) throws UserAbortedException, SQLException {
        ensureOpened();

        // Builds "ALTER TABLE <t> <alterColumnKeyword> <c> <type>" and adds " NOT NULL" when
        // notNull is set, for example "ALTER TABLE <t> ALTER COLUMN <c> <type> NOT NULL".
        StringBuilder statement = new StringBuilder()
                .append("ALTER TABLE ").append(enhanceTableName(JDBCConstants.quoteIdentifier(tableName)))
                .append(" ").append(alterColumnKeyword()).append(" ").append(JDBCConstants.quoteIdentifier( columnName ))
                .append(" ");

        appendColumnDefinition(statement, dataType, notNull);

        executeStatement(logger, statement.toString());
    }

    /**
     * Writes the type and then the optional NOT NULL. It is package-private so that subclasses in
     * this package can reuse or override it.
     */
    void appendColumnDefinition(
            final StringBuilder statement,
            final UserDefinedDataType type,
            final boolean notNull ) throws SQLException {
        appendDataType(statement, type);
        if (notNull) statement.append(" NOT NULL");
    }

    /**
     * Keyword used to change a column's data type, "ALTER COLUMN" by default.
     */
    String alterColumnKeyword() {
        return "ALTER COLUMN";
    }

    @Override
    public void dropPrimaryKey(ProcessLogger logger, String tableName, String primaryKeyName) throws UserAbortedException, SQLException {
        ensureOpened();
        // The constraint name is quoted like the table name, so it must match the name stored by
        // the database.
        StringBuilder statement = new StringBuilder()
                .append("ALTER TABLE ").append(enhanceTableName(JDBCConstants.quoteIdentifier(tableName))).append(" ")
                .append("DROP CONSTRAINT ").append(JDBCConstants.quoteIdentifier( primaryKeyName ));
        executeStatement(logger, statement.toString());
    }

    @Override
    public void addPrimaryKey(ProcessLogger logger, String tableName, Iterable<String> columns, String primaryKeyName) throws UserAbortedException, SQLException {
        ensureOpened();
        StringBuilder statement = new StringBuilder()
                .append("ALTER TABLE ").append(enhanceTableName(JDBCConstants.quoteIdentifier(tableName)))
                .append(" ADD CONSTRAINT ").append(JDBCConstants.quoteIdentifier( primaryKeyName )).append(" PRIMARY KEY (");

        // Columns are joined by a bare comma with no space. An empty iterable yields "PRIMARY KEY
        // ()".
        boolean first = true;
        for (String column : columns) {
            if (!first) {
                statement.append(',');
            } else {
                first = false;
            }
            statement.append(JDBCConstants.quoteIdentifier( column ));
        }
        statement.append(')');

        executeStatement(logger, statement.toString());
    }

    @Override
    public JDBCPreparedStatement createInsertStatement(ProcessLogger logger, String tableName, List<String> columns ) throws SQLException, UserAbortedException {
        // Example: columns [a, b] give "INSERT INTO <t> (<a>, <b>) VALUES (?, ?)". The placeholder
        // positions follow the order of the columns list, which callers must follow when they bind
        // values.
        ensureOpened();
        checkWriteAccess();

        final StringBuilder statementBuilder = new StringBuilder();
        statementBuilder.append("INSERT INTO ").append(enhanceTableName(JDBCConstants.quoteIdentifier(tableName))).append(" (");

        // The first loop writes the column names and the second writes one "?" per column, so both
        // have the same count.
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                statementBuilder.append(", ");
            }
            statementBuilder.append(JDBCConstants.quoteIdentifier( columns.get(i)));
        }

        statementBuilder.append(") VALUES (");

        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                statementBuilder.append(", ");
            }
            statementBuilder.append("?");
        }

        statementBuilder.append(")");

        String insert = statementBuilder.toString();
        logger.logDebugWithDebugDetails(Text.valueOf("createInsertStatement"), TextBlock.safeValueOf(insert));

        // The logged text is the SQL before enhancement, while the prepared text is enhanced.
        final LNPreparedStatement preparedStatement = connection.prepareStatement(converter.enhanceStatement(insert));

        return wrapPreparedStatement(converter, preparedStatement);
    }

    @Override
    public JDBCPreparedStatement createQueryStatement(ProcessLogger logger, String tableName, List<String> select, List<String> where ) throws SQLException, UserAbortedException {
        // There is no checkWriteAccess here, so SELECT statements can be prepared on read-only
        // connections.
        ensureOpened();

        final StringBuilder statementBuilder = new StringBuilder();
        statementBuilder.append("SELECT ");
        for (int i = 0; i < select.size(); i++) {
            if (i > 0) {
                statementBuilder.append(", ");
            }
            statementBuilder.append(JDBCConstants.quoteIdentifier( select.get(i)));
        }
        statementBuilder.append(" FROM ").append(enhanceTableName(JDBCConstants.quoteIdentifier(tableName)));
        // Each where column becomes "<c> = ?", joined with AND. An empty where list leaves out the
        // WHERE clause, so the statement selects every row.
        if (!where.isEmpty()) {
            statementBuilder.append( " WHERE " );
            for ( int i = 0; i < where.size(); i++ ) {
                if ( i > 0 ) {
                    statementBuilder.append( " AND " );
                }
                statementBuilder.append( JDBCConstants.quoteIdentifier(where.get( i ) ) ).append( " = ?" );
            }
        }

        String insert = statementBuilder.toString();
        logger.logDebugWithDebugDetails(Text.valueOf("createInsertStatement"), TextBlock.safeValueOf(insert));

        final LNPreparedStatement preparedStatement = connection.prepareStatement(converter.enhanceStatement(insert));

        return wrapPreparedStatement(converter, preparedStatement);
    }

    @Override
    public JDBCPreparedStatement createUpdateStatement(ProcessLogger logger, String tableName, List<String> nonPkColumns, List<String> pkColumns) throws SQLException, UserAbortedException {
        // Parameters bind the SET columns first and then the key columns. Example: nonPk [x, y]
        // and pk [id] give "UPDATE <t> SET <x> = ?, <y> = ? WHERE <id> = ?", with the bind order
        // x, y, id.
        ensureOpened();
        checkWriteAccess();

        final StringBuilder statementBuilder = new StringBuilder();
        statementBuilder.append("UPDATE ").append(enhanceTableName(JDBCConstants.quoteIdentifier(tableName))).append(" SET ");

        for (int i = 0; i < nonPkColumns.size(); i++) {
            if (i > 0) {
                statementBuilder.append(", ");
            }
            statementBuilder.append(JDBCConstants.quoteIdentifier( nonPkColumns.get(i) )).append(" = ?");
        }

        // With no key columns there is no WHERE clause, so the statement updates every row of the
        // table.
        if (!pkColumns.isEmpty()) {
            statementBuilder.append(" WHERE ");
            for (int i = 0; i < pkColumns.size(); i++) {
                if (i > 0) {
                    statementBuilder.append(" AND ");
                }
                statementBuilder.append(JDBCConstants.quoteIdentifier( pkColumns.get(i) )).append(" = ?");
            }
        }

        String update = statementBuilder.toString();
        logger.logDebugWithDebugDetails(Text.valueOf("createUpdateStatement"), TextBlock.safeValueOf(update));

        final LNPreparedStatement preparedStatement = connection.prepareStatement(converter.enhanceStatement(update));
        return wrapPreparedStatement(converter, preparedStatement);
    }

    @Override
    public JDBCPreparedStatement createDeleteStatement(ProcessLogger logger, String tableName, List<String> pkColumns) throws SQLException, UserAbortedException {
        // Builds "DELETE FROM <t> WHERE <k1> = ? AND <k2> = ?". The parameters follow the order of
        // pkColumns.
        ensureOpened();
        checkWriteAccess();

        final StringBuilder statementBuilder = new StringBuilder();
        statementBuilder.append("DELETE FROM ").append(enhanceTableName(JDBCConstants.quoteIdentifier( tableName )));

        // An empty pkColumns list gives a bare DELETE, which removes every row.
        if (!pkColumns.isEmpty()) {
            statementBuilder.append(" WHERE ");
            for (int i = 0; i < pkColumns.size(); i++) {
                if (i > 0) {
                    statementBuilder.append(" AND ");
                }
                statementBuilder.append(JDBCConstants.quoteIdentifier( pkColumns.get(i) )).append(" = ?");
            }
        }

        String delete = statementBuilder.toString();
        logger.logDebugWithDebugDetails(Text.valueOf("createInsertStatement"), TextBlock.safeValueOf(delete));

        final LNPreparedStatement preparedStatement = connection.prepareStatement(converter.enhanceStatement(delete));

        return wrapPreparedStatement(converter, preparedStatement);
    }

    @Override
    public JDBCPreparedStatement prepareStatement(ProcessLogger logger, String statement) throws SQLException, UserAbortedException
    {
        // The caller's raw SQL is used as given. The read-only check is the only test that runs
        // before the text is enhanced and prepared.
        checkWriteAccess();

        logger.logDebugWithDebugDetails(Text.valueOf("createStatement"), TextBlock.safeValueOf(statement));
        final LNPreparedStatement preparedStatement = connection.prepareStatement(converter.enhanceStatement(statement));
        return wrapPreparedStatement(converter, preparedStatement);
    }

    @Override
    public void removeForeignKey(ProcessLogger logger, String tableName, String foreignKey ) throws SQLException, UserAbortedException {
        // Unlike the other ALTER helpers, neither name is passed through quoteIdentifier, so both
        // are inserted exactly as given. A newline separates the two clauses.
        executeStatement(logger, "ALTER TABLE " + enhanceTableName(tableName) + "\n"
                + "DROP CONSTRAINT " + foreignKey);
    }

    @Override
    public boolean tableExists(String tableName) throws SQLException {
        // Reads the column metadata for the hook-provided catalog and schema, and stops at the
        // first row whose TABLE_NAME matches ignoring case. A lookup that returns no rows
        // therefore counts as "does not exist".
        ensureOpened();
        try {
            final JDBCResultSet res = getColumnsAsResultSet(getCatalogName(), getSchemaName(), tableName);
            boolean exists = false;
            final MutableInputDataRow row = new MutableInputDataRow(JDBCConstants.META_DATA_COLUMNS);
            while (res.next() && !exists) {
                res.fillDataRow(row);
                exists = tableName.equalsIgnoreCase(row.getString("TABLE_NAME"));
            }
            res.close();
            return exists;
        } catch( SQLException | UserAbortedException e ) {
            // errors while reading the column meta data count as "table does not exist"
            return false;
        }
    }

    @Override
    public boolean supportsBatchUpdates() throws SQLException {
        // Delegates straight to the driver connection.
        return connection.supportsBatchUpdates();
    }

    @Override
    public JDBCResultSet getSupportedTypesAsResultSet() throws SQLException {
        ensureOpened();
        // Metadata result sets have no statement of their own, so null is passed. The alias
        // mapping is empty because there is no query context to take one from.
        return wrapResultSet(converter, null, connection.getTypeInfo(), new ColumnAliasMapping());
    }

    @Override
    public JDBCResultSet getTablesAsResultSet(String catalogName, String schemaName) throws SQLException {
        ensureOpened();
        // Catalog and schema are quoted with the flag false. The table pattern and table types are
        // null.
        final LNResultSet resultSet = connection.getTables(converter.quoteIdentifier(catalogName, false), converter.quoteIdentifier(schemaName, false), null, null);
        return wrapResultSet(converter, null, resultSet, new ColumnAliasMapping());
    }

    @Override
    public JDBCResultSet getColumnsAsResultSet(String catalogName, String schemaName, String tableName) throws SQLException {
        ensureOpened();

        // The table name is quoted according to quoteTableNameForMetaData, which is false by
        // default. The column pattern is null.
        final ConvertingJDBCResultSet original = wrapResultSet(converter, null, connection.getColumns(converter.quoteIdentifier(catalogName, false), converter.quoteIdentifier(schemaName, false),
                converter.quoteIdentifier( tableName, quoteTableNameForMetaData() ), null)
                , new ColumnAliasMapping());

        // Wraps the driver rows and adds derived columns. Callers must build their row on the
        // layout returned by getDataRowMetaData, META_DATA_COLUMNS, since that layout holds the
        // added column names.
        return new JDBCResultSet()
        {
            @Override
            public void fillDataRow( MutableInputDataRow dataRow ) throws SQLException
            {
                original.fillDataRow( dataRow );

                // Add formatted TYPE_NAME and CALNOLIO_DATA_TYPE_NAME
                String typeName = dataRow.getString("TYPE_NAME");
                // These getInt reads need DATA_TYPE, COLUMN_SIZE and DECIMAL_DIGITS to be present
                // in the filled row. getDataRowMetaData runs the same conversion on the same
                // values.
                int dataType = dataRow.getInt("DATA_TYPE");
                int columnSize = dataRow.getInt("COLUMN_SIZE");
                int bufferLength = columnSize; // the column size doubles as buffer length
                int decimalDigits = dataRow.getInt("DECIMAL_DIGITS");
                UserDefinedDataType udt = converter.convertJDBCTypeToCoreDataType(typeName, dataType, columnSize, bufferLength, decimalDigits);

                try {
                    // Adds the JDBC type name for the numeric type code, and the core type
                    // formatted with the current locale's data format context.
                    dataRow.set( "DATA_TYPE_NAME (LN)", JDBCTypes.getTypeName( dataType ) );
                    dataRow.set( "CALNOLIO_DATA_TYPE_NAME (LN)", udt.format( BaseLocaleManager.getDataFormatContext() ) );

                    // Rename SCOPE_CATLOG to SCOPE_CATALOG if necessary
                    if( !original.getDataRowMetaData().containsColumnName( "SCOPE_CATALOG" ) && original.getDataRowMetaData().containsColumnName( "SCOPE_CATLOG" ) ) {
                        // The value cannot be read from dataRow, whose layout is fixed, so a
                        // second row on the driver's layout is filled from the same current
                        // position.
                        MutableInputDataRow row = new MutableInputDataRow( original.getDataRowMetaData() );
                        original.fillDataRow( row );
                        String scopeCatalog = row.getString( "SCOPE_CATLOG" );
                        dataRow.set( "SCOPE_CATALOG", scopeCatalog );
                    }
                }
                catch( SQLException e ) {
                    // passThrough returns the exception unchanged, so it is rethrown as it is.
                    throw passThrough( e );
                }
            }

            @Override
            public DataRowMetaData getDataRowMetaData()
            {
                // Fixed whatever the driver returns, so callers can depend on one layout for every
                // connection.
                return JDBCConstants.META_DATA_COLUMNS;
            }

            @Override
            public void close() throws SQLException
            {
                original.close();
            }

            @Override
            public boolean next() throws SQLException, UserAbortedException
            {
                return original.next();
            }

            private SQLException passThrough( SQLException e )
            {
                return e;
            }
        };
    }

    @Override
    public JDBCResultSet getPrimaryKeyAsResultSet(String catalogName, String schemaName, String tableName) throws SQLException {
        ensureOpened();
        // Uses the same quoting rules as getColumnsAsResultSet. This wrapper only changes the
        // reported layout, to META_DATA_PRIMARY_KEYS.
        final ConvertingJDBCResultSet original = wrapResultSet(converter, null,
                connection.getPrimaryKeyColumns(converter.quoteIdentifier(catalogName, false)
                        , converter.quoteIdentifier(schemaName, false)
                        , converter.quoteIdentifier( tableName, quoteTableNameForMetaData() ))
                , new ColumnAliasMapping());

        // rows are passed through unchanged
        return new JDBCResultSet() {
            @Override
            public void fillDataRow( MutableInputDataRow dataRow ) throws SQLException
            {
                original.fillDataRow( dataRow );
            }

            @Override
            public DataRowMetaData getDataRowMetaData()
            {
                return JDBCConstants.META_DATA_PRIMARY_KEYS;
            }

            @Override
            public void close() throws SQLException
            {
                original.close();
            }

            @Override
            public boolean next() throws SQLException, UserAbortedException
            {
                return original.next();
            }
        };
    }

    @Override
    public JDBCResultSet getIndexInfosAsResultSet(String catalogName, String schemaName, String tableName) throws SQLException {
        ensureOpened();
        // Same pattern as the primary-key wrapper. next, fill and close all go to the wrapped set,
        // and the layout reported is META_DATA_INDEX_INFO.
        final ConvertingJDBCResultSet original = wrapResultSet(converter, null
                , connection.getIndexColumns(converter.quoteIdentifier(catalogName, false), converter.quoteIdentifier(schemaName, false), converter.quoteIdentifier( tableName, quoteTableNameForMetaData() ))
                , new ColumnAliasMapping());

        return new JDBCResultSet() {
            @Override
            public void fillDataRow( MutableInputDataRow dataRow ) throws SQLException
            {
                original.fillDataRow( dataRow );
            }

            @Override
            public DataRowMetaData getDataRowMetaData()
            {
                return JDBCConstants.META_DATA_INDEX_INFO;
            }

            @Override
            public void close() throws SQLException
            {
                original.close();
            }

            @Override
            public boolean next() throws SQLException, UserAbortedException
            {
                return original.next();
            }
        };
    }

    @Override
    public JDBCResultSet getExportedKeysAsResultSet(String catalogName, String schemaName, String tableName) throws SQLException {
        ensureOpened();
        // Same pattern again, for exported keys. Only the reported layout,
        // META_DATA_EXPORTED_KEYS, differs from the wrapped set.
        final ConvertingJDBCResultSet original = wrapResultSet(converter, null
                , connection.getExportedKeyColumns(converter.quoteIdentifier(catalogName, false), converter.quoteIdentifier(schemaName, false), converter.quoteIdentifier( tableName, quoteTableNameForMetaData() ))
                , new ColumnAliasMapping());

        return new JDBCResultSet() {
            @Override
            public void fillDataRow( MutableInputDataRow dataRow ) throws SQLException
            {
                original.fillDataRow( dataRow );
            }

            @Override
            public DataRowMetaData getDataRowMetaData()
            {
                return JDBCConstants.META_DATA_EXPORTED_KEYS;
            }

            @Override
            public void close() throws SQLException
            {
                original.close();
            }

            @Override
            public boolean next() throws SQLException, UserAbortedException
            {
                return original.next();
            }
        };
    }

    @Override
    public DataRowMetaData getDataRowMetaData(String tableName) throws SQLException {
        try {
            ensureOpened();
            // A cache hit returns the stored instance without querying the database again, even if
            // the table has changed since.
            if (metaDataCache.containsKey(tableName))
                return metaDataCache.get(tableName);
            DataRowMetaData metaData = new DataRowMetaData();

            // Uses the same catalog and schema hooks as tableExists. Each column row is turned
            // into a core data type by the converter, in the order the driver returns the rows.
            JDBCResultSet columns = getColumnsAsResultSet(getCatalogName(), getSchemaName(), tableName);

            final MutableInputDataRow row = new MutableInputDataRow(JDBCConstants.META_DATA_COLUMNS);
            while (columns.next()) {
                columns.fillDataRow(row);
                String columnName = row.getString("COLUMN_NAME");
                String typeName = row.getString("TYPE_NAME");
                int dataType = row.getInt("DATA_TYPE");
                int columnSize = row.getInt("COLUMN_SIZE");
                // The buffer length handed to the converter always equals the column size, here
                // and in getColumnsAsResultSet.
                int bufferLength = columnSize; // the column size doubles as buffer length
                int decimalDigits = row.getInt("DECIMAL_DIGITS");

                UserDefinedDataType udt = converter.convertJDBCTypeToCoreDataType(typeName, dataType, columnSize, bufferLength, decimalDigits);
                metaData.addDataColumn(columnName, udt);
            }

            columns.close();

            // Missing tables are never cached, so a later call after the table has been created
            // will query again.
            if (metaData.getColumnCount() == 0) {
                throw new SQLException("table not found: " + tableName);
            }

            metaDataCache.put( tableName, metaData );
            return metaData;
        }
        catch( UserAbortedException e ) {
            // A user abort is rethrown as SQLException so that callers deal with only one
            // exception type.
            throw new SQLException(e);
        }
    }

    @Override
    public String getDefaultQueryStringForTable(TableSchemaContainer selectedTable) throws SQLException {
        if (selectedTable.hasSchemaName()) {
            // Names are put inside double quotes directly. Example: schema S and table T give
            // SELECT * FROM "S"."T".
            return "SELECT * FROM \"" + selectedTable.getSchemaName() + "\".\"" + selectedTable.getTableName() + "\"";
        }
        else {
            return "SELECT * FROM \"" + selectedTable.getTableName() + "\"";
        }
    }

    /**
     * Returns the unlimited query unchanged. Subclasses that can limit rows override this method.
     */
    @Override
    public String getDefaultQueryStringForTableLimitResults(TableSchemaContainer table, int rowsLimit) throws SQLException {
        // the row limit is not applied by default
        return getDefaultQueryStringForTable(table);
    }

    @Override
    public long getRowCount(TableSchemaContainer table) throws SQLException {
        try {
            // Runs with ProcessLogger.EMPTY. The query returns one row, whose first column holds
            // the count.
            JDBCResultSet rs = executeQuery(ProcessLogger.EMPTY, QueryContext.create(  buildCountQuery(table) ));
            rs.next(); // move to the single result row
            MutableInputDataRow row = new MutableInputDataRow(rs.getDataRowMetaData());
            rs.fillDataRow(row);
            // Reads column index 0 as a long. For example, a count of 42 is returned as 42L.
            long rowCount = row.getLong(0);
            rs.close();
            return rowCount;
        } catch( UserAbortedException e ) {
            // Aborts are not expected with the empty logger, so one is reported as an unchecked
            // exception.
            throw new IllegalStateException("snh: empty logger cannot be aborted!", e);
        }
    }

    /**
     * Hook for subclasses to adapt table names; returns the name unchanged by default.
     * @param tableName the table name
     * @return the table name to use in statements
     */
    @Override
    public String enhanceTableName(String tableName) {
        return tableName;
    }

    @Override
    public String getStringEqualityOperator() {
        // The spaces on both sides let callers place it directly between operands, as in "a" + op
        // + "?" giving "a LIKE ?".
        return " LIKE ";
    }

    @Override
    public boolean supportsInnerJoin() {
        // Default for this base class. Subclasses return true where they can.
        return false;
    }

    /**
     * Returns whether a "CAST(X as DECIMAL)" cast keeps the decimal value unchanged; true by default.
     */
    @Override
    public boolean supportsClearDecimalCast() {
        return true;
    }

    protected final boolean connectionUninitialized()
    {
        // Only checks the field. Unlike isOpened, it does not ask the driver whether the
        // connection is closed.
        return connection == null;
    }

    @Nullable
    protected String getSchemaName() {
        // Schema used for tableExists and getDataRowMetaData lookups. It is null by default, and
        // subclasses override it to scope metadata queries.
        return null;
    }

    @Nullable
    protected String getCatalogName() {
        // Catalog used in the same lookups as getSchemaName. It is null by default.
        return null;
    }

    /**
     * Called by open() only, and its result becomes the live connection.
     */
    protected LNConnection connect() throws IOException {
        return driver.connect();
    }

    /**
     * Checks if the underlying connection is not read-only.
     *
     * @throws SQLException Thrown when the connection is read-only.
     */
    protected void checkWriteAccess() throws SQLException {
        if (connection.isReadOnly()) {
            throw new SQLException("connection is read-only");
        }
    }

    protected boolean quoteTableNameForMetaData() {
        // Flag passed to converter.quoteIdentifier for the table name in every metadata lookup.
        // Catalog and schema are always quoted with false.
        return false;
    }

    /**
     * Gives subclasses access to the same converter that this class uses for statements and
     * results.
     */
    protected JDBCConverter getConverter() {
        return converter;
    }

    /**
     * statement is non-null only for executeQuery results. Registration means that a wrapper
     * created while the connection is not open is closed right away.
     */
    private ConvertingJDBCResultSet wrapResultSet(JDBCConverter converter, final @Nullable LNStatement statement, final LNResultSet original, final ColumnAliasMapping colAliasMapping) throws SQLException
    {
        final ConvertingJDBCResultSet wrapped = new ConvertingJDBCResultSet(converter, statement, original, colAliasMapping);
        registerResource(wrapped); // registered so it is closed or aborted together with this connection
        return wrapped;
    }

    private String buildCountQuery(TableSchemaContainer table) {
        // Same quoting as getDefaultQueryStringForTable. Example: schema S and table T give SELECT
        // count(*) FROM "S"."T".
        return table.hasSchemaName() ? "SELECT count(*) FROM \"" + table.getSchemaName() + "\".\"" + table.getTableName() + "\""
                : "SELECT count(*) FROM \"" + table.getTableName() + "\"";
    }

    /**
     * Used to wrap the prepared statement in the same way as the result set.
     */
    JDBCPreparedStatement wrapPreparedStatement(JDBCConverter converter, LNPreparedStatement original) throws SQLException
    {
        // Prepared statements are registered just like result sets, so close() and abort() reach
        // them too.
        final ConvertingPreparedStatement wrapped = new ConvertingPreparedStatement(converter, original);
        registerResource(wrapped);
        return wrapped;
    }


    /**
     * The common guard used by most public methods. It reports a closed or never-opened connection
     * as SQLException.
     */
    void ensureOpened() throws SQLException {
        if (!isOpened()) {
            throw new SQLException("connection is closed!");
        }
    }

    /**
     * The base type must be JDBCCapableDataType. Its JDBC type is built from the column's
     * constraints with the converter's type factory, and that type's text is appended.
     */
    void appendDataType(StringBuilder stringBuilder, UserDefinedDataType type) throws SQLException {
        DataType datatype = type.getBaseDataType();

        if (datatype instanceof JDBCCapableDataType) {
            try {
                stringBuilder.append(((JDBCCapableDataType)datatype).createJDBCType(
                        type.getConstraints(), converter.getJDBCTypeFactory()).getJdbcType());
            }
            catch (InvalidDataException e) {
                // Constraints the type factory rejects come out as SQLException, and nothing is
                // appended in that case.
                throw new SQLException(e);
            }
        }
        else {
            // Non-JDBC-capable types fail, with the type's display name in the message, before
            // anything is written to the builder.
            throw new SQLException("datatype not jdbc capable: " + DisplayDataFormatContextManager.toDisplayString(datatype.getUIName()));
        }
    }
}
