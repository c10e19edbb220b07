package ln.base_data.jdbc;

import org.jetbrains.annotations.NotNull;

/**
 * The kinds of connections a user configures, each offering its own databases.
 */
public enum ConnectionType {
    /** Relational databases. */
    JDBC(JDBCDatabase.H2_File_Based, JDBCDatabase.H2_Client_Server, JDBCDatabase.PostgreSQL, JDBCDatabase.MySQL,
            JDBCDatabase.Microsoft_SQL_Server, JDBCDatabase.Oracle, JDBCDatabase.Apache_Derby_Embedded,
            JDBCDatabase.Apache_Derby_Client_Server, JDBCDatabase.HSQL_Client_Server_HSQL, JDBCDatabase.Abas, JDBCDatabase.SAP,
            JDBCDatabase.Other),
    /** Sources that data is imported from: relational databases or a stored connection. */
    IMPORT(JDBCDatabase.H2_File_Based, JDBCDatabase.H2_Client_Server, JDBCDatabase.PostgreSQL, JDBCDatabase.MySQL,
            JDBCDatabase.Microsoft_SQL_Server, JDBCDatabase.Oracle, JDBCDatabase.Apache_Derby_Embedded,
            JDBCDatabase.Apache_Derby_Client_Server, JDBCDatabase.HSQL_Client_Server_HSQL, JDBCDatabase.Abas, JDBCDatabase.SAP,
            JDBCDatabase.CONNECTION_NODE, JDBCDatabase.Other),
    OLAP(JDBCDatabase.MSSSAS2012_Data_Provider, JDBCDatabase.Other),
    MDX(JDBCDatabase.MSSSAS2012_Data_Provider, JDBCDatabase.Other),
    /**
     * Unlike the other kinds, this one offers no Other, so only the provider can be chosen.
     */
    MS_ANALYSIS_SERVICES(JDBCDatabase.MSSSAS2012_Data_Provider);

    /**
     * Private and only handed out as a copy, so no caller can change the databases a kind offers.
     */
    private final JDBCDatabase[] availableConnections;

    /**
     * The databases keep the order they are listed in here.
     */
    ConnectionType(@NotNull JDBCDatabase... availableConnections) {
        this.availableConnections = availableConnections;
    }

    /**
     * The databases offered for this kind, a new array on each call.
     */
    @NotNull
    public JDBCDatabase[] getAvailableConnections() {
        return availableConnections.clone();
    }
}
