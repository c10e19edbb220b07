/*
 * Opens a database connection described by a JDBCDatabaseConfig only when it is first needed, and
 * routes queries, updates, statements and metadata calls to a JDBCDriver. Each such operation
 * first calls open(), which loads the configured driver class and connects; from then on the
 * non-null driver field marks the connection as open, and later open() calls return at once.
 * SQLExceptions from queries and updates are rethrown as LNSQLException carrying the SQL text and
 * the cause's message data. close() disconnects and clears the driver, so a call made after it
 * connects again.
 */
package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.util.MessageAppender;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.MessageAppenderProcessLogger;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.PrintWriter;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import ln.base_concurrency.ThreadPool;
import ln.base_data.exception.LNException;
import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.classloader.CustomerProgramFileClassLoader;

import org.jetbrains.annotations.Nullable;

/**
 * a JDBCConnection instance must be closed after use!
 */
public class JDBCConnection implements AutoCloseable {

    private static final String NEWLINE = "\n";
    private static final String SPACE = " ";

    private JDBCDatabaseConfig config;

    /**
     * Null while not connected; open() sets it and close() or a failed connect clears it, and it
     * is the only open-state flag.
     */
    private JDBCDriver driver;

    /**
     * constructor: no other constructors!
     */
    JDBCConnection(JDBCDatabaseConfig config) {
        // Only stores the config; no class loading or connecting happens until the first open().
        this.config = config;

    }

    /**
     * Scans the driver's type-info rows in order and returns the TYPE_NAME of the first row whose
     * DATA_TYPE equals sqlType, so if two local names share a code the one listed first wins. The
     * finally block closes the type-info result set on both the match and the no-match path.
     */
    public String toLocalTypeName(int sqlType) throws SQLException {
        JDBCDatabaseMetaData meta = getMetaData();
        if (meta != null) {
            JDBCResultSet typeInfo = meta.getTypeInfo();
            try {
                while (typeInfo.next()) {
                    String tn = typeInfo.getString("TYPE_NAME");
                    int dt = typeInfo.getInt("DATA_TYPE");
                    if (sqlType == dt) {
                        return tn;
                    }
                }
            } finally {
                typeInfo.close();
            }
        }
        // Reached both when metadata is null and when no row matched.
        throw new IllegalArgumentException("type could not be matched: " + sqlType + " (" + JDBCTypes.getTypeName(sqlType) + ")");
    }

    /**
     * Uses the empty logger, so a UserAbortedException is not expected here and is turned into an
     * IllegalStateException.
     */
    public void open() throws LNSQLException {
        try {
            open(ProcessLogger.EMPTY);
        } catch (UserAbortedException e) {
            throw new IllegalStateException("snh");
        }
    }

