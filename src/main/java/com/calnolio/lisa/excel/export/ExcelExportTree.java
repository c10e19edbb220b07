/*
 * Declares a tree-shaped export source. A caller walks the nodes from getRoot through
 * getChildCount and getChild, and reads values, formats, row heights and collapsed state for each
 * node. Label rows, spans and widths are read per column, and sizes are computed for a given
 * UIScaleContext.
 */
package com.calnolio.lisa.excel.export;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import org.jetbrains.annotations.Nullable;

/**
 * Tree-structured data source for the export to Excel.
 */
public interface ExcelExportTree extends ExcelExportObject {

    Object getRoot();

    int getChildCount(Object parent);

    Object getChild(Object parent, int row);

    int getColumnCount();

    int getColumnLabelRowCount();

    int getColumnSpanning(int row, int column);

    int getColumnLabelSpanning(int row, int column);

    Object getDataItem(Object node, int column);

    Object getColumnLabel(int row, int column);

    int getColumnWidth(int column, UIScaleContext uiScaleContext);

    int getRowHeight(Object node, boolean fitsContentWidth, UIScaleContext uiScaleContext);

    int getColumnLabelRowHeight(int row, UIScaleContext uiScaleContext);

    /**
     * May return null, so callers must handle a node cell without its own format.
     */
    @Nullable LNCellFormat getCellFormat(Object node, int column);

    @Nullable LNCellFormat getColumnLabelFormat(int row, int column);

    boolean isRootVisible();

    boolean isCollapsed(Object node);
}
