package com.calnolio.lisa.datawrapper.data;

import com.calnolio.base.sugar.ShouldNeverHappenException;
import com.calnolio.lisa.util.CollectionUtil;
import com.calnolio.lisa.widgets.listeditor.ListEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.function.Function;

import ln.base_data.modeling.table.DefaultRowIterator;
import ln.base_data.modeling.table.RowIterator;
import ln.base_data.modeling.table.TableDefinition;
import ln.base_data.other.Symbol;
import ln.base_util.IteratorUtil;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decorator that wraps a {@link MutableInputListBasedTable} and allows to sort it by a
 * user definable column. For this, the decorator keeps track whether it is or is not sorted at all, and if it is,
 * which is the column it is sorted by and whether the sorting is ascending or descending.
 * <p>
 * The {@link #isSorted()}, {@link #setSortState(int, SortState, ListEditor, Function)} and {@link #getSymbol(int)}
 * methods allow controlling the state of the decorator. {@link #refreshRows()} rebuilds the sorted view;
 * after calling it, the row indices might change.
 * <p>
 * When using this decorator, please be aware that the {@link #updateWithDataFrom(MutableInputListBasedTable)} method can only
 * keep the sort order if a sorted TableSortDecorator is passed as an argument whose original rows correspond to the
 * original rows of this decorator. Otherwise the sort information is discarded.
 */
public class TableSortDecorator implements MutableInputListBasedTable {

    private final MutableInputListBasedTable wrappedTable;

    private int sortColumn;
    private SortState sortState;
    // If not null, contains the rows sorted as declared by the comparator function. This is a separate list instead
    // of the fully wrapped table being sorted, because when the table is de-sorted (sortState==SortState.NONE), we
    // do not know how to re-sort the rows. We are thus just setting the sortedList as null.
    // If the table is not even sorted, we defer to the wrapped table for all ordering-related actions.
    private List<MutableInputDataRow> sortedRows;
    private Function<Integer, Comparator<InputDataRow>> comparatorCreator; // Creates the comparator for the specified sort column

    public enum SortState {
        /**
         * Each constant names its successor, so repeated clicks cycle ASCENDING, DESCENDING, NONE,
         * then ASCENDING again.
         */
        ASCENDING(Symbol.SORT_A_TO_Z_16) {
            @Override
            @NotNull
            SortState nextState() {
                return DESCENDING;
            }
        },
        DESCENDING(Symbol.SORT_Z_TO_A_16) {
            @Override
            @NotNull
            SortState nextState() {
                return NONE;
            }
        },
        NONE(Symbol.NIL) {
            @Override
            @NotNull
            SortState nextState() {
                return ASCENDING;
            }
        };

        @NotNull
        private final Symbol symbol;

        SortState(@NotNull Symbol symbol) {
            this.symbol = symbol;
        }

        @NotNull
        Symbol getSymbol() {
            return symbol;
        }

        @NotNull
        abstract SortState nextState();
    }

    public TableSortDecorator(@NotNull MutableInputListBasedTable table) {
        // Starts unsorted with no column (-1), no view and no comparator creator.
        this(table, SortState.NONE, -1, null, null);
    }

    private TableSortDecorator(@NotNull MutableInputListBasedTable wrappedTable, @NotNull SortState sortState, int sortColumnIndex, @Nullable List<MutableInputDataRow> sortedRows, Function<Integer, Comparator<InputDataRow>> comparatorCreator) {
        assertSortedRowsConsistent(wrappedTable, sortedRows);
        this.wrappedTable = wrappedTable;
        this.sortState = sortState;
        this.comparatorCreator = comparatorCreator;
        this.sortColumn = sortColumnIndex;
        if (sortedRows != null) {
            // The list is copied so that later changes to the caller's list do not alter this
            // view.
            this.sortedRows = new ArrayList<>(sortedRows);
        } else {
            this.sortedRows = null;
        }
    }

    /**
     * Updates the data contained in this table. The sort order can only be taken over if a sorted
     * TableSortDecorator is passed as the newTable argument. If newTable does not support sorting,
     * we have to discard any sort information.
     *
     * @param newTable The table to update with the data from.
     */
    @Override
    public void updateWithDataFrom(@NotNull MutableInputListBasedTable newTable) {
        assertSortedRowsConsistent(wrappedTable, sortedRows);
        // The wrapped data is replaced first, because the lookup below is built from the updated
        // original rows.
        wrappedTable.updateWithDataFrom(newTable);
        TableSortDecorator newDecorator = newTable.getTableSortDecorator();
        // Without a sorted decorator on newTable there is no order to copy, so this view falls
        // back to the wrapped order.
        if (newDecorator == null || !newDecorator.isSorted()) {
            // the passed newTable is not sorted, the wrappedTable has been updated already, discard the sorting
            sortState = SortState.NONE;
            sortedRows = null;
            return;
        }

        // The sort state, column and comparator creator are copied from newTable's decorator, so
        // the rebuilt view and later refreshes use its ordering.
        HashMap<Class<? extends MutableInputListBasedTable>, ListBasedTableProperties> props = new HashMap<>();
        newTable.fillAdditionalProperties(props);
        setAdditionalProperties(props);

        // construct a new sortedRows list that matches the ordering of the passed sort decorator,
        // therefore first create the lookup from its original rows to ours.

        if (newDecorator.currentRows().size() == 0) {
            // no need to lookup to re-construct empty list, instant return
            sortedRows = null;
            return;
        }
        // Pairs the rows of newTable with our rows by position. This only works because
        // wrappedTable was updated from newTable just before, so both original lists have the same
        // length and order.
        Map<MutableInputDataRow, MutableInputDataRow> lookup = CollectionUtil.zip(newDecorator.getOriginalRowList(), getOriginalRowList());
        List<MutableInputDataRow> newSortedRows = newDecorator.getRowList();
        sortedRows = new ArrayList<>();
        for (MutableInputDataRow row : newSortedRows) {
            MutableInputDataRow dataRow = lookup.get(row);
            // Every row in the other decorator's view must have a partner in the lookup. A missing
            // one would mean the two original row lists do not correspond.
            assert dataRow != null : "You wanted to add null to the TableDecorator. This is not allowed.";
            sortedRows.add(dataRow);
        }
        assertSortedRowsConsistent(wrappedTable, sortedRows);
    }

    @Override
    public List<MutableInputDataRow> getRowList() {
        // The decorator itself is the row list, so reads through it see the sorted order, not the
        // wrapped order.
        return (List) this;
    }

    @Override
    public int getRowCount() {
        return wrappedTable.getRowCount();
    }

    @Override
    @NotNull
    public MutableInputDataRow get(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= currentRows().size()) {
            throw new IndexOutOfBoundsException(String.format("TableSortDecorator#getRow: index %d not possible for size=%d", rowIndex, currentRows().size()));
        }
        return currentRows().get(rowIndex);
    }

    @Override
    public MutableInputDataRow getRow(int rowIndex) {
        return get(rowIndex);
    }

    @Override
    public TableDefinition getTableDefinition() {
        return wrappedTable.getTableDefinition();
    }

    @Override
    @NotNull
    public RowIterator<InputDataRow> iterator() {
        // Iteration follows the sorted view when sorted, and the wrapped order otherwise.
        return (RowIterator) new DefaultRowIterator(getMetaData(), currentRows().iterator());
    }

    @Override
    public DataRowMetaData getMetaData() {
        return wrappedTable.getMetaData();
    }

    @Override
    @NotNull
    public MutableInputListBasedTable createCopy() {
        MutableInputListBasedTable newTable = wrappedTable.createCopy();
        // Pairs old rows with copied rows by position, so createCopy on the wrapped table must
        // return rows in the same order as its own row list.
        Map<MutableInputDataRow, MutableInputDataRow> lookupTable = CollectionUtil.zip(wrappedTable.getRowList(), newTable.getRowList());
        List<MutableInputDataRow> newSorted = new ArrayList<>();
        for (MutableInputDataRow row : currentRows()) {
            newSorted.add(lookupTable.get(row));
        }

        // note: the copying work is delegated to the table that we wrap, the current order of our view
        // is mapped onto the copied rows and passed to the constructor.
        return new TableSortDecorator(newTable, sortState, sortColumn, newSorted, comparatorCreator);
    }

    @Override
    @NotNull
    public List<MutableInputDataRow> getOriginalRowList() {
        return wrappedTable.getOriginalRowList();
    }

    @Override
    public MutableInputListBasedTable getOriginalTable() {
        return wrappedTable.getOriginalTable();
    }

    @Override
    public void setMetaData(@NotNull DataRowMetaData rowMetaData) {
        wrappedTable.setMetaData(rowMetaData);
        assertSortedRowsConsistent(wrappedTable, sortedRows);
    }

    @Override
    public int size() {
        return wrappedTable.size();
    }

    @Override
    public boolean isEmpty() {
        return wrappedTable.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return wrappedTable.contains(o);
    }

    @Override
    @NotNull
    public Object[] toArray() {
        return currentRows().toArray();
    }

    @Override
    @NotNull
    public <T> T[] toArray(@NotNull T[] a) {
        return currentRows().toArray(a);
    }

    @Override
    public boolean add(@NotNull InputDataRow inputDataRow) {
        add(size(), inputDataRow);
        return true; // adding to a list always changes it
    }

    @Override
    public void add(int index, @NotNull InputDataRow inputDataRow) {
        if (!isSorted()) {
            wrappedTable.add(index, inputDataRow);
            sortedRows = null;
            return;
        }

        // add row instance
        MutableInputDataRow addRow = copyRow(inputDataRow);
        addToSortedRows(index, addRow);
        assertSortedRowsConsistent(wrappedTable, sortedRows);
    }

    @Override
    public void addRowInstanceWithoutInternalRowCopy(int index, @NotNull MutableInputDataRow inputDataRow) {
        if (!isSorted()) {
            wrappedTable.addRowInstanceWithoutInternalRowCopy(index, inputDataRow);
            sortedRows = null;
            return;
        }
        addToSortedRows(index, inputDataRow);
        assertSortedRowsConsistent(wrappedTable, sortedRows);
    }

    private void addToSortedRows(int index, @NotNull MutableInputDataRow inputDataRow) {
        if (index < 0 || index > currentRows().size()) {
            throw new IndexOutOfBoundsException(String.format("TableSortDecorator#addToSortedRows cannot add at index %d for size=%d", index, currentRows().size()));
        }
        // With an empty table there is no neighbouring row to place the new one next to, so any
        // valid index (here only 0) inserts at the front.
        if (wrappedTable.isEmpty()) {
            // add regardless of index. if the wrappedTable is empty, the sortedRows are empty as well
            wrappedTable.addRowInstanceWithoutInternalRowCopy(0, inputDataRow);
            // sortedRows is not null here because isSorted() was checked by the caller and
            // currentRows() ran in the bounds check above.
            sortedRows.add(inputDataRow);
            return;
        }
        // The wrapped table gets the row next to its neighbour in the view. The view and the
        // wrapped order both stay meaningful, and unsorting later shows the row close to where the
        // user put it.
        if (index == 0) {
            // add right before the position of the first row of the sorted view in the wrapped table
            MutableInputDataRow firstRow = getRow(0);
            int firstRowIndexInWrapped = wrappedTable.indexOf(firstRow);
            wrappedTable.addRowInstanceWithoutInternalRowCopy(firstRowIndexInWrapped, inputDataRow);
            currentRows().add(index, inputDataRow);
        } else {
            MutableInputDataRow indexRow = getRow(index - 1);
            // in the wrapped table, add the new row directly after the row that precedes it in the sorted view
            int indexRowIndex = wrappedTable.indexOf(indexRow);
            // Example: the view row at index-1 sits at wrapped index 4, so the new row goes to
            // wrapped index 5.
            int newRowIndex = indexRowIndex + 1;
            wrappedTable.addRowInstanceWithoutInternalRowCopy(newRowIndex, inputDataRow);
            currentRows().add(index, inputDataRow);
        }
        assertSortedRowsConsistent(wrappedTable, sortedRows);
    }

    @Override
    public boolean remove(Object obj) {
        // if the row is not part of our view, nothing is removed
        int index = currentRows().indexOf(obj);
        if (index >= 0) {
            remove(index);
            return true;
        }
        return false;
    }

    @Override
    public InputDataRow remove(int index) {
        if (index < 0 || index >= currentRows().size()) {
            throw new IndexOutOfBoundsException(String.format("TableSortDecorator cannot remove given rowIndex %d for size=%d", index, currentRows().size()));
        }
        // While unsorted, view index and wrapped index are the same, so the call is delegated
        // directly.
        if (!isSorted()) {
            sortedRows = null;
            return wrappedTable.remove(index);
        }

        MutableInputDataRow row = currentRows().get(index);

        // The wrapped index is looked up before the row leaves the view, because view and wrapped
        // positions differ while sorted.
        int wrappedIndex = indexInWrappedTable(row);
        currentRows().remove(row);
        wrappedTable.remove(wrappedIndex);
        assertSortedRowsConsistent(wrappedTable, sortedRows);
        return row;
    }

    @Override
    public boolean containsAll(@NotNull Collection<?> c) {
        return currentRows().containsAll(c);
    }

    @Override
    public boolean addAll(@NotNull Collection<? extends InputDataRow> c) {
        return addAll(size(), c);
    }

    @Override
    public boolean addAll(int index, @NotNull Collection<? extends InputDataRow> c) {
        // Rows keep the order of c, each inserted after the one before it. The result is true
        // exactly when c had elements.
        for (InputDataRow row : c) {
            add(index++, row);
        }
        return !c.isEmpty();
    }

    @Override
    public boolean removeAll(@NotNull Collection<?> c) {
        boolean modified = false;
        for (Object o : c) {
            modified |= remove(o);
        }
        return modified;
    }

    @Override
    public boolean retainAll(@NotNull Collection<?> c) {
        // Not supported, unlike the other bulk operations.
        throw new UnsupportedOperationException("retainAll not supported by TableSortDecorator!");
    }

    @Override
    public void clear() {
        sortedRows = null; // rebuilt on demand
        wrappedTable.clear(); // just delegate
    }

    @Override
    public InputDataRow set(int index, @NotNull InputDataRow element) {
        return setRowInstanceWithoutInternalRowCopy(index, copyRow(element));
    }

    @Override
    public MutableInputDataRow setRowInstanceWithoutInternalRowCopy(int index, @NotNull MutableInputDataRow element) {
        // Bounds come from size(), which is the wrapped size. While sorted, this is the same as
        // the view size as long as both hold the same rows.
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(String.format("TableSortDecorator#set: cannot set row at rowIndex %d for current size=%d", index, currentRows().size()));
        }
        if (!isSorted()) {
            sortedRows = null;
            return wrappedTable.setRowInstanceWithoutInternalRowCopy(index, element);
        }

        // The element replaces the old row at the old row's wrapped position and at the same view
        // position, so it is not re-sorted until the view is rebuilt.
        int wrappedIndex = indexInWrappedTable(currentRows().get(index));
        wrappedTable.setRowInstanceWithoutInternalRowCopy(wrappedIndex, element);
        MutableInputDataRow oldRow = currentRows().set(index, element);
        assertSortedRowsConsistent(wrappedTable, sortedRows);
        return oldRow;
    }

    @Override
    @NotNull
    public MutableInputListBasedTable getWrappedTable() {
        return wrappedTable;
    }

    private int indexInWrappedTable(@NotNull MutableInputDataRow row) {
        return wrappedTable.getRowList().indexOf(row);
    }

    @Override
    public int indexOf(Object o) {
        return currentRows().indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return currentRows().lastIndexOf(o);
    }

    @NotNull
    @Override
    public ListIterator<InputDataRow> listIterator() {
        // Iterators are unmodifiable so the view and the wrapped table cannot be changed out of
        // step through them.
        return IteratorUtil.getUnmodifiableCastListIterator(currentRows().listIterator());
    }

    @NotNull
    @Override
    public ListIterator<InputDataRow> listIterator(int index) {
        return IteratorUtil.getUnmodifiableCastListIterator(currentRows().listIterator(index));
    }

    @NotNull
    @Override
    public List<InputDataRow> subList(int fromIndex, int toIndex) {
        // Returns a detached copy. Changes to it do not reach this table.
        return new ArrayList(currentRows().subList(fromIndex, toIndex));
    }

    public boolean isSortStateAscending() {
        return sortState == SortState.ASCENDING;
    }

    public boolean isSortStateDescending() {
        return sortState == SortState.DESCENDING;
    }

    public boolean isSorted() {
        return sortState != SortState.NONE;
    }

    @Override
    public void fillAdditionalProperties(Map<Class<? extends MutableInputListBasedTable>, ListBasedTableProperties> props) {
        wrappedTable.fillAdditionalProperties(props);
        // Stored under this class as the key, so setAdditionalProperties on another decorator can
        // find it.
        props.put(TableSortDecorator.class, new SortProperties(sortState, sortColumn, comparatorCreator));
    }

    @Override
    public void setAdditionalProperties(Map<Class<? extends MutableInputListBasedTable>, ListBasedTableProperties> props) {
        SortProperties sortProps = (SortProperties) props.get(TableSortDecorator.class);
        // Missing sort properties leave the current sort state unchanged. The wrapped table still
        // receives the map.
        if (sortProps != null) {
            sortState = sortProps.getSortState();
            comparatorCreator = sortProps.getComparatorCreator();
            sortColumn = sortProps.getColumnIndex();
        }
        wrappedTable.setAdditionalProperties(props);
    }

    @NotNull
    public Symbol getSymbol(int columnIndex) {
        // only the column the table is sorted by shows a sort symbol
        if (sortColumn != columnIndex) {
            return Symbol.NIL;
        } else {
            return sortState.getSymbol();
        }
    }

    /**
     * Gets the {@link SortState} that will be used to set the next sort column.
     * Repeated calls for the sorted column cycle through the sort states.
     *
     * @param columnIndex Index of the sort column for which we are going to sort the table,
     *                    once {@link #setSortState(int, SortState, ListEditor, Function)} is called with the returned value.
     * @return A new (next) {@link SortState} if the column is already part of a sort,
     * starting at {@link SortState#ASCENDING} otherwise.
     */
    public SortState calculateNextSortState(int columnIndex) {
        // Only the current sort column advances through the cycle. Any other column starts a fresh
        // ascending sort.
        if (columnIndex == sortColumn) {
            return sortState.nextState();
        } else {
            return SortState.ASCENDING; // always ascending when not iterated yet
        }
    }

    /**
     * Sort the table by a user-defined column. Sets the state and the comparator creator; the sorted view is
     * rebuilt on next access. The wrapped table itself is not reordered, we only provide a view.
     *
     * @param sortColumnIndex    Index of the column by which to set the sorting.
     * @param sortState          The state to switch to. This is normally the next sortState determined by {@link #calculateNextSortState(int)} method.
     * @param editor             The editor whose moving of rows is only available when sortState==NONE.
     * @param comparatorProvider A function that creates a comparator for comparing {@link InputDataRow} by the specified columnIndex.
     */
    public void setSortState(int sortColumnIndex, SortState sortState, @NotNull ListEditor editor, Function<Integer, Comparator<InputDataRow>> comparatorProvider) {
        this.sortState = sortState;
        this.comparatorCreator = comparatorProvider;
        // Unsorting resets the column to -1, so getSymbol shows no symbol on any column and the
        // next click on any column starts at ASCENDING.
        this.sortColumn = (sortState == SortState.NONE) ? -1 : sortColumnIndex;
        // invalidate the List because the comparator have changed.
        this.sortedRows = null;
        // moving rows is only allowed while the table is not sorted
        editor.setMoveAvailable(sortState == SortState.NONE);
    }

    @Override
    public void refreshRows() {
        // Dropping the view first makes currentRows() below re-copy and re-sort the refreshed
        // wrapped rows instead of returning the old list.
        sortedRows = null;
        wrappedTable.refreshRows();
        // currentRows() rebuilds the view and sorts it as well (in isSorted mode).
        currentRows();
        assertSortedRowsConsistent(wrappedTable, sortedRows);
    }

    @Override
    @NotNull
    public LNElement getXMLElement(@NotNull String name, boolean hash) {
        return wrappedTable.getXMLElement(name, hash);
    }

    @Override
    public boolean hasEqualMetaDataAndValues(MutableInputListBasedTable other) {
        return wrappedTable.hasEqualMetaDataAndValues(other);
    }

    @NotNull
    private List<MutableInputDataRow> currentRows() {
        // when table is not sorted anymore, set it to null again --> free up memory (and ensure that we don't accidentally use the outdated view data)
        // we can defer to the wrappedTable's rows in that case.
        if (!isSorted()) {
            // Clears any stale view left from an earlier sort, so that a later sort starts from a
            // fresh copy of the wrapped rows.
            sortedRows = null;
            return wrappedTable.getRowList();
        }
        if (sortedRows == null) {
            // Built lazily: the view is made from the wrapped table's current rows the first time
            // a sorted table is read after sortedRows was set to null.
            sortedRows = createSortedRows();
        }
        return sortedRows;
    }

    private List<MutableInputDataRow> createSortedRows() {
        // Copies the wrapped rows so that sorting never reorders the wrapped table. With no
        // comparator creator, the copy keeps the wrapped order even while sorted.
        List<MutableInputDataRow> sortedRows = new ArrayList<>(wrappedTable.getRowList());
        if (comparatorCreator == null) {
            return sortedRows;
        }
        Comparator<InputDataRow> creator = comparatorCreator.apply(sortColumn);
        if (sortState == SortState.DESCENDING) {
            // DESCENDING reuses the column comparator reversed, so only one comparator per column
            // is needed. List.sort is stable, so equal rows keep their wrapped-table order in both
            // directions.
            creator = creator.reversed();
        }
        sortedRows.sort(creator);
        return sortedRows;
    }

    private MutableInputDataRow copyRow(@NotNull InputDataRow row) {
        MutableInputDataRow copiedRow = new MutableInputDataRow(getMetaData());
        copiedRow.loadAllColumns(row);
        return copiedRow;
    }

    @Override
    public void replaceRowInAllDecorators(@NotNull MutableInputDataRow oldRow, @NotNull MutableInputDataRow newRow) {
        // The view is materialised as its own list so the replacement below applies to this
        // decorator's view even when unsorted.
        sortedRows = new ArrayList<>(currentRows());
        // Delegates first so decorators further in would swap the row in the wrapped list too,
        // keeping both lists consistent.
        wrappedTable.replaceRowInAllDecorators(oldRow, newRow);
        if (sortedRows != null) {
            int index = sortedRows.indexOf(oldRow);
            if (index < 0) {
                throw new ShouldNeverHappenException("TableSortDecorator could not replace row, row not found");
            }
            sortedRows.set(index, newRow);
        }
        assertSortedRowsConsistent(wrappedTable, sortedRows);
    }

    /**
     * Synchronizes the sorted view after the wrapped table was changed directly.
     * Rows that are no longer part of the wrapped table are removed from the view, rows that were added
     * to the wrapped table are inserted into the view right after the row preceding them in the wrapped table.
     *
     * @param oldWrappedRows A snapshot (list) of the rows of the wrappedTable before it was changed.
     */
    @Override
    public void sync(List<InputDataRow> oldWrappedRows) {
        wrappedTable.sync(oldWrappedRows);
        // Without a view, all reads already go to the wrapped table, which was synced above.
        if (sortedRows == null) { // nothing to update if there is no sorted view.
            return;
        }

        // remove rows that are in the sorted rows but aren't in the wrappedTable.
        List<InputDataRow> rowsToRemove = new ArrayList<>();
        for (InputDataRow row : sortedRows) {
            if (!wrappedTable.contains(row)) {
                rowsToRemove.add(row);
            }
        }
        List<InputDataRow> rowsToAdd = new ArrayList<>();
        for (InputDataRow newRow : wrappedTable) {
            // New rows are those absent from the snapshot. Existing rows keep their view positions
            // and are not re-sorted.
            if (!oldWrappedRows.contains(newRow)) {
                rowsToAdd.add(newRow);
            }
        }

        sortedRows.removeAll(rowsToRemove);
        for (InputDataRow rowToAdd : rowsToAdd) {
            int index = wrappedTable.indexOf(rowToAdd);
            // A new row at wrapped index 0 goes to the front of the view.
            if (index <= 0) { // first row or not found: add at index 0.
                sortedRows.add(0, (MutableInputDataRow) rowToAdd);
                continue;
            }
            // for index > 0, we put this row right after its predecessor in the wrapped table.
            InputDataRow previousInserted = wrappedTable.get(index - 1);
            // Rows are added in wrapped order, so a predecessor that was itself new is already in
            // the view. Example: the predecessor is at view index 2, so the new row goes to index
            // 3.
            int previousPosition = sortedRows.indexOf(previousInserted);
            int position = previousPosition + 1;
            sortedRows.add(position, (MutableInputDataRow) rowToAdd);
        }
    }

    private void assertSortedRowsConsistent(MutableInputListBasedTable wrapped, List<MutableInputDataRow> sorted) {
        // an empty wrapped table allows only null or empty sorted rows, otherwise the sorted rows must be null or contain all wrapped rows
        assert wrapped.isEmpty() ? (sorted == null || sorted.isEmpty()) : (sorted == null || sorted.containsAll(wrapped)) :
                "if wrappedTable has size>0, the specified sortedRows must be null or contain the same row instances as the wrappedTable";
    }
}
