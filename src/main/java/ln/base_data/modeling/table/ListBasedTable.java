package ln.base_data.modeling.table;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A table that holds its rows in a list.
 *
 * @param <R> the class of the rows
 */
public interface ListBasedTable<R extends Row> extends Table<R> {

    /**
     * With the wildcard type, the list may hold a subtype of R, so nothing can be added through
     * it.
     */
    @NotNull
    List<? extends R> getRowList();
}
