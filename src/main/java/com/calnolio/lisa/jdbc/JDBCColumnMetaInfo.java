/*
 * Immutable value object holding a column's label, java.sql.Types code, precision and scale; the
 * type name and numeric check are looked up in JDBCTypes on each call rather than stored.
 */
package com.calnolio.lisa.jdbc;

/**
 * this class contains column meta info: label, SQL type, precision and scale
 */
public class JDBCColumnMetaInfo {

    private final String columnLabel;
    private final int sqlType;
    private final int precision;
    private final int scale;

    public static JDBCColumnMetaInfo createCopy(JDBCColumnMetaInfo target) {
        // Builds an independent instance with the same label, type, precision and scale as the
        // given one.
        return new JDBCColumnMetaInfo(target.getColumnLabel(),target.getSQLType(), target.getPrecision(), target.getScale());
    }

    public JDBCColumnMetaInfo(String columnLabel, int sqlType, int precision, int scale) {
        super();
        this.columnLabel = columnLabel;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
    }

    public String getColumnLabel() {
        return columnLabel;
    }

    public String getSQLTypeName() {
        return JDBCTypes.getTypeName(sqlType);
    }

    public int getSQLType() {
        return sqlType;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNumeric() {
        return JDBCTypes.isNumeric(sqlType);
    }

    @Override
    public String toString() {
        // For a column labelled ID with precision 10 and scale 0, this yields "columnLabel: ID,
        // jdbcType: " followed by the code, the JDBCTypes name in parentheses, then ", precision:
        // 10, scale: 0".
        return "columnLabel: "
                + columnLabel
                + ", jdbcType: "
                + sqlType
                + " ("
                + JDBCTypes.getTypeName(sqlType)
                + "), precision: "
                + precision
                + ", scale: "
                + scale;
    }

}
