package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.util.CollectionUtil;
import com.calnolio.lisa.widgets.listeditor.ListEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import ln.base_data.modeling.table.DefaultRowIterator;
import ln.base_data.modeling.table.RowIterator;
import ln.base_data.modeling.table.TableDefinition;
import ln.base_data.other.Symbol;
import ln.base_util.ArrayUtil;
import ln.base_util.IteratorUtil;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A <code>TableFilterDecorator</code> wraps a filterable (i.e. {@link MutableInputListBasedTable}).
 * A <code>TableFilterDecorator</code> does not damage the original list in ant way:
 * A TableFilterDecorator acts like a collection with filtered rows.
 *
 */
public class TableFilterDecorator implements MutableInputListBasedTable {

    /**
     * Keyed by column index; at most one condition per column, and a new one replaces the old.
     */
    private final Map<Integer, FilterCondition> filterConditions;
    /**
     * Shared, not copied; every row change is applied here and in the cache.
     */
    private final MutableInputListBasedTable wrappedTable;

    // caches the filtered rows. Consistency is maintained.
    private List<MutableInputDataRow> filteredRows;


    // FACTORY

    /**
     * @param table list-table to be filtered. Must be <code>!=null</code>.
     */
    public TableFilterDecorator(@NotNull MutableInputListBasedTable table) {
        this(table, Map.of(), null);
    }

    /**
     * Creates a new filter wrapper for the given table.
     * Note that there is NO copy of the table or the row-list.
     * @param table             wrapped table
     * @param filterConditions  conditions according to which rows should be filtered
     * @param filteredRows      pre-computed filtered rows (optional, may be <code>null</code>)
     */
    private TableFilterDecorator(@NotNull MutableInputListBasedTable table,
                                 @NotNull Map<Integer, FilterCondition> filterConditions,
                                 @Nullable List<MutableInputDataRow> filteredRows) {
        checkConsistency(table, filteredRows);

        wrappedTable = table;
        this.filterConditions = new HashMap<>(filterConditions);
        this.filteredRows = filteredRows;
    }


    // FILTER-SPECIFIC METHODS


    /**
     * @param index index of the column
     * @return the filter-condition of the column with given <code>index</code>
     */
    public FilterCondition getFilterCondition(int index) {
        return filterConditions.get(index);
    }

    /**
     * Filters the table according to the specified condition and refreshes also the {@link ListEditor} view
     * @param condition         the new filter condition
     * @param listEditor        the {@link ListEditor} which is synced such that user-actions (e.g. moveUp, moveDown) are disabled.
     */
    public void putFilterCondition(FilterCondition condition, ListEditor listEditor) {
        filterConditions.put(condition.getColumn(), condition);
        updateMoveAvailability(listEditor);

        // reset filtered rows, reapply filter next time needed
        filteredRows = null;
    }

    /**
     * Disables the filter for specified column and refreshes also the {@link ListEditor} view
     * @param column            index of column whose filter condition should be removed
     * @param listEditor        the {@link ListEditor} which is synced such that user-actions (e.g. moveUp, moveDown) are disabled.
     */
    public void removeFilterCondition(int column, ListEditor listEditor) {
        filterConditions.remove(column);
        updateMoveAvailability(listEditor);

        // reset filtered rows, reapply filter next time needed
        filteredRows = null;
    }