    public void open(ProcessLogger LOG) throws LNSQLException, UserAbortedException {
        // Makes open idempotent: once a driver is set, connecting is skipped, which is what lets
        // every other method call open() before its work.
        if (driver != null) {
            return;
        }

        String driverClassName = config.getDriverJavaClassName();
        try {
            // Loads the driver class through CustomerProgramFileClassLoader layered on this
            // class's loader and runs its static initializer.
            Class<?> driverClass = Class.forName(driverClassName, true, CustomerProgramFileClassLoader.getLoader(getClass().getClassLoader()));
            // Two kinds of class are accepted: a native JDBCDriver is used directly, while a plain
            // java.sql.Driver is adapted through DriverWrapper.
            if (JDBCDriver.class.isAssignableFrom(driverClass)) {
                driver = (JDBCDriver) driverClass.getDeclaredConstructor().newInstance();
            } else if (Driver.class.isAssignableFrom(driverClass)) {
                Driver jdbcDriver = (Driver) driverClass.getDeclaredConstructor().newInstance();
                driver = new DriverWrapper(jdbcDriver);
            } else {
                // This exception is caught by the catch block below and reported like any other
                // instantiation failure.
                throw new ClassCastException("unknown driver class: " + driverClass.getName());
            }

        } catch (Exception e) {
            // Every instantiation failure, whether reflective, class-not-found or the cast check
            // above, becomes one LNSQLException naming the driver class.
            UITextBlock msg = UITextBlock.textGlobal("%1 %2")
                    .param("%1",
                            UIText.textDE(
                                    "Fehler beim Instanziieren der Treiber-Klasse '%1'!:")
                                    .param("%1",
                                            Text.safeValueOf(driverClassName))
                                    .build())
                    .param("%2", LNException.getTargetMessageData(e)).build();
            throw new LNSQLException(msg);
        }
        LOG.logInfo(UIText.textGlobal("%1 %2 (%3 %4)")
                .param("%1", UIText.DE("Treiber:"))
                .param("%2", Text.safeValueOf(driverClassName))
                .param("%3", UIText.DE("Version"))
                .param("%4", Text.safeValueOf(driver.getVersion())).build());

        // Credentials go to the driver as the standard user and password properties.
        Properties props = new Properties();
        props.setProperty("user", config.getUserName());
        props.setProperty("password", config.getPassword());
        // A session id is passed as a Cookie property only when one is configured.
        if (config.getSessionId() != null) {
            props.setProperty("Cookie", config.getSessionId());
        }
        try {
            driver.connect(config.getUrl(), props);
        } catch (SQLException e) {
            // Clearing the driver after a failed connect means the next open() retries from
            // scratch instead of returning early with an unconnected driver.
            driver = null;
            UITextBlock msg = UITextBlock.textGlobal("%1 %2")
                    .param("%1",
                            UITextBlock.textDE(
                                    "Fehler beim Herstellen der Verbindung zu '%1':")
                                    .param("%1",
                                            TextBlock.safeValueOf(config.getUrl())).build())
                    .param("%2", LNException.getMessageDataFrom(e)).build();
            throw new LNSQLException(msg);
        }
    }

    public void open_old(MessageAppender appender) throws LNSQLException {
        try {
            open(new MessageAppenderProcessLogger(appender));
        } catch (UserAbortedException e) {
            throw new IllegalStateException("snh!");
        }
    }

    /**
     * A null appender is permitted; the abort exception cannot be handled here and is rethrown
     * unchecked.
     */
    public JDBCResultSet executeQuery(@Nullable MessageAppender messageAppender, String sql) throws SQLException {
        try {
            return executeQuery2(new MessageAppenderProcessLogger(messageAppender), sql);
        } catch (UserAbortedException e) {
            throw new RuntimeException(e); // snh!
        }
    }

    public JDBCResultSet executeQuery(String sql) throws SQLException {
        try {
            return executeQuery2(ProcessLogger.EMPTY, sql);
        } catch (UserAbortedException e) {
            throw new RuntimeException(e); // snh!
        }
    }
    /**
     * A failure from open() as well as from the query itself ends up in this catch and is reported
     * together with the SQL text.
     */
    public JDBCResultSet executeQuery2(ProcessLogger LOG, String sql) throws SQLException, UserAbortedException {
        try {
            open();
            return driver.executeQuery(LOG, sql);
        } catch (SQLException e) {
            // The message is the German heading, a blank line, the SQL text, another blank line,
            // and the cause's message data.
            UITextBlock errorMsg = UITextBlock.textGlobal("%1" + NEWLINE + NEWLINE + "%2" + NEWLINE + NEWLINE + "%3")
                    .param("%1", UIText.DE("Fehler bei der Abfrage:"))
                    .param("%2", TextBlock.safeValueOf(sql))
                    .param("%3", LNException.getMessageDataFrom(e))
                    .build();
            throw new LNSQLException(errorMsg);
        }
    }

    public int executeUpdate(@Nullable MessageAppender messageAppender, String sql) throws LNSQLException {
        try {
            return executeUpdate2(new MessageAppenderProcessLogger(messageAppender), sql);
        } catch (UserAbortedException e) {
            throw new RuntimeException(e); // snh
        }
    }

