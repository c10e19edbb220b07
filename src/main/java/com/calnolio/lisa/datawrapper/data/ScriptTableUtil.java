/*
 * Static lookups over a table's column definitions: finding the single primary key column, a
 * column marked with a special feature or a column by name, and checks for duplicate key values
 * and changed column types. Every index lookup returns either a column position from 0 upward or
 * one of the negative constants below. Callers must therefore test for a negative result before
 * using it as an index.
 */
package com.calnolio.lisa.datawrapper.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ln.base_data.other.UserDefinedDataType;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScriptTableUtil {

    // special results of the column lookups
    public final static int MORE_THAN_ONE_PRIMARY_KEY_COLUMN = -1;
    /**
     * The values are negative so they can never clash with a real column index; -1 and -2 come
     * only from getPrimaryKeyColumn, and -3 from the other lookups.
     */
    public final static int NO_PRIMARY_KEY_COLUMN = -2;
    public final static int NO_COLUMN_INDEX_FOUND = -3;

    private ScriptTableUtil() {

    }

    /**
     * Returns the index only when exactly one column is a primary key: with keys flagged at
     * columns 1 and 3, the loop returns MORE_THAN_ONE_PRIMARY_KEY_COLUMN on reaching column 3, and
     * with no key it returns NO_PRIMARY_KEY_COLUMN.
     */
    public static int getPrimaryKeyColumn(@NotNull MutableInputListBasedTable table) {
        int primaryKeyColumn = NO_PRIMARY_KEY_COLUMN;

        List<DataColumn> colDefList = table.getMetaData().getDataColumnList();
        for (int i = 0; i < colDefList.size(); i++) {
            DataColumn columnDefinition = colDefList.get(i);
            if (columnDefinition.isPrimaryKey()) {
                if (primaryKeyColumn != NO_PRIMARY_KEY_COLUMN) {
                    return MORE_THAN_ONE_PRIMARY_KEY_COLUMN;
                }
                primaryKeyColumn = i;
            }
        }
        return primaryKeyColumn;
    }

    public static int getSymbolIndex(MutableInputListBasedTable table) {
        return findFeatureColumn(table, DataColumn.SpecialColumnFeature.SYMBOL);
    }

    /**
     * Prefers the column marked DISPLAY_NAME and falls back to the single primary key column; both
     * negative primary key results are reported as NO_COLUMN_INDEX_FOUND.
     */
    public static int getShowColumn(MutableInputListBasedTable table) {
        int columnIndex = findFeatureColumn(table, DataColumn.SpecialColumnFeature.DISPLAY_NAME);
        if (columnIndex == ScriptTableUtil.NO_COLUMN_INDEX_FOUND) {
            int primaryKeyColumnIndex = getPrimaryKeyColumn(table);
            if (primaryKeyColumnIndex < 0) {
                return ScriptTableUtil.NO_COLUMN_INDEX_FOUND;
            }
            columnIndex = primaryKeyColumnIndex;
        }
        return columnIndex;
    }

    public static int getLevelIndex(MutableInputListBasedTable table) {
        return findFeatureColumn(table, DataColumn.SpecialColumnFeature.HIERARCHY_LEVEL);
    }

    public static int getRowFormatIndex(MutableInputListBasedTable table) {
        return findFeatureColumn(table, DataColumn.SpecialColumnFeature.ROW_FORMAT);
    }

    /**
     * True only when there is exactly one primary key column and two rows hold equal keys in it;
     * with keys 1, 2, 1 it returns at the third row. No key column, or several key columns, count
     * as valid. Equality comes from the key values' equals and hashCode through the HashSet.
     */
    public static boolean isPrimaryKeyColumnInvalid(MutableInputListBasedTable table) {

        Set<ln.base_data.Data> keys = new HashSet<>();
        int primaryKeyColumn = getPrimaryKeyColumn(table);
        if (primaryKeyColumn == ScriptTableUtil.NO_PRIMARY_KEY_COLUMN
            || primaryKeyColumn == ScriptTableUtil.MORE_THAN_ONE_PRIMARY_KEY_COLUMN) {
            return false;
        }

        for (MutableInputDataRow row : table.getRowList()) {
            ln.base_data.Data key = row.getData(primaryKeyColumn);
            if (keys.contains(key)) {
                return true;
            } else {
                keys.add(key);
            }
        }
        return false;
    }

    /**
     * Only the column count and each position's base data type are compared, so renamed columns or
     * changed key flags do not count as different.
     */
    public static boolean hasDifferentColumns(@NotNull MutableInputListBasedTable originalTable, @NotNull MutableInputListBasedTable table) {
        List<DataColumn> originalTableColumns = originalTable.getMetaData().getDataColumnList();
        List<DataColumn> currentTableColumns = table.getMetaData().getDataColumnList();

        return columnTypesDiffer(originalTableColumns, currentTableColumns);
    }

    @Nullable
    public static DataColumn getDataColumn(@Nullable MutableInputListBasedTable table, int columnId) {
        // columnId is passed straight to List.get, so it must lie between 0 and the column count
        // minus one.
        return table == null ? null : table.getMetaData().getDataColumnList().get(columnId);
    }

    public static int getTableColumnIndex(MutableInputListBasedTable table, String columnName) {
        if (columnName == null) {
            return NO_COLUMN_INDEX_FOUND;
        }

        List<DataColumn> currentTableColumns = table.getMetaData().getDataColumnList();
        for (int i = 0; i < currentTableColumns.size(); i++) {
            DataColumn columnInfo = currentTableColumns.get(i);
            String currentColName = columnInfo.getColumnName();
            // Matching is exact and case-sensitive, and the first column with the name wins.
            if (columnName.equals(currentColName)) {
                return i;
            }
        }

        return NO_COLUMN_INDEX_FOUND;
    }

    private static boolean columnTypesDiffer(@NotNull List<DataColumn> originalTableColumns, @NotNull List<DataColumn> currentTableColumns) {
        // A count mismatch is reported before any type is read, which also keeps the index loop
        // within both lists.
        if (originalTableColumns.size() != currentTableColumns.size()) {
            return true;
        }

        for (int i = 0; i < originalTableColumns.size(); i++) {
            DataColumn columnInfo = originalTableColumns.get(i);
            DataColumn compareInfo = currentTableColumns.get(i);
            UserDefinedDataType originalType = columnInfo.getDataType();
            UserDefinedDataType currentType = compareInfo.getDataType();
            boolean differentBaseType = !Util.equals(originalType.getBaseDataType(), currentType.getBaseDataType());
            if (differentBaseType) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns the first column carrying the feature, so a second column with the same feature is
     * never found.
     */
    private static int findFeatureColumn(MutableInputListBasedTable table, DataColumn.SpecialColumnFeature columnFeature) {
        List<DataColumn> colDefList = table.getMetaData().getDataColumnList();
        for (int i = 0; i < colDefList.size(); i++) {
            DataColumn columnDefinition = colDefList.get(i);
            if (columnDefinition.getSpecialColumnFeature() == columnFeature) {
                return i;
            }
        }
        return NO_COLUMN_INDEX_FOUND;
    }
}
