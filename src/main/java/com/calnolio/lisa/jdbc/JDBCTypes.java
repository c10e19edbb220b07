package com.calnolio.lisa.jdbc;

import java.sql.JDBCType;
import java.sql.Types;

import org.jetbrains.annotations.NotNull;

/**
 * Names and kinds of the type codes of {@link Types}.
 */
public final class JDBCTypes {

    private JDBCTypes() {
    }

    /**
     * @param sqlType a code of {@link Types}
     * @return its name, e.g. "VARCHAR" for {@link Types#VARCHAR}; "UNKNOWN" for a code that is none of them
     */
    @NotNull
    public static String getTypeName(int sqlType) {
        try {
            // JDBCType.valueOf throws IllegalArgumentException for codes it does not know, such as
            // driver-specific ones.
            return JDBCType.valueOf(sqlType).getName();
        } catch (IllegalArgumentException e) {
            return "UNKNOWN";
        }
    }

    /**
     * @param sqlType a code of {@link Types}
     * @return true for the integer, decimal and floating point types
     */
    public static boolean isNumeric(int sqlType) {
        // BIT, BOOLEAN and the character types count as non-numeric.
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }
}
