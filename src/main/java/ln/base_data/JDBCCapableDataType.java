package ln.base_data;

import ln.base_data.constraints.DataConstraint;

import org.jetbrains.annotations.NotNull;

/**
 * A data type whose values can be stored in a database column.
 */
public interface JDBCCapableDataType {

    /**
     * The column type for values of this type that meet the given constraint.
     *
     * @throws InvalidDataException if the constraint does not fit a column of this type
     */
    @NotNull
    JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) throws InvalidDataException;
}
