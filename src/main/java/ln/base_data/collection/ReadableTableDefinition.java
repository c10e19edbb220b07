/*
 * Keeps an ordered, unchangeable list of column definitions. valueOf copies the given array, so
 * later changes to the array do not show. Called with no arguments, it gives the empty definition
 * that ReadableTable.NIL uses.
 */
package ln.base_data.collection;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import ln.base_data.modeling.table.ColumnDefinition;
import ln.base_data.modeling.table.TableDefinition;

import org.jetbrains.annotations.NotNull;

/**
 * An unchangeable table definition.
 */
public final class ReadableTableDefinition implements TableDefinition, Serializable {
    private static final long serialVersionUID = 1L;

    private final List<ColumnDefinition> columns;

    private ReadableTableDefinition(@NotNull List<ColumnDefinition> columns) {
        this.columns = columns;
    }

    @NotNull
    public static ReadableTableDefinition valueOf(@NotNull ColumnDefinition... columns) {
        // List.copyOf throws NullPointerException if any column is null.
        return new ReadableTableDefinition(List.copyOf(Arrays.asList(columns)));
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    @NotNull
    public ColumnDefinition getColumnDefinition(int index) {
        return columns.get(index);
    }
}