    /**
     * Returns the row count reported by the driver for the statement.
     */
    public int executeUpdate2(ProcessLogger LOG, String sql) throws LNSQLException, UserAbortedException {

        // The SQL is logged before connecting, so it appears in the log even when open() fails.
        LOG.logDebugWithDebugDetails(Text.valueOf("execute statement"), TextBlock.safeValueOf(sql));
        try {
            this.open();
            return driver.executeUpdate(sql);
        } catch (SQLException e) {
            UITextBlock errorMsg = UITextBlock.textGlobal("%1" + NEWLINE + NEWLINE + "%2" + NEWLINE + NEWLINE + "%3")
                    .param("%1", Text.valueOf("Fehler bei der Abfrage:"))
                    .param("%2", TextBlock.safeValueOf(sql))
                    .param("%3", LNException.getMessageDataFrom(e))
                    .build();
            throw new LNSQLException(errorMsg);
        }
    }

    /**
     * DriverManager's log writer is JVM-wide, so this affects every DriverManager-managed driver,
     * not just this connection.
     */
    public void setLogWriter(PrintWriter out) {
        DriverManager.setLogWriter(out);
    }

    public boolean isAutoCommit() throws SQLException {
        this.open();
        return driver.isAutoCommit();
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        this.open();
        driver.setAutoCommit(autoCommit);
    }

    public void commit() throws SQLException {
        this.open();
        driver.commit();
    }
    public JDBCPreparedStatement prepareStatement(String sql) throws SQLException {
        this.open();
        return driver.prepareStatement(sql);
    }

    public JDBCPreparedStatement prepareStatement2(ProcessLogger LOG, String sql) throws SQLException, UserAbortedException {
        LOG.logDebugWithDebugDetails(Text.valueOf("create PreparedStatement"), TextBlock.safeValueOf(sql));
        // The statement is logged before the connection is opened.
        return this.prepareStatement(sql);
    }

    public JDBCStatement createStatement() throws SQLException {
        this.open();
        return driver.createStatement();
    }

    public JDBCDatabaseMetaData getMetaData() throws SQLException {
        this.open();
        return driver.getMetaData();
    }

    /**
     * Wraps the value in the database's identifier quote string, for example a quote string of "
     * turns orders into "orders". An SQLException leaves the quote empty and the value is returned
     * unquoted.
     */
    public String getSQLString(String value) {
        String replacement = "";
        try {
            this.open();
            replacement = getMetaData().getIdentifierQuoteString();
        } catch (SQLException e) {
            // if anything goes wrong just leave replacement = ""
        }
        // JDBC returns a single space when identifier quoting is not supported, so that case is
        // treated as no quoting.
        if (replacement.equals(SPACE)) {
            replacement = "";
        }
        return replacement + value + replacement;
    }

    /**
     * Probes for a table with a query that returns no rows but still needs the table to exist; any
     * SQLException counts as absent.
     */
    public boolean tableExists(String tabName) {
        try {
            JDBCResultSet rs = executeQuery(null, "SELECT * FROM " + getSQLString(tabName) + " WHERE 1=0");
            rs.close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /** close asynchronously with lowest priority */
    public void closeAsynchronously() {
        // Returns immediately; the disconnect runs later on a pool thread at the lowest priority.
        ThreadPool.getInstance().scheduleMinPriority(this::close);
    }

    @Override
    public void close() {
        // The null check makes repeated close calls harmless, and clearing the field lets a later
        // open() connect again.
        if (driver != null) {
            driver.disconnect();
            driver = null;
        }
    }

    String getDriverClassName() {
        return config.getDriverJavaClassName();
    }

    /**
     * this is a callback interface: implement isPleaseAbort()
     */
    public interface UserAbortController {
        /** @return true if the user requested an abort */
        boolean isPleaseAbort();
    }

}