    @Override
    public void updateWithDataFrom(@NotNull MutableInputListBasedTable updatedTable) {
        checkConsistency(wrappedTable, filteredRows);

        wrappedTable.updateWithDataFrom(updatedTable);
        // if the updated table is not filtered, this decorator drops its filter as well
        TableFilterDecorator decorator = updatedTable.getTableFilterDecorator();
        // With no filter in the updated table, this decorator becomes an unfiltered pass-through
        // and shows all rows.
        if (decorator == null || !decorator.isFiltered() ) {
            filteredRows = null;
            filterConditions.clear();
            return;
        }

        // store new properties of filter ("wrap" in the new filter)
        Map<Class<? extends MutableInputListBasedTable>, ListBasedTableProperties> newProperties = new HashMap<>();
        updatedTable.fillAdditionalProperties(newProperties);
        // Replaces this decorator's conditions with those stored by the updated table's decorator,
        // then forwards the same map to the wrapped table.
        setAdditionalProperties(newProperties); // inherit TableDecorator-conditions

        // An empty filtered result needs no row mapping; zip is not called at all in this case.
        if (decorator.getFilteredRows().size() == 0) {
            // special case: don't call createFilteredRows here, but just set empty list
            filteredRows = new ArrayList<>();
            return;
        }

        // create mapping from original rows of updated table to original rows of this
        Map<MutableInputDataRow, MutableInputDataRow> mapOriginalUpdated =
                CollectionUtil.zip(decorator.getOriginalRowList(), getOriginalRowList());

        // add the specific instances that represent the filtered rows in this list.
        List<MutableInputDataRow> updatedFilteredRows = decorator.getRowList();
        filteredRows = new ArrayList<>();
        for (MutableInputDataRow updatedFiltered : updatedFilteredRows) {
            MutableInputDataRow originalUpdated = mapOriginalUpdated.get(updatedFiltered);
            // A filtered row of the updated table that has no counterpart here would break the
            // consistency check below.
            assert originalUpdated != null:
                    "You wanted to add null to the TableDecorator. This is not allowed.";
            filteredRows.add(originalUpdated); // add already exisiting instance!
        }
        checkConsistency(wrappedTable, filteredRows);
    }


    // METHODS USED FOR FILTERING


    @Override
    public List<MutableInputDataRow> getRowList() {
        // The decorator itself is the list view; reads and writes go through the filtered methods
        // of this class.
        return (List<MutableInputDataRow>) (List) this;
    }

    @Override
    public int getRowCount() {
        return getFilteredRows().size();
    }

    @Override
    public @NotNull MutableInputDataRow get(int row) {
        if (row<0 || row >= getFilteredRows().size()) {
            throw new IndexOutOfBoundsException(
                    String.format("TableFilterDecorator#getRow: index %d not possible for size=%d",
                            row, getFilteredRows().size()));
        }
        MutableInputDataRow filtered = getFilteredRows().get(row);
        assert (filtered!=null);
        return filtered;
    }

    @Override
    public MutableInputDataRow getRow(int rowIndex) {
        return get(rowIndex);
    }

    @Override
    public TableDefinition getTableDefinition() {
        return wrappedTable.getTableDefinition();
    }

    /**
     * @return returns an {@link Iterator} through the filtered list of all rows
     */
    @Override
    public @NotNull RowIterator<InputDataRow> iterator()
    {
        return (RowIterator) new DefaultRowIterator(getMetaData(), getFilteredRows().iterator());
    }

    // TABLE/LIST INTERFACE


    @Override
    public DataRowMetaData getMetaData() {
        return wrappedTable.getMetaData();
    }

    @Override
    public @NotNull MutableInputListBasedTable createCopy() {
        MutableInputListBasedTable copyOfWrapped = wrappedTable.createCopy();
        // find the rows that are part of the new decorator such that the new filtered-rows can be set.
        // the trick is a map from original rows of this decorator to the copies of original rows in the new copyOfWrapped
        Map<MutableInputDataRow, MutableInputDataRow> mapOfCopyRows =
                CollectionUtil.zip(wrappedTable.getRowList(), copyOfWrapped.getRowList());
        List<MutableInputDataRow> copyOfFiltered = new ArrayList<>();
        for (MutableInputDataRow originalFilteredRow : getFilteredRows()) {
            copyOfFiltered.add(mapOfCopyRows.get(originalFilteredRow));
        }
        checkConsistency(wrappedTable, filteredRows);
        // The conditions map is copied in the constructor, so the copy and this decorator filter
        // independently.
        return new TableFilterDecorator(copyOfWrapped, filterConditions, copyOfFiltered);
    }

