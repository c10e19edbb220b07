/*
 * Base class for OLAP connections reached through a JDBC driver. connect() keeps the opened
 * connection as an OLAP connection, and the checks for whether a database exists, along with
 * database creation and deletion, are forwarded to it. Type conversion uses a private converter
 * that maps TINYINT to a one-byte integer and takes its SQL type names from a fixed factory. So
 * callers must connect before using any of the database methods.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.LNDriver;
import com.calnolio.lisa.connections.olap.OLAPConnection;
import com.calnolio.lisa.connections.olap.ln.as.LNOLAPConnection;
import com.calnolio.lisa.datawrapper.data.DataTypes;
import com.calnolio.lisa.olap.OLAPAPIException;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.IOException;
import java.sql.Types;

import ln.base_data.DataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.UnicodeDataConstraint;
import ln.base_data.num.Int8;
import ln.base_data.other.UserDefinedDataType;

public abstract class AbstractOLAPConnection extends AbstractJDBCConnection implements OLAPConnection {

    /**
     * Set only in connect(); it is null until then, so databaseExists, createDatabase,
     * deleteDatabase and getConnection need a prior connect.
     */
    private LNOLAPConnection connection2;

    protected AbstractOLAPConnection(LNDriver driver, JDBCConnectionConfig config) {
        super(driver, new OLAPJDBCConverter(config));
    }

    @Override
    public boolean databaseExists() throws OLAPAPIException {
        return connection2.databaseExists();
    }

    @Override
    public void createDatabase(ProcessLogger parentLogger) throws OLAPAPIException, UserAbortedException {
        connection2.createDatabase(parentLogger);
    }

    @Override
    public void deleteDatabase(ProcessLogger parentLogger) throws OLAPAPIException, UserAbortedException {
        connection2.deleteDatabase(parentLogger);
    }

    protected LNOLAPConnection getConnection(){
        return connection2;
    }

    @Override
    protected LNConnection connect() throws IOException {
        // The cast requires the driver to return an OLAP connection; any other connection type
        // raises ClassCastException here.
        this.connection2 = (LNOLAPConnection) super.connect();
        return connection2;
    }

    private static class OLAPJDBCConverter extends JDBCConverter {

        private final JDBCTypeFactory typeFactory = new OLAPTypeFactory();

        private OLAPJDBCConverter(JDBCConnectionConfig config) {
            super(config, "\"", "'");
        }

        @Override
        protected JDBCTypeFactory getJDBCTypeFactory() {
            return typeFactory;
        }

        @Override
        public UserDefinedDataType convertJDBCTypeToCoreDataType(String typename, int type, int displaySize, int precision, int scale) {
            switch (type) {
                // TINYINT is mapped to the one-byte integer type
                // instead of the default mapping.
                case Types.TINYINT:
                    return UserDefinedDataType.valueOf((DataType) Int8.TYPE);
                default:
                    return super.convertJDBCTypeToCoreDataType(typename, type, displaySize, precision, scale);
            }
        }

        @Override
        public com.calnolio.lisa.datawrapper.data.DataType convertJDBCTypeToDataType(String typename, int type, int precision, int scale, int radix) {
            switch (type) {
                // Mirrors the core-type mapping above, so TINYINT is read as a byte on both
                // conversion paths; other types use the inherited mapping.
                case Types.TINYINT:
                    return DataTypes.BYTE;
                default:
                    return super.convertJDBCTypeToDataType(typename, type, precision, scale, radix);
            }
        }
    }

    private static class OLAPTypeFactory implements JDBCTypeFactory {
        @Override
        public JDBCType newVarcharType(UnicodeDataConstraint<?> constraint) {
            // A constraint of length 10 gives CHAR (10) when it is blank-filled and VARCHAR (10)
            // otherwise.
            return constraint.shouldFillWithBlanks() ? new JDBCType("CHAR (" + constraint.getLength() + ")")
                    : new JDBCType("VARCHAR (" + constraint.getLength() + ")");
        }

        @Override
        public JDBCType newDecimalType(int precision) {
            // The total digits are fixed at 18 and the argument fills the second slot, so
            // newDecimalType(4) gives DECIMAL (18,4).
            return new JDBCType("DECIMAL (18," + precision + ")");
        }

        @Override
        public JDBCType newBool() {
            return new JDBCType("BOOLEAN");
        }

        @Override
        public JDBCType newByte() {
            return new JDBCType("TINYINT");
        }

        @Override
        public JDBCType newShort() {
            return new JDBCType("SMALLINT");
        }

        @Override
        public JDBCType newInteger() {
            return new JDBCType("INT");
        }

        @Override
        public JDBCType newLong() {
            return new JDBCType("BIGINT");
        }

        @Override
        public JDBCType newFloat() {
            return new JDBCType("REAL");
        }

        @Override
        public JDBCType newDouble() {
            return new JDBCType("DOUBLE");
        }

        @Override
        public JDBCType newTime() {
            // Times are declared as 12-character text rather than as a time column type.
            return new JDBCType("VARCHAR(12)");
        }

        @Override
        public JDBCType newDate() {
            return new JDBCType("DATE");
        }

        @Override
        public JDBCType newDateTime() {
            // Dates with a time part use DATETIME, while plain dates use DATE above.
            return new JDBCType("DATETIME");
        }

        @Override
        public JDBCType newBinary() {
            return new JDBCType("BLOB");
        }
    }
}
