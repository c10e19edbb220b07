/*
 * H2 connection built on the default driver. Before each connect, the configured URL is passed to
 * an upgrade helper. The converter maps TINYINT to a one-byte type, escapes string literals by
 * doubling single quotes, and takes type names from a factory that overrides boolean, byte and
 * double.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.legacy.H2UpgradeHelper;
import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.defaultimpl.DefaultLNDriver;
import com.calnolio.lisa.datawrapper.data.DataTypes;

import java.io.IOException;
import java.sql.Types;

import ln.base_data.DataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.jdbc.AbstractJDBCTypeFactory;
import ln.base_data.num.Int8;
import ln.base_data.other.UserDefinedDataType;
import ln.base_util.StringUtil;

public class H2JDBCConnection extends AbstractJDBCConnection {

    private final JDBCConnectionConfig config;

    public H2JDBCConnection(JDBCConnectionConfig config) {
        super(new DefaultLNDriver(config), new H2JDBCConverter(config));
        this.config = config;
    }

    @Override
    protected LNConnection connect() throws IOException {
        // Runs on every connect, before the inherited open, with the URL from the configuration.
        H2UpgradeHelper.upgradeIfNecessary(config.getUrl(), true);
        return super.connect();
    }

    /**
     * Public, with a protected constructor, so that code outside this class can reuse or extend
     * the converter.
     */
    public static class H2JDBCConverter extends JDBCConverter {

        private final JDBCTypeFactory typeFactory = new H2TypeFactory();

        protected H2JDBCConverter(JDBCConnectionConfig config) {
            super(config, "\"", "'");
        }

        @Override
        protected JDBCTypeFactory getJDBCTypeFactory() {
            return typeFactory;
        }

        @Override
        public UserDefinedDataType convertJDBCTypeToCoreDataType(String typename, int type, int displaySize, int precision, int scale) {
            switch (type) {
                case Types.TINYINT:
                    // TINYINT maps to the one-byte integer core type, which pairs with newByte()
                    // below declaring bytes as TINYINT.
                    return UserDefinedDataType.valueOf((DataType) Int8.TYPE);
                default:
                    return super.convertJDBCTypeToCoreDataType(typename, type, displaySize, precision, scale);
            }
        }

        @Override
        public com.calnolio.lisa.datawrapper.data.DataType convertJDBCTypeToDataType(String typename, int type, int precision, int scale, int radix) {
            switch (type) {
                case Types.TINYINT:
                    return DataTypes.BYTE;
                default:
                    return super.convertJDBCTypeToDataType(typename, type, precision, scale, radix);
            }
        }

        @Override
        String escapeStringLiteral(String value) {
            // Doubles every single quote, so it's becomes it''s; the enclosing quotes are not
            // added here.
            return StringUtil.replace(value,"'","''");
        }
    }

    /**
     * Only boolean, byte and double are renamed; all other types come from the base factory.
     */
    private static class H2TypeFactory extends AbstractJDBCTypeFactory {

        @Override
        public JDBCType newBool() {
            return new JDBCType("BOOLEAN");
        }

        @Override
        public JDBCType newByte() {
            return new JDBCType("TINYINT");
        }

        @Override
        public JDBCType newDouble() {
            return new JDBCType("DOUBLE");
        }
    }
}
