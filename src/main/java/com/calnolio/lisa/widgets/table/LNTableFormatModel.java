package com.calnolio.lisa.widgets.table;

import com.calnolio.ui_scaling.dto.UIScaleContext;

/**
 * <p>
 * - row and column indexes are relative to the visible table, not the data
 */
public interface LNTableFormatModel {

    /**
     * Register a listener
     *
     * @param listener the listener to register
     */
    void addTableModelListener(LNTableModelListener listener);

    /**
     * Remove a listener
     *
     * @param listener the listener to remove
     */
    void removeTableModelListener(LNTableModelListener listener);

    /**
     * Return the weight of a column
     *
     * @param index
     * @return the column weight
     */
    double getColumnAdjustingWeight(int index);

    /**
     * Row and column indexes refer to the visible table, as they do everywhere in this interface.
     */
    void setColumnAdjustingWidth(int index, double adjustingWidth);

    /**
     * The height depends on the UI scale, so the value passed to setRowHeight need not come back
     * unchanged.
     */
    int getRowHeight(int index, UIScaleContext uiScaleContext);

    void setRowHeight(int index, int rowHeight);

    void setRowHeight(RowHeightContainer[] rowHeightLines);

    /**
     * The width is scaled per UIScaleContext like row heights.
     */
    int getColumnWidth(int index, UIScaleContext uiScaleContext);

    void setColumnWidth(int index, int columnWidth);

    void setColumnWidth(ColumnWidthContainer[] columnWidthLines);

    /**
     * @param row
     * @param column
     * @param forEditing whether or not the cell format is requested for cell-editing
     * @return the LNCellFormat at a cell position. Values can be combined with the table default format, cell, row and column formats
     */
    LNCellFormat getCellFormat(int row, int column, boolean forEditing);

    /**
     * @param column the column number
     * @return the column-specific default cell format. Values can be combined with the LNTable default format and cell formats.
     */
    LNCellFormat getColumnCellFormat(int column, boolean forRendering);

    /**
     * @param row the row number
     * @return the row-specific default cell format. Values can be combined with the LNTable default format and cell formats.
     */
    LNCellFormat getRowCellFormat(int row);

    /**
     * @param columnIndex for which index to return the resize column index
     * @return the column which is sized when the column with index 'columnIndex' is resized
     */
    int getResizeColumnIndex(int columnIndex);
}
