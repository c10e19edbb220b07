/*
 * Adapts the generic JDBC connection to PostgreSQL. Identifiers are quoted with double quotes,
 * strings with single quotes, and column changes are written with the TYPE keyword. Its type
 * factory keeps every default of AbstractJDBCTypeFactory except binary, which becomes bytea.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

import java.sql.SQLException;

import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.jdbc.AbstractJDBCTypeFactory;
import ln.base_data.other.UserDefinedDataType;

public class PostgresJDBCConnection extends TableSchemaSupportingJDBCConnection {

    public PostgresJDBCConnection(JDBCConnectionConfig config) {
        super(new PostgresConverter(config, "\"", "'"), config);
    }

    @Override
    public String getStringEqualityOperator() {
        return " = ";
    }

    /**
     * Tests the runtime class, so subclasses of PostgresJDBCConnection count too.
     */
    public static boolean isPostgresConnection(JDBCConnection connection) {
        return connection instanceof PostgresJDBCConnection;
    }

    /**
     * Writes only TYPE and the data type, so binary data, for example, produces TYPE bytea; the
     * nullable argument is not written here.
     */
    @Override
    void appendColumnDefinition(StringBuilder sb, UserDefinedDataType type, boolean nullable) throws SQLException {

        // the column type is introduced by the "TYPE" key word
        sb.append("TYPE").append(" ");
        appendDataType(sb, type);

    }

    private static class PostgresConverter extends JDBCConverter {

        protected PostgresConverter(JDBCConnectionConfig config, String identifierQuote, String stringQuote) {
            super(config, identifierQuote, stringQuote);
        }

        private final JDBCTypeFactory typeFactory = new AbstractJDBCTypeFactory() {
            @Override
            public JDBCType newBinary() {
                return new JDBCType("bytea");
            }
        };

        @Override
        protected JDBCTypeFactory getJDBCTypeFactory() {
            return typeFactory;
        }
    }

}
