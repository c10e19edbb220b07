/*
 * Derby connection built on the default driver. Its converter quotes as the other converters do
 * and takes type names from a factory that overrides only double and date-time. Truncation reads
 * the table's column description, drops the table and creates it again from that description, so
 * the table ends up empty with the same columns.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.ln.defaultimpl.DefaultLNDriver;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;

import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.jdbc.AbstractJDBCTypeFactory;

public class DerbyJDBCConnection extends AbstractJDBCConnection {

    public DerbyJDBCConnection(JDBCConnectionConfig config) {
        super(new DefaultLNDriver(config), new DerbyJDBCConverter(config));
    }

    @Override
    public void truncateTable(ProcessLogger processLogger, String table) throws SQLException, UserAbortedException {
        // Read before the drop, because once the table is dropped there is nothing left to
        // describe.
        DataRowMetaData tableDescription = getDataRowMetaData(table);
        dropTable(processLogger, table);
        createTable(processLogger, table, tableDescription.toDataColumnList());
    }

    private static class DerbyJDBCConverter extends JDBCConverter {
        public static final String SMALLINT = "SMALLINT";
        /**
         * Anonymous factory: every type other than the two overridden below keeps the name from
         * the base factory.
         */
        private final JDBCTypeFactory typeFactory = new AbstractJDBCTypeFactory() {
            @Override
            public JDBCType newDouble() {
                return new JDBCType("DOUBLE");
            }

            @Override
            public JDBCType newDateTime() {
                // Date-time values are declared as TIMESTAMP in Derby.
                return new JDBCType("TIMESTAMP");
            }

        };

        private DerbyJDBCConverter(JDBCConnectionConfig config) {
            super(config, "\"", "'");
        }

        @Override
        protected JDBCTypeFactory getJDBCTypeFactory() {
            return typeFactory;
        }
    }
}
