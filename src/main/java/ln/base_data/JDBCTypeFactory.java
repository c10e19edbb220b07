package ln.base_data;

import ln.base_data.constraints.UnicodeDataConstraint;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the column types of one database for the data types.
 */
public interface JDBCTypeFactory {

    /**
     * A text column for values that meet the given constraint.
     */
    @NotNull
    JDBCType newVarcharType(@NotNull UnicodeDataConstraint<?> constraint);

    /**
     * A decimal of 18 digits with the given count of decimal places.
     */
    @NotNull
    JDBCType newDecimalType(int scale);

    /**
     * Each of these gives this database's own SQL type for the matching data type.
     */
    @NotNull
    JDBCType newBool();

    @NotNull
    JDBCType newByte();

    @NotNull
    JDBCType newShort();

    @NotNull
    JDBCType newInteger();

    @NotNull
    JDBCType newLong();

    @NotNull
    JDBCType newFloat();

    @NotNull
    JDBCType newDouble();

    @NotNull
    JDBCType newTime();

    @NotNull
    JDBCType newDate();

    @NotNull
    JDBCType newDateTime();

    @NotNull
    JDBCType newBinary();
}
