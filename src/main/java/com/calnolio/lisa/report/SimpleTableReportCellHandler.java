package com.calnolio.lisa.report;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import org.jetbrains.annotations.Nullable;

/**
 * Hooks for adjusting cells after their content is set; AbstractSimpleTableReportCellHandler
 * supplies an empty enhanceHyperlinkFormat.
 */
public interface SimpleTableReportCellHandler {

    /**
     * Called after the cell content is set. This can be used to do some post processing, like setting a hyperlink.
     *
     * @param row                The row index.
     * @param column             The column index.
     * @param format             The formatter to change it's values for styling the content.
     * @param columnKey          The key of the column.
     * @param rowKey             The key of the row.
     */
    void enhanceFormat(final int row, final int column, final LNCellFormat format, final Object columnKey, final Object rowKey);

    /**
     * Called after the cell content is set. This can be used to set a hyperlink.
     *
     * @param row                 The row index.
     * @param column              The column index.
     * @param format              The formatter to change it's values for styling the content.
     * @param columnKey           The key of the column.
     * @param rowKey              The key of the row.
     * @param horizontalAlignment The horizontal alignment.
     */
    void enhanceHyperlinkFormat(final int row, final int column, final LNCellFormat format, final Object columnKey, final Object rowKey, byte horizontalAlignment);

    /**
     * Returns a cell type for the given column and row key.
     *
     * @param columnKey The key of the column.
     * @param rowKey    The key of the row.
     *
     * @return The cell type for the given column and row key, or null.
     */
    @Nullable LNTableCellType getCellType(Object columnKey, Object rowKey);

    /**
     * Returns whether the preferred column widths are calculated automatically.
     *
     * @return true if the preferred column widths are calculated automatically.
     */
    default boolean isAutoCalcPreferredColumnWidth() {
        // Off by default, so preferred column widths are not computed unless an implementation
        // returns true.
        return false;
    }

    /**
     * Returns true if the a filter to the given column is allowed.
     *
     * @param column the column index
     * @return true if the a filter to the given column is allowed.
     */
    default boolean isColumnFilterable(int column){
        // By default every column can be filtered.
        return true;
    }
}
