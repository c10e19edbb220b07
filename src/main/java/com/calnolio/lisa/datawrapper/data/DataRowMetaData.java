package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.api.impl.DataRowMetaDataImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.modeling.table.ColumnDefinition;
import ln.base_data.modeling.table.TableDefinition;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.TextBlock;
import ln.source.api.IllegalDataException;

/**
 * Class to contain the meta data for a {@link DataRow}. That is, it stores the column names and data
 * types of the contained {@link DataRow}. One DataRowMetaData can be used for several DataRows, e.g.
 * by a {@link DataTable}.
 */
public class DataRowMetaData implements TableDefinition {
    /**
     * Keeps indexByName in step with the list positions so name lookups are a map hit instead of a
     * scan. Every mutator shown here either updates the map or rebuilds it; a mutator not
     * overridden here leaves the map stale.
     */
    private static class ColumnList extends ArrayList<DataColumn> {
        private final Map<String, Integer> indexByName = new HashMap<String, Integer>();

        @Override
        public boolean add(DataColumn column) {
            String columnName = column.getColumnName();
            try {
                // The duplicate check runs before super.add, so a rejected column leaves both the
                // list and the map unchanged.
                if (indexByName.containsKey(columnName)) {
                    throw new IllegalArgumentException("duplicate columnName: " + columnName);
                }
                if (super.add(column)) {
                    // An append lands at size() - 1, so only the new entry is added to the map and
                    // no rebuild is needed.
                    indexByName.put(columnName, size() - 1);
                    return true;
                }
                return false;
            } catch (final IllegalArgumentException e) {
                throw e;
            }
        }

        @Override
        public void add(int index, DataColumn column) {
            String columnName = column.getColumnName();
            if (indexByName.containsKey(columnName)) {
                throw new IllegalArgumentException("duplicate columnName: " + columnName);
            }
            // Inserting in the middle shifts every later column up by one, so all stored indexes
            // after the insert point are wrong until the rebuild.
            super.add(index, column);
            rebuildIndex();
        }

        @Override
        public DataColumn set(int index, DataColumn column) {
            String columnName = column.getColumnName();
            // Writing a column back under its own name at the same position is allowed; the name
            // only counts as a duplicate if it sits at another index.
            if (indexByName.containsKey(columnName)
                    && (indexByName.get(columnName) != index)) {
                throw new IllegalArgumentException("duplicate columnName: " + columnName);
            }
            DataColumn previous = super.set(index, column);
            // A full rebuild drops the replaced column's old name, which would otherwise still map
            // to this index.
            rebuildIndex();
            return previous;
        }

        @Override
        public boolean addAll(Collection<? extends DataColumn> collection) {
            // Unlike add, this path does no duplicate check; if two columns share a name, the
            // rebuild keeps the index of the last one.
            boolean addAll = super.addAll(collection);
            rebuildIndex();
            return addAll;
        }

        @Override
        public void clear() {
            super.clear();
            rebuildIndex();
        }

        @Override
        public DataColumn remove(int index) {
            DataColumn column = super.remove(index);
            rebuildIndex();
            return column;
        }

        @Override
        public boolean remove(Object o) {
            boolean remove = super.remove(o);
            rebuildIndex();
            return remove;
        }

        /**
         * Rebuilds from scratch in list order; for repeated names the later index wins. Costs one
         * pass per mutation.
         */
        private void rebuildIndex() {
            indexByName.clear();
            for (int index = 0; index < size(); index++) {
                DataColumn column = get(index);
                indexByName.put(column.getColumnName(), index);
            }
        }

        private boolean containsName(String columnName) {
            return indexByName.containsKey(columnName);
        }

        private Integer indexOfName(String columnName) {
            return indexByName.get(columnName);
        }
    }

    /** The column meta data */
    private final ColumnList columns;

    /**
     * The runtime variant is not instantiated initially, but on demand
     */
    private ln.source.api.DataRowMetaData runtimeMetaData;

    /** The empty DataRowMetaData; it is locked from the start */
    public static final DataRowMetaData EMPTY;

    /**
     * Becomes true on the first read through getColumnCount, getColumnIndex, getColumnName,
     * getDataType or containsColumnName, and is never reset, so the column set is frozen once
     * anyone has looked at it.
     */
    private boolean locked;

    static {
        EMPTY = new DataRowMetaData();
        // Locking EMPTY at class load means addDataColumn on the shared instance always throws.
        EMPTY.locked = true;
    }

