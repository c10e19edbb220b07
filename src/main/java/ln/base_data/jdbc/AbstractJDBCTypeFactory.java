/*
 * Maps each kind of value to the name of a standard SQL column type and wraps it in a new JDBCType
 * on each call; the class holds no state.
 */
package ln.base_data.jdbc;

import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.UnicodeDataConstraint;

import org.jetbrains.annotations.NotNull;

/**
 * Column types of standard SQL; the factories of single databases override those their database
 * writes otherwise.
 */
public abstract class AbstractJDBCTypeFactory implements JDBCTypeFactory {

    /**
     * CHAR of the length where values are filled with blanks, else VARCHAR.
     */
    @Override
    @NotNull
    public JDBCType newVarcharType(@NotNull UnicodeDataConstraint<?> constraint) {
        // The length comes from the constraint, so length 20 gives "CHAR(20)" when values are
        // filled with blanks and "VARCHAR(20)" otherwise.
        return new JDBCType((constraint.shouldFillWithBlanks() ? "CHAR(" : "VARCHAR(") + constraint.getLength() + ")");
    }

    @Override
    @NotNull
    public JDBCType newDecimalType(int scale) {
        // The precision is fixed at 18 and only the scale varies: scale 2 gives DECIMAL(18,2),
        // which leaves 16 digits before the point.
        return new JDBCType("DECIMAL(18," + scale + ")");
    }

    @Override
    @NotNull
    public JDBCType newBool() {
        // Booleans share SMALLINT with byte and short values, so the column type alone does not
        // tell these three kinds apart.
        return new JDBCType("SMALLINT");
    }

    @Override
    @NotNull
    public JDBCType newByte() {
        return new JDBCType("SMALLINT");
    }

    @Override
    @NotNull
    public JDBCType newShort() {
        return new JDBCType("SMALLINT");
    }

    @Override
    @NotNull
    public JDBCType newInteger() {
        return new JDBCType("INTEGER");
    }

    @Override
    @NotNull
    public JDBCType newLong() {
        return new JDBCType("BIGINT");
    }

    @Override
    @NotNull
    public JDBCType newFloat() {
        return new JDBCType("REAL");
    }

    @Override
    @NotNull
    public JDBCType newDouble() {
        return new JDBCType("DOUBLE PRECISION");
    }

    @Override
    @NotNull
    public JDBCType newTime() {
        return new JDBCType("TIME");
    }

    @Override
    @NotNull
    public JDBCType newDate() {
        return new JDBCType("DATE");
    }

    @Override
    @NotNull
    public JDBCType newDateTime() {
        return new JDBCType("TIMESTAMP");
    }

    @Override
    @NotNull
    public JDBCType newBinary() {
        return new JDBCType("BLOB");
    }
}
