package ln.base_data;

import org.jetbrains.annotations.NotNull;

/**
 * The type of a database column as written in SQL, e.g. "VARCHAR (20)".
 */
public class JDBCType {

    private final String jdbcType;

    public JDBCType(@NotNull String jdbcType) {
        this.jdbcType = jdbcType;
    }

    @NotNull
    public String getJdbcType() {
        return jdbcType;
    }

    /**
     * Gives the bare SQL type, so joining the object into a statement yields the column type as
     * written, e.g. VARCHAR (20).
     */
    @Override
    public String toString() {
        return jdbcType;
    }
}