    @Override
    public @NotNull List<MutableInputDataRow> getOriginalRowList() {
        return wrappedTable.getOriginalRowList();
    }

    @Override
    public MutableInputListBasedTable getOriginalTable() {
        return wrappedTable.getOriginalTable();
    }

    @Override
    public void setMetaData(@NotNull DataRowMetaData metaData) {
        wrappedTable.setMetaData(metaData);
        checkConsistency(wrappedTable, filteredRows);
    }


    /**
     * @return filtered rows
     */
    @Override
    public int size() {
        return getFilteredRows().size();
    }

    @Override
    public boolean isEmpty() {
        return size()==0;
    }

    @Override
    public boolean contains(Object o) {
        return getFilteredRows().contains(o);
    }

    @Override
    public @NotNull Object[] toArray() {
        return getFilteredRows().toArray();
    }

    @Override
    public @NotNull <T> T[] toArray(@NotNull T[] a) {
        return getFilteredRows().toArray(a);
    }

    /**
     * The given row is a copy (deep clone) of the InputDataRow in order to load the data.
     * if this Decorator does not have filtered rows, the row is added to the end
     * @param dataRow row to be added.
     * @return <code>true</code> in all cases
     */
    @Override
    public boolean add(@NotNull InputDataRow dataRow) {
        add(size(), dataRow);
        return true;
    }

    /**
     * The given row is a copy (deep clone) of the InputDataRow in order to load the data.
     * If this Decorator does not have filtered rows, the row is added at given rowIndex
     * @param rowIndex  position at which row should be added
     * @param row       row to be added.
     */
    @Override
    public void add(int rowIndex, @NotNull InputDataRow row) {
        // Without a filter, filtered and wrapped indices are the same, so the call is delegated
        // and the cache is dropped.
        if (!isFiltered()) {
            wrappedTable.add(rowIndex, row);
            filteredRows = null;
            return;
        }

        // A copy is stored, so later changes to the caller's row do not reach the table.
        MutableInputDataRow copyOfRow = copyRow(row);
        addToFilteredRows(rowIndex, copyOfRow);
        checkConsistency(wrappedTable, filteredRows);
    }

    @Override
    public void addRowInstanceWithoutInternalRowCopy(int rowIndex, @NotNull MutableInputDataRow row) {
        if (!isFiltered()) {
            wrappedTable.addRowInstanceWithoutInternalRowCopy(rowIndex, row);
            filteredRows = null;
            return;
        }
        addToFilteredRows(rowIndex, row);
        checkConsistency(wrappedTable, filteredRows);
    }

