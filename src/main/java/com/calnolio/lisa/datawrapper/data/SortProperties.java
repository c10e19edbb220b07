/*
 * Bundles a sort state, a column index and a function that builds a row comparator from an
 * integer, as fixed list-based table properties.
 */
package com.calnolio.lisa.datawrapper.data;

import java.util.Comparator;
import java.util.function.Function;

class SortProperties implements ListBasedTableProperties {

    private final TableSortDecorator.SortState sortState;
    private final int columnIndex;
    /**
     * Maps an integer to a comparator over input rows. Callers fetch it through
     * getComparatorCreator and decide which integer to pass.
     */
    private final Function<Integer, Comparator<InputDataRow>> comparatorCreator;

    SortProperties (TableSortDecorator.SortState sortState, int columnIndex, Function<Integer, Comparator<InputDataRow>> comparatorCreator) {
        this.sortState = sortState;
        this.columnIndex = columnIndex;
        this.comparatorCreator = comparatorCreator;
    }

    TableSortDecorator.SortState getSortState() {
        return this.sortState;
    }

    int getColumnIndex () {
        return this.columnIndex;
    }

    public Function<Integer, Comparator<InputDataRow>> getComparatorCreator() {
        return this.comparatorCreator;
    }

}
