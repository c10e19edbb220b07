package com.calnolio.lisa.widgets.listeditor;

import java.util.Comparator;
import java.util.function.Function;

/**
 * Analogous to {@link LNTableSortableModel} for the {@link ListEditorModel}.
 *
 * @see ListEditorSortableModelWrapper
 */
public interface ListEditorSortableModel<T> extends ListEditorModel {

    /**
     * @return true if sorting is activated
     */
    boolean isSorted();

    /**
     * Sorts the rows of the model using the current row comparator.
     */
    default void sortRows() {
        // Sorts with whatever getRowComparator() returns at call time.
        sortRows(getRowComparator());
    }

    /**
     * Sorts the rows using the given comparator.
     */
    void sortRows(Comparator<T> rowComparator);

    /**
     * @return the default row comparator to use for sorting
     */
    Comparator<T> getRowComparator();

    /**
     * Sets a new row comparator to be used for sorting.
     */
    void setRowComparator(Comparator<T> rowComparator);

    /**
     * Sets the key extractor to be used for sorting.
     * @param keyExtractor extracts a comparable object from a row
     */
    void setKeyExtractor(Function<T, ?> keyExtractor);

}