    /**
     * adds row to the filtered rows at the given index and to the underlying original table ("behind the scene").
     * If the row is added at position 0, it is added before the first filtered row in the underlying table.
     * Otherwise, it is added after the element that is currently at row-index-1.
     *
     * @param rowIndex  position at which row should be added
     * @param row       row to be added
     */
    private void addToFilteredRows(int rowIndex, @NotNull MutableInputDataRow row) {
        // rowIndex may equal the size, which appends after the last filtered row.
        if (rowIndex < 0 || rowIndex > getFilteredRows().size()) {
            throw new IndexOutOfBoundsException(
                    String.format("TableFilterDecorator#addToFilteredRows cannot add at index %d for size=%d",
                            rowIndex, size()));
        }
        if (rowIndex == 0 && getFilteredRows().size() == 0) {
            wrappedTable.addRowInstanceWithoutInternalRowCopy(0, row);
            getFilteredRows().add(0, row);
        } else if (rowIndex == 0) {
            // add before first row
            MutableInputDataRow firstRow = getRow(0);
            int indexOfFirstRowInWrapped = wrappedTable.indexOf(firstRow);
            // Inserts one slot before the first filtered row in the wrapped table, so the new row
            // lands just above the row preceding it there; for example, with the first filtered
            // row at wrapped index 3, the row goes to index 2. At wrapped index 0 the value is
            // clamped to 0.
            int rowIndexInOriginal = Math.max(0, indexOfFirstRowInWrapped - 1);
            wrappedTable.addRowInstanceWithoutInternalRowCopy(rowIndexInOriginal, row);
            getFilteredRows().add(rowIndex, row);
        } else {
            // add after row with rowIndex-1
            MutableInputDataRow whoBeforeMe = getRow(rowIndex - 1);
            // indexOf here is the wrapped table's own index; one past the predecessor keeps the
            // new row directly after it in both lists. For example, with the predecessor at
            // wrapped index 5, the row is inserted at 6.
            int indexInOriginal = wrappedTable.indexOf(whoBeforeMe) + 1;
            wrappedTable.addRowInstanceWithoutInternalRowCopy(indexInOriginal, row);
            getFilteredRows().add(rowIndex, row);
        }
        checkConsistency(wrappedTable, filteredRows);
    }

    /**
     * If Object o>InputDataRow, but o is not in filtered rows, no changes
     * @param o element to be removed from the list, if present
     */
    @Override
    public boolean remove(Object o) {
        int index = getFilteredRows().indexOf(o);
        if (index >= 0) {
            remove(index);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes row at rowIndex <em>in the filtered rows</em>.
     * @param row   the index of the row to be removed <em>relative to the filterec rows</em>
     * @return the row that was removed
     */
    @Override
    public InputDataRow remove(int row) {
        if (row < 0 || row >= getFilteredRows().size()) {
            throw new IndexOutOfBoundsException(
                    String.format("TableFilterDecorator cannot remove given rowIndex %d for size=%d",
                            row, getFilteredRows().size()));
        }
        // Unfiltered indices match the wrapped table, so the call can be delegated directly.
        if (!isFiltered()) {
            filteredRows = null;
            return wrappedTable.remove(row);
        }

        MutableInputDataRow rowObj = getFilteredRows().get(row);
        // The wrapped index must be looked up before the row leaves filteredRows, because the
        // filtered and wrapped positions differ once a filter hides rows.
        int rowIndexInWrappedTable = indexInWrappedTable(rowObj);
        // Removes by instance, not by position; the wrapped table is then shortened at the index
        // found above.
        getFilteredRows().remove(rowObj);
        wrappedTable.remove(rowIndexInWrappedTable);
        checkConsistency(wrappedTable, filteredRows);
        return rowObj;
    }

    @Override
    public boolean containsAll(@NotNull Collection<?> c) {
        return getFilteredRows().containsAll(c);
    }

    @Override
    public boolean addAll(@NotNull Collection<? extends InputDataRow> c) {
        return addAll(size(), c);
    }

    @Override
    public boolean addAll(int index, @NotNull Collection<? extends InputDataRow> c) {
        for (InputDataRow rowObj : c) {
            add(index++, rowObj);
        }
        // Returns true whenever c is non-empty, because each add always inserts.
        return !c.isEmpty();
    }

    @Override
    public boolean removeAll(@NotNull Collection<?> c) {
        boolean changed = false;
        for (Object o : c) {
            changed |= remove(o);
        }
        return changed;
    }

    @Override
    public boolean retainAll(@NotNull Collection<?> c) {
        // Keeping rows by value would need removals that respect the hidden rows, so this
        // operation is rejected.
        throw new UnsupportedOperationException("retainAll not supported by TableFilterDecorator!");
    }


    /**
     * Clears all elements. Both the filtered list and the underlying original table are cleared.
     */
    @Override
    public void clear() {
        // The cache is dropped first; with no rows left it is rebuilt as empty on next access.
        filteredRows = null;
        wrappedTable.clear();
    }

    /**
     * The given row is a copy (deep clone) of the InputDataRow and is
     * put at given rowIndx in the underlying original table ("behind the scene").
     *
     * @param rowIndex  position at which row should be added (<em>relative to the filtered rows</em>)
     * @param row       row to be added.
     * @return the row that was previously there.
     */
    @Override
    public InputDataRow set(int rowIndex, @NotNull InputDataRow row) {
        return setRowInstanceWithoutInternalRowCopy(rowIndex, copyRow(row));
    }

    @Override
    public MutableInputDataRow setRowInstanceWithoutInternalRowCopy(int index, @NotNull MutableInputDataRow row) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(
                    String.format("TableFilterDecorator#set: cannot set row at rowIndex %d for current size=%d",
                            index, size()));
        }

        if (!isFiltered()) {
            filteredRows = null;
            return wrappedTable.setRowInstanceWithoutInternalRowCopy(index, row);
        } else {
            MutableInputDataRow prevRow = getFilteredRows().get(index);
            // The filtered index is translated to the wrapped index through the row instance, so
            // the replacement lands on the same underlying row that the caller sees.
            int rowIndexInWrappedTable = indexInWrappedTable(prevRow);
            wrappedTable.setRowInstanceWithoutInternalRowCopy(rowIndexInWrappedTable, row);
            MutableInputDataRow previousValueAtIndex = getFilteredRows().set(index, row);
            checkConsistency(wrappedTable, filteredRows);
            return previousValueAtIndex;
        }
    }

