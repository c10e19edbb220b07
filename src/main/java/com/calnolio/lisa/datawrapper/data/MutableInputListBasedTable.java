/*
 * Contract for a mutable list of input rows that decorator tables, such as sorting and filtering
 * layers, can wrap. Each table may expose the table it wraps through getWrappedTable, and the
 * default lookups walk that chain from the outermost layer inward. Callers can insert or replace
 * rows directly, replace a row across all decorators, or sync from another row list. The table can
 * also be copied, compared and written to XML.
 */
package com.calnolio.lisa.datawrapper.data;

import java.util.List;
import java.util.Map;

import ln.base_data.modeling.table.ListBasedTable;
import ln.xml.LNElement;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list of row instances.
 */
public interface MutableInputListBasedTable extends ListBasedTable<InputDataRow>, ValueListCapable, List<InputDataRow>
{
    @NotNull
    MutableInputListBasedTable createCopy();
    void updateWithDataFrom(@NotNull MutableInputListBasedTable tableWithNewData);

    /**
     * @see #getOriginalTable()
     */
    @NotNull
    List<MutableInputDataRow> getOriginalRowList();
    /**
     * @see #getOriginalRowList()
     */
    MutableInputListBasedTable getOriginalTable();

    void setMetaData(@NotNull DataRowMetaData dataRowMetaData);

    /**
     * @param additionalProperties which to fill
     */
    void fillAdditionalProperties(Map<Class<? extends MutableInputListBasedTable>, ListBasedTableProperties> additionalProperties);

    /**
     * @param additionalProperties with which to set
     */
    void setAdditionalProperties(Map<Class<? extends MutableInputListBasedTable>, ListBasedTableProperties> additionalProperties);

    void refreshRows();

    @NotNull LNElement getXMLElement(@NotNull String name, boolean anonymized);

    /**
     * A null argument returns false, as the contract declares.
     */
    @Contract("null -> false")
    boolean hasEqualMetaDataAndValues(MutableInputListBasedTable other);

    /**
     * Narrows List.get so callers receive the mutable row type without casting.
     */
    @Override
    @NotNull MutableInputDataRow get(int index);

    void addRowInstanceWithoutInternalRowCopy(int index, @NotNull MutableInputDataRow row);

    MutableInputDataRow setRowInstanceWithoutInternalRowCopy(int index, @NotNull MutableInputDataRow row);

    @Nullable MutableInputListBasedTable getWrappedTable();

    void replaceRowInAllDecorators(@NotNull MutableInputDataRow oldRow, @NotNull MutableInputDataRow newRow);

    /**
     * Follows getWrappedTable from this table inward and returns the first layer that is a
     * TableSortDecorator. It returns null once a layer reports no wrapped table, and a cycle in
     * the wrapping chain would loop forever.
     */
    default TableSortDecorator getTableSortDecorator()
    {
        MutableInputListBasedTable inputListBasedTables = this;
        while (inputListBasedTables != null)
        {
            if (inputListBasedTables instanceof TableSortDecorator)
                return (TableSortDecorator) inputListBasedTables;
            if (inputListBasedTables instanceof MutableInputListBasedTable)
            {
                inputListBasedTables = inputListBasedTables.getWrappedTable();
            }
        }
        return null;
    }

    /**
     * Same walk as the sort lookup, looking for the filter layer instead. With a filter wrapped by
     * a sort, calling it on the outer layer passes over the sort and returns the filter.
     */
    default TableFilterDecorator getTableFilterDecorator()
    {
        MutableInputListBasedTable inputListBasedTables = this;
        while (inputListBasedTables != null)
        {
            if (inputListBasedTables instanceof TableFilterDecorator)
                return (TableFilterDecorator) inputListBasedTables;
            if (inputListBasedTables instanceof MutableInputListBasedTable)
            {
                inputListBasedTables = inputListBasedTables.getWrappedTable();
            }
        }
        return null;
    }

    /**
     * @param inputDataRows which to take the information for update
     */
    void sync(List<InputDataRow> inputDataRows);
}