    /**
     * Creates DataRowMetaData for a DataRow that later should contain the given columns. Since all of the
     * given columns are used, make sure that they have no duplicate ColumnNames!
     *
     * @param columns
     *            the columns that will be available in the DataRow
     */
    public DataRowMetaData(List<DataColumn> columns) {
        this.columns = new ColumnList();
        this.locked = false;
        for (DataColumn column: columns) {
            // Goes through addDataColumn, so a duplicate name in the list throws
            // IllegalArgumentException from the constructor.
            addDataColumn(column);
        }
    }

    /**
     * Create DataRowMetaData and add columns with {@link #addDataColumn(String, UserDefinedDataType)}.
     */
    public DataRowMetaData() {
        this.columns = new ColumnList();
        this.locked = false;
    }

    /**
     * Gets the column definition with the given index
     */
    @Override
    public ColumnDefinition getColumnDefinition(int index) {
        return columns.get(index);
    }

    /**
     * Collects every missing name before throwing, e.g. "missing columns: a, c" for a and c
     * missing. Uses the non-locking lookup, so a successful check does not freeze the metadata.
     */
    public void ensureColumnsAvailable(String... columnNames) throws IllegalDataException {
        boolean missing = false;
        StringBuilder missingColumns = new StringBuilder("missing columns: ");

        try {
            for (String columnName : columnNames) {
                if (!containsColumnNameInsecure(columnName)) {
                    if (missing) {
                        missingColumns.append(", ");
                    }
                    missingColumns.append(columnName);
                    missing = true;
                }
            }
            if (missing) {
                throw new IllegalDataException(TextBlock.safeValueOf(missingColumns.toString()));
            }
        } catch (final IllegalDataException e) {
            throw e;
        }
    }

    /**
     * Returns the static runtime variant of this DataRowMetaData.
     *
     * @return the runtime variant of this DataRowMetaData
     */
    public ln.source.api.DataRowMetaData toRT() {
        // Built on first call and then cached; columns added after this point are not reflected by
        // a rebuild here.
        if (runtimeMetaData == null) {
            runtimeMetaData = new DataRowMetaDataImpl(this);
        }
        return runtimeMetaData;
    }

    /**
     * Convenience variant of {@link #addDataColumn(DataColumn)}.
     *
     * @param columnName the ColumnName of the column
     * @param dataType the DataType of the column
     */
    public void addDataColumn(String columnName, UserDefinedDataType dataType) {
        addDataColumn(new DataColumn(columnName, dataType));
    }