    @Override
    public @NotNull
    MutableInputListBasedTable getWrappedTable() {
        return wrappedTable;
    }

    /**
     * @param row row to look up
     * @return index of row IF it is in the underlying wrapped table. -1 otherwise.
     */
    private int indexInWrappedTable(@NotNull MutableInputDataRow row) {
        return wrappedTable.getRowList().indexOf(row);
    }


    /**
     * If Object o>InputDataRow, the index of <em>filtered rows</em> is returned.
     * @param o object for which the index should be returned
     * @return  position in the filtered rows
     */
    @Override
    public int indexOf(Object o) {
        return getFilteredRows().indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return getFilteredRows().lastIndexOf(o);
    }

    @Override
    public @NotNull ListIterator<InputDataRow> listIterator() {
        return IteratorUtil.getUnmodifiableCastListIterator(getFilteredRows().listIterator());
    }

    @Override
    public @NotNull ListIterator<InputDataRow> listIterator(int index) {
        return IteratorUtil.getUnmodifiableCastListIterator(getFilteredRows().listIterator(index));
    }

    @Override
    public @NotNull List<InputDataRow> subList(int fromIndex, int toIndex) {
        // The ArrayList is only needed in order to avoid a wildcard capture-compiler error:
        return new ArrayList<>(getFilteredRows().subList(fromIndex, toIndex));
    }


    /**
     * @return true iff there is at least one column with a filter condition
     */
    public boolean isFiltered() {
        return !filterConditions.isEmpty();
    }

    /**
     * @param column    index of column to be checked
     *
     * @return true iff the given column is filtered
     */
    public boolean isColumnFiltered(int column) {
        return filterConditions.get(column) != null;
    }


    @Override
    public void fillAdditionalProperties(Map<Class<? extends MutableInputListBasedTable>,
            ListBasedTableProperties> addHere) {
        wrappedTable.fillAdditionalProperties(addHere);
        ListBasedTableProperties filterProperties = new FilterConditionProperties(filterConditions);
        addHere.put(TableFilterDecorator.class, filterProperties);
    }


    @Override
    public void setAdditionalProperties(Map<Class<? extends MutableInputListBasedTable>,
            ListBasedTableProperties> getpropsHere) {
        filterConditions.clear();
        ListBasedTableProperties prop = getpropsHere.get(TableFilterDecorator.class);
        // A map with no entry for this class leaves the decorator unfiltered.
        if (prop != null) {
            FilterConditionProperties filterCond = (FilterConditionProperties) prop;
            filterConditions.putAll(filterCond.getFilterConditions());
        }
        wrappedTable.setAdditionalProperties(getpropsHere);
    }


