/*
 * HSQLDB connection whose behaviour depends on whether the server's product version starts with 1,
 * which is detected on first need and then cached. On those legacy versions, truncation drops and
 * recreates the table and booleans are sent in their SQL form; on other versions the inherited
 * truncate is used and booleans are sent as Java objects. Opening sets the result memory row limit
 * and closing issues SHUTDOWN, with write checks suspended for both. The connection and its
 * converter refer to each other, so instances come only from create(), which wires the converter
 * to the connection.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.ln.defaultimpl.DefaultLNDriver;
import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.datawrapper.data.BooleanData;
import com.calnolio.lisa.datawrapper.data.Data;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.DataTypes;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;

import ln.base_data.DataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.jdbc.AbstractJDBCTypeFactory;
import ln.base_data.other.Bool;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.VarChar;
import ln.base_log.Logger;

import lombok.SneakyThrows;

public class HSQLJDBCConnection extends AbstractJDBCConnection {

    /**
     * Null until checkLegacyVersion() first succeeds; after that it is true when the product
     * version's first character parses to 1.
     */
    private Boolean legacyVersion;
    /**
     * While true, checkWriteAccess() skips the inherited check; it is set only around the setup
     * and SHUTDOWN statements.
     */
    private boolean suppressWriteCheck = false;

    public static HSQLJDBCConnection create(JDBCConnectionConfig config) {
        HSQLConverter converter = new HSQLConverter(config);
        HSQLJDBCConnection connection = new HSQLJDBCConnection(config, converter);
        // Must happen before any boolean is converted, because the converter reads the version
        // through this reference.
        converter.setConnection(connection);
        return connection;
    }

    private HSQLJDBCConnection(JDBCConnectionConfig config, HSQLConverter converter) {
        super(new DefaultLNDriver(config), converter);
    }

    @Override
    public void truncateTable(ProcessLogger processLogger, String table) throws SQLException, UserAbortedException {
        checkLegacyVersion();
        // checkLegacyVersion() has just filled the field, so unboxing it here cannot meet null.
        if (legacyVersion) {
            DataRowMetaData tableDescription = getDataRowMetaData(table);
            dropTable(processLogger, table);
            createTable(processLogger, table, tableDescription.toDataColumnList());
        } else {
            super.truncateTable(processLogger, table);
        }
    }

    @Override
    public void open() throws IOException {
        super.open();
        try {
            // Write checks are suspended so this setup statement runs even on connections that
            // would otherwise refuse writes; the flag is cleared again whatever the outcome.
            suppressWriteCheck = true;
            // Sets how many result-set rows HSQLDB holds in memory, 250000 here.
            String tables_cache = "SET DATABASE DEFAULT RESULT MEMORY ROWS 250000";
            executeStatement(ProcessLogger.EMPTY, tables_cache);
        } catch (SQLException e) {
            // A failed setup statement is only logged; open() still completes normally.
            Logger.fatal(e);
        } catch (UserAbortedException e) {
            // An abort is not expected with the empty logger, so it is turned into an unchecked
            // exception.
            throw new IllegalStateException("snh");
        } finally {
            suppressWriteCheck = false;
        }
    }

    @Override
    @SneakyThrows
    public void close() {
        if (connectionUninitialized()) return;
        try {
            // The flag is reset only after SHUTDOWN completes; after an SQLException it stays set.
            // In both cases super.close() runs afterwards.
            suppressWriteCheck = true;
            String tables_cache = "SHUTDOWN";
            executeStatement(ProcessLogger.EMPTY, tables_cache);
            suppressWriteCheck = false;
        } catch (SQLException e) {
            Logger.fatal(e);
        } catch (UserAbortedException e) {
            throw new IllegalStateException("snh: " + e);
        }
        super.close();
    }

    @Override
    protected void checkWriteAccess() throws SQLException {
        // Lets the open and close statements run without the inherited write check while the flag
        // is set.
        if (!suppressWriteCheck) super.checkWriteAccess();
    }

    @Override
    String createTableKeyword() {
        // HSQLDB cached tables keep their rows on disk and hold only part of them in memory.
        return "CREATE CACHED TABLE";
    }

    private void checkLegacyVersion() throws SQLException {
        if (legacyVersion != null) return;
        try {
            // Only the first character is parsed, so a version starting with 1 counts as legacy
            // and one starting with 2 does not; a non-digit first character makes parseInt throw.
            legacyVersion = Integer.parseInt(getConnectionInfo().getProductVersion().substring(0, 1)) == 1;
        } catch (IOException e) {
            // Wrapped so callers see only SQLException; the field stays null, so the next call
            // tries again.
            throw new SQLException(e);
        }
    }

    private static class HSQLConverter extends JDBCConverter {

        private final JDBCTypeFactory typeFactory = new HSQLTypeFactory();
        /**
         * Set by create() right after construction, and null before that.
         */
        private HSQLJDBCConnection connection;

        private HSQLConverter(JDBCConnectionConfig config) {
            super(config, "\"", "'");
        }

        private void setConnection(HSQLJDBCConnection connection) {
            this.connection = connection;
        }

        @Override
        public Object toSQLObject(Data data) throws SQLException {
            if (data instanceof BooleanData) {
                connection.checkLegacyVersion();
                // Legacy servers get the value's SQL form, and newer ones get its plain Java
                // object.
                return connection.legacyVersion ? data.toSQLObject() : ((BooleanData) data).getJavaObject();
            }
            return super.toSQLObject(data);
        }

        @Override
        public Object toSQLObject(ln.base_data.Data data) throws SQLException {
            if (data instanceof Bool) {
                connection.checkLegacyVersion();
                // Makes the same version-based choice for the base-data boolean type, through the
                // DataUtil helpers.
                return connection.legacyVersion ? DataUtil.toSQLObject(data) : DataUtil.getJavaObject(data);
            }
            return super.toSQLObject(data);
        }

        @Override
        public UserDefinedDataType convertJDBCTypeToCoreDataType(String typename, int type, int displaySize, int precision, int scale) {
            switch (type) {
                // LONGNVARCHAR and NVARCHAR are the national-character variants of LONGVARCHAR and VARCHAR,
                // treated as variable-length text of length displaySize.
                case Types.LONGNVARCHAR:
                case Types.NVARCHAR:
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                    // false leaves values unpadded; for example, VARCHAR with display size 50
                    // becomes unpadded text of length 50.
                    return UserDefinedDataType.valueOf((DataType) VarChar.TYPE, new VarCharDataConstraint(displaySize, false));

                // NCHAR is national CHAR; true marks the value as blank-filled to a fixed length.
                case Types.NCHAR:
                case Types.CHAR:
                    // For example, CHAR with display size 8 becomes text of length 8 that is
                    // blank-filled.
                    return UserDefinedDataType.valueOf((DataType) VarChar.TYPE, new VarCharDataConstraint(displaySize, true));

                default:
                    return super.convertJDBCTypeToCoreDataType(typename, type, displaySize, precision, scale);
            }
        }
        @Override
        public com.calnolio.lisa.datawrapper.data.DataType convertJDBCTypeToDataType(String typename, int type, int precision, int scale, int radix) {
            switch (type) {
                case Types.LONGNVARCHAR:
                case Types.NVARCHAR:
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                    // This mapping sizes text by precision, while the core-type mapping above uses
                    // displaySize.
                    return DataTypes.VARCHAR(precision);
                case Types.NCHAR:
                case Types.CHAR:
                    return DataTypes.CHAR(precision);
                default:
                    return super.convertJDBCTypeToDataType(typename, type, precision, scale, radix);
            }
        }

        @Override
        protected JDBCTypeFactory getJDBCTypeFactory() {
            return typeFactory;
        }

    }

    /**
     * Overrides five type names, giving dates with times as TIMESTAMP; the other types come from
     * the base factory.
     */
    private static class HSQLTypeFactory extends AbstractJDBCTypeFactory {

        @Override
        public JDBCType newBool() {
            return new JDBCType("BOOLEAN");
        }

        @Override
        public JDBCType newByte() {
            return new JDBCType("TINYINT");
        }

        @Override
        public JDBCType newInteger() {
            return new JDBCType("INTEGER");
        }

        @Override
        public JDBCType newDouble() {
            return new JDBCType("DOUBLE");
        }

        @Override
        public JDBCType newDateTime() {
            return new JDBCType("TIMESTAMP");
        }
    }
}
