/*
 * Collects rows of ColumnValue objects and then writes them into a SimpleTableReport as columns
 * and rows. Columns are identified by their header arrays: the first value seen with a given
 * header array creates that column's ColumnInfo and fixes its position, alignment, key and skip
 * flag. Each row is stored as CellValue objects that point to a column index. The fill methods
 * optionally reorder the columns by key, drop skippable columns that are empty in every row, and
 * then add the columns, an optional row number column and each row's cells. Because ordering by
 * key changes the stored indices, the order of the add and fill calls matters.
 */
package com.calnolio.lisa.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Handles column values for a simple table report.
 */
public class ColumnValueHandler {

    /**
     * One array per added row, in the order the rows were added; each cell carries its own column
     * index, so rows may be ragged or unordered.
     */
    private List<CellValue[]> rows = new ArrayList<>();
    /**
     * Next index for a new column; it grows only when a new header array appears.
     */
    private int columnCount = 0;
    /**
     * Maps a header array to its column, so values with equal headers share one column.
     */
    private Map<ColumnKey, ColumnInfo> columns = new HashMap<>();

    /**
     * Adds a row of column values. The values not necessarily result in a corresponding
     * column in the report, use {@link ColumnValue#skipIfUnused} to control the column existing
     * condition.
     *
     * @param values values of a row
     */
    public void addColumnValues(final ColumnValue... values) {
        if (values == null) {
            return;
        }
        CellValue[] cellValues = new CellValue[values.length];
        for (int i = 0; i < values.length; i++) {
            ColumnValue value = values[i];
            // Equal header arrays, element by element, mean the same column: two rows both using
            // the header "Amount" land in one column.
            ColumnKey columnKey = new ColumnKey(value.getHeaders());
            ColumnInfo columnInfo = columns.get(columnKey);
            if (columnInfo == null) {
                // Alignment, key and skip flag come from the first value that uses this header;
                // later values with the same header do not change them.
                columnInfo = new ColumnInfo(columnCount++, value.getColumnKey(), value.getHeaders(),
                        value.getHorizontalAlignment(), value.skipIfUnused());
                columns.put(columnKey, columnInfo);
            }
            cellValues[i] = new CellValue(columnInfo.index, value.getColumnKey(), value.getRowKey(), value.getValue(),
                    value.getSymbol(), value.getReference(), value.isUseHyperLinkStyle());

        }
        rows.add(cellValues);
    }

    /**
     * Fill the given report with the previous added column and row values.
     *
     * @param simpleTableReport   report to fill
     * @param isRowNrVisible      <code>true</code> if a row number column should be generated
     * @param columnKeyComparator comparator for ordering the columns by their keys, may be null
     */
    public void fill(final SimpleTableReport simpleTableReport, boolean isRowNrVisible, final Comparator<Object> columnKeyComparator) {
        // Reordering by key changes the stored column indices, so calling fill again reorders them
        // again.
        if(columnKeyComparator != null) {
            sortColumnKeys(columnKeyComparator);
        }

        fill(simpleTableReport, isRowNrVisible);
    }

    /**
     * Fill the given report with the previous added column and row values.
     *
     * @param report            report to fill
     * @param isRowNrVisible    <code>true</code> if a row number column should be generated
     */
    public void fill(SimpleTableReport report, boolean isRowNrVisible) {
        if (isRowNrVisible) {
            // The row number column is added before the data columns, which is why cell positions
            // below shift by one when it is visible.
            report.addFixedRightColumn((Data) Text.NIL);
        }

        ColumnInfo[] sortedColumns = columns.values().toArray(new ColumnInfo[columns.size()]);
        // Sorting by index lays the columns out by first appearance, or by key rank after
        // sortColumnKeys.
        Arrays.sort(sortedColumns);

        Set<Integer> invisibleColumns = new HashSet<>();
        int targetIndex = 0;
        for (int sourceIndex = 0; sourceIndex < sortedColumns.length; ++sourceIndex) {
            ColumnInfo columns = sortedColumns[sourceIndex];
            // Only columns marked skipIfUnused are dropped, and only if no cell in any row has
            // content; the sorted position is matched against the cells' column indices.
            if (columns.skipIfUnused && isEmptyColumn(sourceIndex)) {
                invisibleColumns.add(sourceIndex);
            } else {
                report.addColumn(columns.alignment, columns.headers, false);
                // targetIndex counts only the data columns actually added, so hidden columns leave
                // no gap in the keys.
                report.setColumnKey(targetIndex, columns.columnKey);
                targetIndex++;
            }
        }

        //fill rows with values
        for(CellValue[] row : rows) {
            SimpleTableReport.Row dataRow = report.addRow();
            if (isRowNrVisible) {
                dataRow.addRowIndex();
            }
            // The target position subtracts the hidden columns with a lower index, so the cell
            // order within a row does not matter.
            for (int col = 0; col < row.length; col++) {
                CellValue value = row[col];
                if (!invisibleColumns.contains(value.columnIndex)) {
                    int skip = 0; // number of hidden columns left of the current cell
                    for (int hidden : invisibleColumns) {
                        if (hidden < value.columnIndex) {
                            skip++;
                        }
                    }
                    dataRow.putValue(
                            value.columnIndex + (isRowNrVisible ? 1 : 0) - skip,
                            value.value, value.symbol, value.reference, value.useHyperLinkStyle);
                    // Every visible cell sets the row key, so the last visible cell of the row
                    // decides the key.
                    dataRow.setKey(value.rowKey);
                }
            }
        }
    }

