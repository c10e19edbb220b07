package ln.base_data.modeling.table;

import org.jetbrains.annotations.NotNull;

/**
 * The columns of a table.
 */
public interface TableDefinition {

    int getColumnCount();

    /**
     * Never null for an index within getColumnCount().
     */
    @NotNull
    ColumnDefinition getColumnDefinition(int index);
}