    /**
     * @param column index of column
     * @return {@link Symbol} which represents the filter condition. If no filter condition
     * is present, {@link Symbol#NIL} is returned, which represents an "empty symbol"
     */
    public @NotNull Symbol getSymbol(int column) {
        return isColumnFiltered(column)?Symbol.FILTER_16:Symbol.NIL;
    }


    @Override
    public void refreshRows() {
        // reset filteredRows list (force re-filtering)
        filteredRows = null;

        // refresh and retrieve the filtered rows (instances may have changed)
        wrappedTable.refreshRows();
        // Rebuilds eagerly, because refreshing may replace the row instances the old cache held.
        filteredRows = getFilteredRows();
        checkConsistency(wrappedTable, filteredRows);
    }

    @Override
    public @NotNull LNElement getXMLElement(@NotNull String rootNodeName, boolean omitOriginalRows) {
        return wrappedTable.getXMLElement(rootNodeName, omitOriginalRows);
    }


    @Override
    public boolean hasEqualMetaDataAndValues(MutableInputListBasedTable otherTable) {
        return wrappedTable.hasEqualMetaDataAndValues(otherTable);
    }

    @Override
    public void replaceRowInAllDecorators(@NotNull MutableInputDataRow oldRow, @NotNull MutableInputDataRow newRow) {
        checkConsistency(wrappedTable, filteredRows);
        // A fresh list is built before the wrapped table changes. Without it, a null cache would
        // be recomputed later from a table already holding newRow, and the oldRow slot could no
        // longer be found.
        filteredRows = new ArrayList<>(getFilteredRows()); // force instantiation otherwise updating wrappedTable breaks consistency
        wrappedTable.replaceRowInAllDecorators(oldRow, newRow);
        if (filteredRows != null) {
            int indexInFilteredRows = filteredRows.indexOf(oldRow);
            if (indexInFilteredRows >= 0) {
                // If the filter had excluded oldRow, indexOf returns -1, and the new row is kept
                // out of the filtered view as well.
                filteredRows.set(indexInFilteredRows, newRow); // oldRow could have been filtered out
            }
        }
        checkConsistency(wrappedTable, filteredRows);
    }



    @Override
    public void sync(List<InputDataRow> syncList) {

        // sync the wrapped table first
        wrappedTable.sync(syncList);

        // now make sure that both filteredRows and wrappedTable contain the same elements again
        if (filteredRows == null) return; // they are implicitly in synch

        // search for rows which are in filteredRows but not in wrappedTable and collect them here:
        List<InputDataRow> missingInWrapped = new ArrayList<>();
        for (InputDataRow dataRow : filteredRows) {
            if (!wrappedTable.contains(dataRow)) {
                missingInWrapped.add(dataRow);
            }
        }

        // search for rows which are in wrappedTable but not in the syncList and collect them here:
        List<InputDataRow> missingInFiltered = new ArrayList<>();
        for (InputDataRow dataRow : wrappedTable) {
            if (!syncList.contains(dataRow)) {
                missingInFiltered.add(dataRow);
            }
        }

        // remove the missing rows from filtered (wrappedTable is UPDATED - no need to change it)
        filteredRows.removeAll(missingInWrapped);

        // add the missing rows inside filtered (wrappedTable is UPDATED already - no need to change it)
        for (InputDataRow rowToAdd : missingInFiltered) {
            int indexWrapped = wrappedTable.indexOf(rowToAdd);
            // A row that is first in the wrapped table, or is not found there, goes to the front
            // of the filtered list.
            if (indexWrapped <= 0) {
                filteredRows.add(0, (MutableInputDataRow) rowToAdd);
            } else {
                // add directly after the row that precedes rowToAdd in wrappedTable
                filteredRows.add(filteredRows.indexOf(wrappedTable.get(indexWrapped - 1)) + 1,
                        (MutableInputDataRow) rowToAdd);
            }
        }
    }