    /**
     * A column counts as empty when every cell in it has no value, reference or symbol; a column
     * with no cells also counts as empty.
     */
    private boolean isEmptyColumn(int columnIndex) {
        for (CellValue[] row : rows) {
            for(CellValue cell : row) {
                if (cell.columnIndex == columnIndex) {
                    if (!cell.isEmpty()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private void sortColumnKeys(final Comparator<Object> columnKeyComparator) {
        // Gives each distinct column key its rank under the comparator, then writes that rank into
        // both the cells and the column descriptions.
        Map<Object, Integer> keyToIndex = buildKeyIndex(columnKeyComparator);
        applyKeyIndex(keyToIndex);
        applyColumnIndex(keyToIndex);
    }

    private Map<Object, Integer> buildKeyIndex(final Comparator<Object> columnKeyComparator) {
        Map<Object, Integer> keyToIndex = new HashMap<>();
        for (CellValue[] row : rows) {
            for (CellValue cell : row) {
                // Each key is first added with a placeholder 0, so that the map's key set holds
                // each distinct key once before the ranks are assigned.
                keyToIndex.put(cell.getColumnKey(), 0);
            }
        }

        List<Object> keyList = new ArrayList<>(keyToIndex.keySet());
        Collections.sort(keyList, columnKeyComparator);
        for(int idx = 0; idx < keyList.size(); ++idx) {
            // Example: keys B, A, C sorted into A, B, C become A=0, B=1, C=2.
            keyToIndex.put(keyList.get(idx), idx);
        }
        return keyToIndex;
    }

    private void applyKeyIndex(Map<Object, Integer> keyToIndex) {
        for (CellValue[] row : rows) {
            for (CellValue cell : row) {
                cell.setColumnIndex(keyToIndex.get(cell.getColumnKey()));
            }
        }
    }

    private void applyColumnIndex(Map<Object, Integer> keyToIndex) {
        for (ColumnInfo info : columns.values()) {
            // Each ColumnInfo key came from a cell value, so its rank is in the map; columns
            // sharing a key get the same index.
            info.setIndex(keyToIndex.get(info.columnKey));
        }
    }

    /**
     * Unique key of a column.
     */
    private static class ColumnKey {

        /**
         * Stored as a copy, so later changes to the caller's array do not alter the key's hash or
         * equality.
         */
        private Object[] headers;

        private ColumnKey(Object[] headers) {
            this.headers = headers == null ?  null : Arrays.copyOf(headers, headers.length);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ColumnKey columnKey = (ColumnKey)o;

            if (!Arrays.equals(headers, columnKey.headers)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return headers != null ? Arrays.hashCode(headers) : 0;
        }
    }

    /**
     * Column informations.
     */
    private static class ColumnInfo implements Comparable {
        private int index;
        private Data[] headers;
        private byte alignment;
        private boolean skipIfUnused;
        private Object columnKey;

        private ColumnInfo(int index, final Object columnKey, Data[] headers, byte alignment, boolean skipIfUnused) {
            this.index = index;
            this.columnKey = columnKey;
            this.headers = headers  == null ?  null : Arrays.copyOf(headers, headers.length);
            this.alignment = alignment;
            this.skipIfUnused = skipIfUnused;
        }

        @Override
        public int compareTo(Object obj) {
            ColumnInfo other = (ColumnInfo) obj;
            // Sorting by this difference puts the columns in ascending index order.
            return index - other.index;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            // Two descriptions are equal when their indices match, whatever their headers are.
            return compareTo(obj) == 0;
        }

        @Override
        public int hashCode() {
            return index;
        }

        private void setIndex(final int index) {
            this.index = index;
        }
    }

    /**
     * Values of a cell.
     */
    private static class CellValue {
        /**
         * Not final, because sortColumnKeys replaces it with the key's rank.
         */
        private int columnIndex;
        private final Object columnKey;
        private final Object rowKey;
        private Object value;
        @NotNull
        private Symbol symbol;
        private String reference;
        private boolean useHyperLinkStyle;


        private CellValue(final int columnIndex, final Object columnKey, final Object rowKey, final Object value,
                          @NotNull final Symbol symbol, final String reference, final boolean useHyperLinkStyle) {
            this.columnIndex = columnIndex;
            this.columnKey = columnKey;
            this.rowKey = rowKey;
            this.value = value;
            this.symbol = symbol;
            this.reference = reference;
            this.useHyperLinkStyle = useHyperLinkStyle;
        }

        private boolean isEmpty() {
            // A ComparableNullObject counts as no value here, just like null.
            return (value == null || value instanceof ComparableNullObject) && reference == null && symbol.isNIL();
        }

        private void setColumnIndex(int columnIndex) {
            this.columnIndex = columnIndex;
        }

        private Object getColumnKey() {
            return columnKey;
        }
    }
}
