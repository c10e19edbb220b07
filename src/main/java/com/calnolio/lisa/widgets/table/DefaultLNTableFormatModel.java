/*
 * Keeps row heights, column widths and column adjusting weights by handing them to a
 * ColumnWidthSupport and a RowHeightSupport, and scales every width and height it returns through
 * the caller's UIScaleContext. Setters fire a row-height or column-width change event only when
 * the support object returns true, and the batch setter fires at most once. No cell, column or row
 * cell formats are supplied.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.ui_scaling.dto.UIScaleContext;

/**
 * The default table format model (viewing settings like column width, row height, ...).
 */
public class DefaultLNTableFormatModel extends AbstractLNTableFormatModel
{
    /**
     * Holds unscaled widths and weights; a custom support can be passed in, while row heights
     * always use a new RowHeightSupport.
     */
    private ColumnWidthSupport columnWidthSupport;
    private RowHeightSupport rowHeightSupport;

    public DefaultLNTableFormatModel()
    {
        this(new DefaultColumnWidthSupport());
    }

    public DefaultLNTableFormatModel(ColumnWidthSupport columnWidthSupport)
    {
        this.columnWidthSupport = columnWidthSupport;
        this.rowHeightSupport = new RowHeightSupport();
    }

    public int getRowHeight(int row, UIScaleContext uiScaleContext)
    {
        // The stored height is unscaled, so scaling happens on every read with whatever context
        // the caller passes.
        return uiScaleContext.scaleValue(rowHeightSupport.getRowHeight(row));
    }

    public void setRowHeight(int row, int height)
    {
        // Listeners are told only when the support reports true for this set.
        if (rowHeightSupport.setRowHeight(row, height)) {
            fireTableRowHeightChanged();
        }
    }

    @Override
    public void setRowHeight(RowHeightContainer[] rowHeightArray) {
        if (rowHeightSupport.setRowHeight(rowHeightArray)) {
            fireTableRowHeightChanged();
        }
    }

    public int getColumnWidth(int col, UIScaleContext uiScaleContext)
    {
        return uiScaleContext.scaleValue(columnWidthSupport.getColumnWidth(col));
    }

    public double getColumnAdjustingWeight(int col)
    {
        return columnWidthSupport.getColumnAdjustingWeight(col);
    }

    public void setColumnAdjustingWidth(int col, double adjustingWeight)
    {
        if (columnWidthSupport.setColumnAdjustingWeight(col, adjustingWeight))
            fireTableColumnWidthChanged();
    }

    public void setColumnWidth(int col, int width)
    {
        if (columnWidthSupport.setColumnWidth(col, width)) {
            fireTableColumnWidthChanged();
        }           
    }

    /** Sets the adjusting weight of a column without firing a change event.
     */
    public void setColumnWeight(int col, int weight)
    {
        // The int weight widens to double and the support's result is ignored, so no event fires
        // even when the weight changes, unlike setColumnAdjustingWidth.
        columnWidthSupport.setColumnAdjustingWeight(col, weight);
    }

    public void setColumnWidth(ColumnWidthContainer[] columnWidthArray)
    {
        // Collects whether any entry changed so a batch of columns causes at most one column-width
        // event instead of one per column.
        boolean fired = false;

        for (int i = 0; i < columnWidthArray.length; i++)
        {
            int col = columnWidthArray[i].getColumn();
            int width = columnWidthArray[i].getWidth();
            if (columnWidthSupport.setColumnWidth(col, width))
                fired = true;            
        }

        if (fired)
            fireTableColumnWidthChanged();
    }

    public LNCellFormat getCellFormat(int row, int col, boolean selected)
    {
        // no individual cell formats
        return null;
    }

    public LNCellFormat getColumnCellFormat(int col, boolean selected)
    {
        // no column cell formatting
        return null;
    }

    public LNCellFormat getRowCellFormat(int row)
    {
        // no row cell formatting
        return null;
    }
}
