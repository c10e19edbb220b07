package ln.base_data.modeling.table;

import org.jetbrains.annotations.NotNull;

/**
 * A table of rows with the same columns.
 *
 * @param <R> the class of the rows
 */
public interface Table<R extends Row> extends Iterable<R> {

    int getRowCount();

    R getRow(int index);

    @NotNull
    TableDefinition getTableDefinition();

    /**
     * Narrows the return type of Iterable so that callers also get the table definition.
     */
    @Override
    @NotNull
    RowIterator<R> iterator();
}
