/*
 * Chooses the JDBCConnection implementation for a database config and counts how often each driver
 * class is requested. createConnection first builds a JDBCConnectionConfig, which strips custom
 * properties from the URL, then tries OLAPConnectionFactory with the original config. Only when
 * that throws UnknownURLException does it record the driver class and test the stripped URL
 * against known prefixes in a fixed order, falling back to DefaultJDBCConnection. The attempt
 * counter is a static map shared across threads and guarded by synchronizing on the map itself.
 * getJdbcDriverAttemptsMap hands out the counts and resets them.
 */
package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.connections.jdbc.impl.AS400JDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.DefaultJDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.DerbyJDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.EmbeddedDerbyJDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.H2JDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.HSQLJDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.MSSQLServerJDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.MySQLJDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.NavisionCSIDEJDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.OdbcJDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.OracleJDBCConnection;
import com.calnolio.lisa.connections.jdbc.impl.PostgresJDBCConnection;
import com.calnolio.lisa.connections.olap.OLAPConnectionFactory;
import com.calnolio.lisa.connections.olap.UnknownURLException;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import ln.base_util.classloader.CustomerProgramFileClassLoader;

import org.jetbrains.annotations.NotNull;

public class JDBCConnectionFactory {

    /**
     * Prefixes are matched case-sensitively with startsWith against the URL after custom
     * properties are removed.
     */
    private static final String oracleUrlPrefix = "jdbc:oracle";
    private static final String jtdsSqlServerUrlPrefix = "jdbc:jtds:sqlserver";
    private static final String sqlServerUrlPrefix = "jdbc:sqlserver";
    private static final String derbyUrlPrefix = "jdbc:derby";
    private static final String mysqlUrlPrefix = "jdbc:mysql";
    private static final String hsqldbUrlPrefix = "jdbc:hsqldb";
    private static final String h2UrlPrefix = "jdbc:h2";
    private static final String sapUrlPrefix = "jdbc:calnolio:sap";
    private static final String cSideUrlPrefix = "jdbc:calnolio:cside";
    private static final String odbcUrlPrefix = "jdbc:odbc";
    private static final String abasUrlPrefix = "jdbc:abas";
    private static final String as400UrlPrefix = "jdbc:as400";
    private static final String postgresUrlPrefix = "jdbc:postgresql";

    /**
     * Among derby URLs, only this exact driver class name selects the embedded variant.
     */
    private static final String embeddedDerbyDriverName = "org.apache.derby.jdbc.EmbeddedDriver";

    /**
     * Collects all JDBC driver class names based on their appearance in recent {@code JDBCDatabaseConfig}s.
     */
    private static final Map<String, Integer> jdbcDriverAttemptsMap = new HashMap<>();

    /**
     * @return the most recently retrieved attempts of 'using' a JDBC driver as a map and clears the internal map.
     * The map contains the driver as key and the reference count as value.
     * <p>The counting should happen in the creation of the Connection in package com.calnolio.lisa.connections.jdbc.JDBCConnectionFactory.
     */
    public static Map<String, Integer> getJdbcDriverAttemptsMap() {
        // Copying and clearing happen under one lock, so no recordDriverAttempt can fall between
        // them. After two connections with driver D, this returns {D=2}, and the next call returns
        // an empty map until new attempts arrive.
        synchronized (JDBCConnectionFactory.jdbcDriverAttemptsMap) {
            Map<String, Integer> filledCopy = new HashMap<>(jdbcDriverAttemptsMap);
            jdbcDriverAttemptsMap.clear();
            return filledCopy;
        }
    }

    /**
     * Records {@code driverClassName} as used by a connection.
     */
    private static void recordDriverAttempt(String driverClassName) {
        synchronized (jdbcDriverAttemptsMap) {
            // compute starts a missing driver at 1 and otherwise adds one. Because HashMap accepts
            // a null key, a null driver name is counted as well.
            jdbcDriverAttemptsMap.compute(driverClassName, (key, oldValue) -> oldValue == null ? 1 : oldValue + 1);
        }
    }

    /**
     * Both the jTDS and the Microsoft driver URL forms count as SQL Server.
     */
    public static boolean isMsSqlUrl(@NotNull String url) {
        return url.startsWith(jtdsSqlServerUrlPrefix) || url.startsWith(sqlServerUrlPrefix);
    }

    public static JDBCConnection createConnection(@NotNull JDBCDatabaseConfig jdbcDatabaseConfig) {
        // Defaults to a writable connection.
        return createConnection(jdbcDatabaseConfig, false);
    }

