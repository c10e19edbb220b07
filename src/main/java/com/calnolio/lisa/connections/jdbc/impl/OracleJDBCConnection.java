/*
 * Adapts the generic JDBC connection to Oracle through four parts: a converter that quotes
 * identifiers with double quotes and strings with single quotes, a type factory that maps core
 * types to Oracle column type names, MODIFY for column changes, and a ROWNUM row limit. When
 * column metadata is read, the converter handles NUMERIC precisions and driver-reported OTHER type
 * names such as FLOAT, NCHAR, NVARCHAR2 and TIMESTAMP variants, then falls back to JDBCConverter.
 * The two conversion methods apply the same rules, one yielding UserDefinedDataType and the other
 * DataType, so a change to one needs the same change in the other.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.TableSchemaContainer;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.datawrapper.data.DataType;
import com.calnolio.lisa.datawrapper.data.DataTypes;

import java.sql.SQLException;
import java.sql.Types;

import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.UnicodeDataConstraint;
import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.VarChar;
import ln.base_data.time.point.DateTime;

public class OracleJDBCConnection extends TableSchemaSupportingJDBCConnection {

    public OracleJDBCConnection(JDBCConnectionConfig config) {
        super(new OracleConverter(config), config);
    }

    @Override
    public boolean supportsInnerJoin() {
        return true;
    }

    @Override
    public String getStringEqualityOperator() {
        return " = ";
    }

    /**
     * Oracle's ALTER TABLE changes an existing column with MODIFY.
     */
    @Override
    String alterColumnKeyword() {
        return "MODIFY";
    }

    @Override
    public String getDefaultQueryStringForTableLimitResults(TableSchemaContainer tableSchemaContainer, int limit) throws SQLException {

        // A zero or negative limit is rejected before any SQL is built.
        if (limit <= 0) {
            throw new SQLException("invalid size!");
        }
        String tmpQueryString;
        if (tableSchemaContainer.hasSchemaName()) {

            // Names are wrapped in double quotes, which Oracle matches case-sensitively; for
            // example, schema S, table T and limit 10 give SELECT * FROM "S"."T" WHERE rownum <=
            // 10.
            tmpQueryString = "SELECT * FROM \"" + tableSchemaContainer.getSchemaName() + "\".\""
                    + tableSchemaContainer.getTableName() + "\" WHERE rownum <= " + limit;

        } else {

            tmpQueryString = "SELECT * FROM \"" + tableSchemaContainer.getTableName() + "\" WHERE rownum <= " + limit;
        }

        return tmpQueryString;
    }

    private static class OracleConverter extends JDBCConverter {

        private final JDBCTypeFactory typeFactory;

        private OracleConverter(JDBCConnectionConfig config) {
            // The first quote is for identifiers and the second for string literals.
            super(config, "\"", "'");
            typeFactory = new OracleTypeFactory();
        }

        @Override
        protected JDBCTypeFactory getJDBCTypeFactory() {
            return typeFactory;
        }

        @Override
        public boolean needsLocalTypeName() {
            // The OTHER branches below decide only by typeName, so the driver's local type name
            // must be supplied.
            return true;
        }

        @Override
        public UserDefinedDataType convertJDBCTypeToCoreDataType(String typeName, int jdbcType, int size, int precision, int scale) {

            // Only NUMERIC and OTHER get Oracle rules here; any other JDBC type, and any case
            // below that matches no rule, breaks out to the superclass mapping.
            switch (jdbcType) {

                case Types.NUMERIC: {

                    // Precisions 0 and 126 give Float64 and 63 gives Float32; any other precision,
                    // such as 10, falls through to the generic mapping.
                    if (precision == 0) {
                        return UserDefinedDataType.valueOf(Float64.TYPE);
                    }
                    else if (precision == 63) {
                        return UserDefinedDataType.valueOf(Float32.TYPE);
                    }
                    else if (precision == 126) {
                        return UserDefinedDataType.valueOf(Float64.TYPE);
                    }
                    break;
                }
                case Types.OTHER: {

                    if (typeName.equalsIgnoreCase(FLOAT)) {

                        // For example, precision 50 yields Float32 and precision 100 yields
                        // Float64.
                        if (precision <= 63) {
                            return UserDefinedDataType.valueOf(Float32.TYPE);
                        }
                        else {
                            return UserDefinedDataType.valueOf(Float64.TYPE);
                        }
                    }
                    else if (typeName.equalsIgnoreCase("NCHAR") && precision > 0) {
                        // Here the length comes from size, while convertJDBCTypeToDataType takes
                        // it from precision. The boolean is true for NCHAR and false for
                        // NVARCHAR2, the same split that OracleTypeFactory makes on
                        // shouldFillWithBlanks when writing.
                        return UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(size, true));
                    }
                    else if (typeName.equalsIgnoreCase("NVARCHAR2") && precision > 0) {
                        return UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(size, false));
                    }
                    else if (typeName.toUpperCase().startsWith(TIMESTAMP)) {
                        return UserDefinedDataType.valueOf(DateTime.TYPE);
                    }
                    break;
                }

            }
            return super.convertJDBCTypeToCoreDataType(typeName, jdbcType, size, precision, scale);
        }

        /**
         * Uses the same branches as convertJDBCTypeToCoreDataType, but returns DataTypes
         * constants.
         */
        @Override
        public DataType convertJDBCTypeToDataType(String typeName, int jdbcType, int size, int precision, int scale) {

            switch (jdbcType) {

                case Types.NUMERIC: {

                    if (precision == 0) {
                        return DataTypes.DOUBLE;
                    }
                    else if (precision == 63) {
                        return DataTypes.FLOAT;
                    }
                    else if (precision == 126) {
                        return DataTypes.DOUBLE;
                    }
                    break;
                }
                case Types.OTHER: {

                    if (typeName.equalsIgnoreCase(FLOAT)) {

                        if (precision <= 63) {
                            return DataTypes.FLOAT;
                        }
                        else {
                            return DataTypes.DOUBLE;
                        }
                    }
                    else if (typeName.equalsIgnoreCase("NCHAR") && precision > 0) {
                        // For example, NCHAR with precision 20 gives CHAR(20).
                        return DataTypes.CHAR(precision);
                    }
                    else if (typeName.equalsIgnoreCase("NVARCHAR2") && precision > 0) {
                        return DataTypes.VARCHAR(precision);
                    }
                    else if (typeName.toUpperCase().startsWith(TIMESTAMP)) {
                        return DataTypes.DATETIME;
                    }
                    break;
                }

            }
            return super.convertJDBCTypeToDataType(typeName, jdbcType, size, precision, scale);
        }

        /**
         * These names are compared against driver type names, ignoring case.
         */
        public static final String FLOAT = "FLOAT";
        public static final String DATE = "DATE";
        public static final String TIMESTAMP = "TIMESTAMP";
    }

    /**
     * Maps core types to Oracle DDL type names. Booleans and integers become DECIMAL with 1, 3, 5,
     * 10 or 18 digits, decimals get precision 18 with the given scale, float becomes REAL and
     * double becomes FLOAT.
     */
    private static class OracleTypeFactory implements JDBCTypeFactory {

        @Override
        public JDBCType newVarcharType(UnicodeDataConstraint<?> constraint) {

            // For example, length 30 gives NCHAR(30) when blank-filled and NVARCHAR2(30)
            // otherwise.
            return (constraint.shouldFillWithBlanks()) ? new JDBCType("NCHAR(" + constraint.getLength() + ")") : new JDBCType(
                    "NVARCHAR2(" + constraint.getLength() + ")");
        }

        @Override
        public JDBCType newDecimalType(int scale) {
            // For example, scale 2 gives DECIMAL(18,2).
            return new JDBCType("DECIMAL(18," + scale + ")");
        }

        @Override
        public JDBCType newBool() {
            return new JDBCType("DECIMAL (1)");
        }

        @Override
        public JDBCType newByte() {
            return new JDBCType("DECIMAL (3)");
        }

        @Override
        public JDBCType newShort() {
            return new JDBCType("DECIMAL (5)");
        }

        @Override
        public JDBCType newInteger() {
            return new JDBCType("DECIMAL (10)");
        }

        @Override
        public JDBCType newLong() {
            return new JDBCType("DECIMAL (18)");
        }

        @Override
        public JDBCType newFloat() {
            return new JDBCType("REAL");
        }

        @Override
        public JDBCType newDouble() {
            // On reading, the FLOAT name is matched in the OTHER branch above and mapped back by
            // precision.
            return new JDBCType("FLOAT");
        }

        @Override
        public JDBCType newTime() {
            // Time values are stored as 12-character Unicode text, consistent with
            // ConvertingPreparedStatement binding a null TimeData as CHAR.
            return new JDBCType("NVARCHAR2(12)");
        }

        @Override
        public JDBCType newDate() {
            return new JDBCType("DATE");
        }

        @Override
        public JDBCType newDateTime() {
            return new JDBCType("TIMESTAMP");
        }

        @Override
        public JDBCType newBinary() {
            return new JDBCType("BLOB");
        }


    }

}
