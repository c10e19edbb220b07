/*
 * Holds one table row as a fixed, ordered list of column values, copied at construction so the row
 * cannot change afterwards. Equality and hash code follow the values position by position.
 */
package ln.base_data.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.calnolio.base.collection.list.RList;

import ln.base_data.Data;
import ln.base_data.modeling.table.Row;

import org.jetbrains.annotations.NotNull;

/**
 * An unchangeable row of values.
 */
public final class ReadableRow implements Row, Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Data> values;

    private ReadableRow(@NotNull List<? extends Data> values) {
        // Copying into a new ArrayList detaches the row from the caller's list, and the
        // unmodifiable wrapper keeps it fixed; null elements are kept as they are.
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    /**
     * A row of the given values in column order; a value may be null.
     */
    @NotNull
    public static ReadableRow valueOf(@NotNull RList<? extends Data> values) {
        return new ReadableRow(values.asJdkList());
    }

    @Override
    public int getColumnCount() {
        return values.size();
    }

    @Override
    public Data getColumnData(int index) {
        // Returns null for a missing value; an index outside 0 to getColumnCount()-1 throws
        // IndexOutOfBoundsException.
        return values.get(index);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ReadableRow && values.equals(((ReadableRow) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