    /**
     * Adds a new column to the end of the column list. This may only be done while the value of
     * {@link #locked} is false!
     *
     * @param newColumn the column to add
     */
    public void addDataColumn(DataColumn newColumn) {
        try {
            // Readers rely on the column layout no longer changing once they have queried it, so
            // additions are refused after the first locking read.
            if (locked) {
                throw new IllegalArgumentException("addColumn() is not permitted; metaData is already in use!");
            }
            columns.add(newColumn);
        } catch (final IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Returns the number of columns that this DataRowMetaData describes. Calling this method
     * sets the value of {@link #locked} to true.
     *
     * @return the number of columns
     */
    @Override
    public int getColumnCount() {
        locked = true;
        return columns.size();
    }

    /**
     * Throws IllegalArgumentException for an unknown name rather than returning -1. Locks even
     * when it throws, because the lock is set before the lookup.
     */
    public int getColumnIndex(String searchColumnName) {
        locked = true;
        Integer index = columns.indexOfName(searchColumnName);
        try {
            if (index == null) {
                throw new IllegalArgumentException("unknown columnName: " + searchColumnName);
            }
            return index;
        } catch (final IllegalArgumentException e) {
            throw e;
        }
    }

    public String getColumnName(int index) {
        locked = true;
        return columns.get(index).getColumnName();
    }

    public UserDefinedDataType getDataType(int index) {
        locked = true;
        return columns.get(index).getDataType();
    }

    public UserDefinedDataType getDataType(String searchColumnName) {
        locked = true;
        // Locks through getColumnIndex as well; an unknown name throws IllegalArgumentException.
        return getDataType(getColumnIndex(searchColumnName));
    }

    /**
     * Tests if a column with a given name is available, setting the {@link #locked} value to true.
     *
     * @param searchColumnName the columnName to look for
     * @return true if a column with this name exists, false otherwise.
     */
    public boolean containsColumnName(String searchColumnName) {
        locked = true;
        return columns.containsName(searchColumnName);
    }

    /**
     * Tests if a column with a given name is available. Unless other parts of the code have locked
     * this MetaData object, the object will be usable for other features after the call to this
     * method.
     *
     * @param searchColumnName the columnName to look for
     * @return true if a column with this name exists, false otherwise.
     */
    public boolean containsColumn(String searchColumnName) {
        // Linear scan with exact, case-sensitive matching that does not lock.
        for (DataColumn column : columns) {
            try {
                if (column.getColumnName().equals(searchColumnName)) {
                    return true;
                }
            } catch (final IllegalArgumentException e) {
                throw e;
            }
        }
        return false;
    }

    /**
     * Does *not* lock the object!
     */
    public boolean containsColumnNameInsecure(String columnName) {
        // Same map lookup as containsColumnName, but leaves locked untouched so columns can still
        // be added afterwards.
        return columns.containsName(columnName);
    }

    /**
     * Returns a new list, so adding to or removing from it does not affect this metadata; the
     * DataColumn objects themselves are shared.
     */
    public List<DataColumn> toDataColumnList() {
        List<DataColumn> dataColumns = new ArrayList<DataColumn>(columns.size());
        for (DataColumn column : columns) {
            dataColumns.add(column);
        }
        return dataColumns;
    }

    public void checkForEquality(DataRowMetaData expectedMetaData) throws IllegalDataException {
        // A null argument gives false from equals and then a NullPointerException when the message
        // is built.
        if (!equals(expectedMetaData)) {
            throw new IllegalDataException(TextBlock.safeValueOf(
                    "DataRowMetaDatas are not equal:\n"
                            + "\nThis:\n====\n"
                            + toString()
                            + "\nOther:\n=====\n"
                            + expectedMetaData.toString()));
        }
    }

    public void checkForEqualityIgnoreOrderAndDataTypes(DataRowMetaData expectedMetaData)
            throws IllegalDataException {
        if (!columnNamesMatch(expectedMetaData)) {
            throw new IllegalDataException(TextBlock.safeValueOf(
                    "DataRowMetaDatas are not equal in column names:\n"
                            + "\nThis:\n====\n"
                            + toString()
                            + "\nOther:\n=====\n"
                            + expectedMetaData.toString()));
        }
    }

    @Override
    public String toString() {
        int index = 0;
        StringBuilder sb = new StringBuilder();
        for (DataColumn column : columns) {
            sb.append(index++)
                    .append(". ")
                    .append(column.getColumnName())
                    .append(" -> ")
                    .append(column.getDataType())
                    .append('\n');
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        try {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DataRowMetaData that = (DataRowMetaData) o;

            if (!columns.equals(that.columns)) {
                return false;
            }
            return true;
        } catch (final IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: both depend only on the ordered column list.
        return columns.hashCode();
    }

    /**
     * Returns the internal list without a copy, so changes made through it bypass the locked
     * check.
     */
    public List<DataColumn> getDataColumnList() {
        return columns;
    }

    public DataRowMetaData createCopy() {
        // Each column is copied and put into a new, unlocked instance, so the copy can take
        // further columns even if this one is locked.
        List<DataColumn> columns = new ArrayList<DataColumn>();
        for (DataColumn column : this.columns) {
            columns.add(new DataColumn(column));
        }
        return new DataRowMetaData(columns);
    }

    /**
     * Tests if the ColumnNames of two DataRowMetaDatas match, ignoring the order and DataType of
     * the columns.
     *
     * @return true, if the columns match, otherwise false
     */
    private boolean columnNamesMatch(DataRowMetaData that) {
        try {
            if (this == that) {
                return true;
            }
            // The size check alone does not prove a match. Names are compared as a one-way subset
            // after lowercasing, so ["A","a"] matches ["a","b"].
            if (this.columns.size() != that.columns.size()) {
                return false;
            }
            Set<String> myColumnNames = new HashSet<String>();
            Set<String> thatColumnNames = new HashSet<String>();
            for (DataColumn column : this.columns) {
                // Lowercasing makes the comparison case-insensitive; names that differ only by
                // case collapse to one set entry.
                myColumnNames.add(column.getColumnName().toLowerCase());
            }
            for (DataColumn column : that.columns) {
                thatColumnNames.add(column.getColumnName().toLowerCase());
            }
            for (String columnName : myColumnNames) {
                if (!thatColumnNames.contains(columnName)) {
                    return false;
                }
            }
            return true;
        } catch (final IllegalArgumentException e) {
            throw e;
        }
    }
}
