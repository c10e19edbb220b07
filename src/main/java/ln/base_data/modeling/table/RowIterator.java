package ln.base_data.modeling.table;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates over the rows of a table and knows their columns.
 *
 * @param <R> the class of the rows
 */
public interface RowIterator<R extends Row> extends Iterator<R> {

    /**
     * The columns stay known even when there are no rows to iterate.
     */
    @NotNull
    TableDefinition getTableDefinition();
}