    // METHODS THAT WORK DIRECTLY ON THE wrappedTable


    /**
     * copies the given row <em>deeply</em> ("by data"). This is done by loading the
     * data into a new row from the given row
     *
     * @param row row to be copied
     * @return deep copy of the given row
     */
    private MutableInputDataRow copyRow(@NotNull InputDataRow row) {
        MutableInputDataRow copyOfRow = new MutableInputDataRow(getMetaData());
        copyOfRow.loadAllColumns(row);
        return copyOfRow;
    }



    // METHODS THAT WORK ON THE filteredRows


    /**
     * <em>This method ensures the consistency of the filteredRows with the underlying wrappedTable.</em><br>
     * @return the filtered rows.
     */
    private @NotNull List<MutableInputDataRow> getFilteredRows() {
        // Without conditions the view is a fresh copy of all wrapped rows on every call, so writes
        // to the returned list touch only this cache and not the wrapped table.
        if (!isFiltered()) {
            assert wrappedTable.getRowList().stream().noneMatch(e -> e == null) :
                    "createFilteredRows: The filtered must not contain any null-elements.";
            // Rows must not be null; createFilteredRows relies on the same rule.
            filteredRows = new ArrayList<>(wrappedTable.getRowList());
            return filteredRows;
        }

        // at this point, it is guaranteed, that isFiltered() == true.

        if (filteredRows == null) {
            // filteredRows must be reset iff anything in the wrappedTable has changed
            // or if the filter conditions change:
            // iff the user does changes inside table      --> filteredRows=null reset is done inside table
            // iff the user changes filterConditions (done via this class already) --> filteredRows=null
            filteredRows = createFilteredRows();
            checkConsistency(wrappedTable, filteredRows);
        }

        return filteredRows;
    }

    /**
     * Applies the filter to the whole data set by the means of the defined filter conditions.
     */
    private List<MutableInputDataRow> createFilteredRows() {
        assert wrappedTable.getRowList().stream().noneMatch(Objects::isNull) :
                "createFilteredRows: The filtered must not contain any null-elements.";

        List<MutableInputDataRow> filteredRowsToCreate = new ArrayList<>(wrappedTable.getRowList());
        // Conditions are combined with AND: a row survives only if, for every filtered column, its
        // value is among that condition's allowed values.
        for (FilterCondition condition : filterConditions.values()) {
            // remove all data rows from the list for which the given filter returns false
            filteredRowsToCreate.removeIf(e -> !ArrayUtil.contains(condition.getAllowedValues(),
                    e.getColumnData(condition.getColumn())));
        }

        checkConsistency(wrappedTable, filteredRows);
        return filteredRowsToCreate;
    }


    // UTILS


    private void checkConsistency(MutableInputListBasedTable table, List<MutableInputDataRow> rows) {
        // An empty table must come with a null or empty row cache.
        assert !table.isEmpty() || (rows==null || rows.isEmpty())
                : "if wrappedTable has size>0, the specified filteredRows must be null or contain " +
                "the same row instances as the wrappedTable";
        // Every cached row must be an instance still held by the wrapped table.
        assert table.isEmpty() || (rows==null || table.containsAll(rows))
                : "if wrappedTable has size>0, the specified filteredRows must be null or contain " +
                "the same row instances as the wrappedTable";
    }


    private void updateMoveAvailability(ListEditor listEditor) {
        if (isFiltered()) {
            // Moving rows is disabled while filtered, because filtered positions do not match the
            // wrapped order.
            listEditor.setMoveAvailable(false);
        } else {
            listEditor.setMoveAvailable(true);
        }
    }

}