    /**
     * Implicitly stores each of {@code driverClass} in a map as a count of the amount of connections that attempted to use this driver.
     * @param readOnly If given all write access operations may throw an {@code UnsupportedOperationException}.
     * Only retrieval operations are guaranteed to work.
     * @return A newly initialized JDBC connection.
     */
    public static JDBCConnection createConnection(@NotNull JDBCDatabaseConfig jdbcDatabaseConfig, boolean readOnly) {
        // Built before the OLAP attempt, so URL parsing and its fatal logs happen even when an
        // OLAP connection is returned.
        JDBCConnectionConfig connectionConfig = new JDBCConnectionConfig(jdbcDatabaseConfig, readOnly);
        String url = connectionConfig.getUrl();
        JDBCConnection result;

        try {
            // OLAP connections are returned here directly and are never counted in the attempts
            // map.
            return OLAPConnectionFactory.createConnection(jdbcDatabaseConfig);
        } catch (UnknownURLException e) {
            // Counted before a branch is chosen, so attempts that later throw are counted too.
            recordDriverAttempt(jdbcDatabaseConfig.getDriverJavaClassName());

            // For example, a URL starting with jdbc:jtds:sqlserver selects the SQL Server
            // implementation.
            if (isMsSqlUrl(url)) {
                result = new MSSQLServerJDBCConnection(connectionConfig);
            } else if (url.startsWith(derbyUrlPrefix)) {
                // Both Derby cases share one URL prefix, so the driver class name decides between
                // the embedded and the network variant.
                if (jdbcDatabaseConfig.getDriverJavaClassName().equals(embeddedDerbyDriverName)) {
                    result = new EmbeddedDerbyJDBCConnection(connectionConfig);
                } else {
                    result = new DerbyJDBCConnection(connectionConfig);
                }
            } else if (url.startsWith(mysqlUrlPrefix)) {
                result = new MySQLJDBCConnection(connectionConfig);
            } else if (url.startsWith(oracleUrlPrefix)) {
                result = new OracleJDBCConnection(connectionConfig);
            } else if (url.startsWith(hsqldbUrlPrefix)) {
                // HSQL is built through a static factory method rather than a constructor.
                result = HSQLJDBCConnection.create(connectionConfig);
            } else if (url.startsWith(h2UrlPrefix)) {
                result = new H2JDBCConnection(connectionConfig);
            } else if (url.startsWith(sapUrlPrefix)) {
                // loaded dynamically through the customer program class loader
                try {
                    // The class is resolved by name at run time through the customer program class
                    // loader. It must have a constructor taking a JDBCConnectionConfig.
                    Class<?> driverClass = CustomerProgramFileClassLoader.getLoader(JDBCConnectionFactory.class.getClassLoader())
                            .loadClass("com.calnolio.driver.sap.impl.SAPJDBCConnection");
                    Constructor<?> constructor = driverClass.getDeclaredConstructor(JDBCConnectionConfig.class);
                    result = (JDBCConnection) constructor.newInstance(connectionConfig);
                } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
                        | IllegalAccessException | InvocationTargetException ex) {
                    // Any reflection failure, including an exception thrown by the constructor, is
                    // rethrown as IllegalStateException with the original as its cause.
                    throw new IllegalStateException(ex);
                }
            } else if (url.startsWith(cSideUrlPrefix)) {
                result = new NavisionCSIDEJDBCConnection(connectionConfig);
            } else if (url.startsWith(odbcUrlPrefix)) {
                result = new OdbcJDBCConnection(connectionConfig);
            } else if (url.startsWith(abasUrlPrefix)) {
                // loaded dynamically through the customer program class loader
                try {
                    // Uses the same reflective pattern as the SAP branch, with a different class
                    // name.
                    Class<?> driverClass = CustomerProgramFileClassLoader.getLoader(JDBCConnectionFactory.class.getClassLoader())
                            .loadClass("com.calnolio.driver.abas.AbasJDBCConnection");
                    Constructor<?> constructor = driverClass.getDeclaredConstructor(JDBCConnectionConfig.class);
                    result = (JDBCConnection) constructor.newInstance(connectionConfig);
                } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
                        | IllegalAccessException | InvocationTargetException ex) {
                    throw new IllegalStateException(ex);
                }
            } else if (url.startsWith(as400UrlPrefix)) {
                result = new AS400JDBCConnection(connectionConfig);
            } else if (url.startsWith("ln:goto/LNFC?connection_node_oid=")) {
                // This URL marks a connection-node placeholder. Reaching this point means it was
                // not replaced with real connection data before the call.
                throw new IllegalStateException("snh: Connection node dummy class called directly without substitute connection information.");
            } else if (url.startsWith(postgresUrlPrefix)) {
                result = new PostgresJDBCConnection(connectionConfig);
            } else {
                // Any URL that matches no listed prefix gets the generic implementation.
                result = new DefaultJDBCConnection(connectionConfig);
            }

            return result;
        }
    }
}
