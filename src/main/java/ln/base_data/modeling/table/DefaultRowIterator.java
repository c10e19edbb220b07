package ln.base_data.modeling.table;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * A row iterator over the rows that an iterator gives.
 *
 * @param <R> the class of the rows
 */
public class DefaultRowIterator<R extends Row> implements RowIterator<R> {

    private final TableDefinition tableDefinition;
    private final Iterator<R> rows;

    /**
     * The definition is kept as given and is not checked against the rows.
     */
    public DefaultRowIterator(@NotNull TableDefinition tableDefinition, @NotNull Iterator<R> rows) {
        this.tableDefinition = tableDefinition;
        this.rows = rows;
    }

    @Override
    @NotNull
    public TableDefinition getTableDefinition() {
        return tableDefinition;
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public R next() {
        return rows.next();
    }

    @Override
    public void remove() {
        // Removal goes to the wrapped iterator, which throws UnsupportedOperationException if it
        // cannot remove.
        rows.remove();
    }
}
