/*
 * Adapts one LNTable to the ExcelExportTable interface by forwarding counts, labels, spans, sizes
 * and formats to the table's model and format model. prepareExport fetches all of the table's
 * values before the per-cell reads. Each data item goes through its cell's content formatter. A
 * cell whose symbol is not NIL but whose formatted value is null or empty is exported as a
 * placeholder string. Row heights and column widths are taken in the default UI scale context.
 */
package com.calnolio.lisa.excel.export;

import com.calnolio.lisa.widgets.table.LNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

public class LNTableExcelExportTable implements ExcelExportTable {

    /**
     * Returned by getDataItem for cells that hold a non-NIL symbol but format to null or an empty
     * string, so those cells are not written as blank.
     */
    private final static String EMPTY_PLACEHOLDER = "x";

    private LNTable table;
    private Data sheetName;

    public LNTableExcelExportTable(LNTable table, @NotNull Data sheetName) {
        this.table = table;
        this.sheetName = sheetName;
    }

    @Override
    public void prepareExport() {
        table.ensureAllValuesFetched();
    }

    @Override
    public int getRowLabelColumnCount() {
        return table.getModel().getRowLabelColumnCount();
    }

    @Override
    public int getColumnLabelRowCount() {
        return table.getModel().getColumnLabelRowCount();
    }

    @Override
    public int getRowCount() {
        return table.getModel().getRowCount();
    }

    @Override
    public int getColumnCount() {
        return table.getModel().getColumnCount();
    }

    @Override
    public int getColumnSpanning(int row, int column) {
        Dimension span = new Dimension();
        table.getModel().getSpanning(row, column, span);
        // getSpanning fills the Dimension in place; a width of 0 or less becomes 1, so every cell
        // covers at least its own column.
        return Math.max(span.width, 1);
    }

    @Override
    public Object getDataItem(int row, int column) {
        // The formatter comes from the composed cell format, the same one getCellFormat reports,
        // so the exported value and the exported format agree.
        LNCellContentFormatter formatter = getCellFormat(row, column).getCellContentFormatter();
        Object dataItem = table.getModel().getDataItem(row, column);
        if (formatter != null) {
            dataItem = formatter.toExportObject(dataItem);
        }
        Symbol valueState = table.getModel().getSymbol(row, column);
        // For example, a formatter that turns a value into "" yields "x" while the symbol is not
        // NIL; with a NIL symbol the null or empty value is returned unchanged.
        if( !valueState.isNIL() && (dataItem == null || StringUtil.isEmpty(dataItem.toString()))) {
            // Value is available in data-layer but printing the "empty" string while formatting the cell
            return EMPTY_PLACEHOLDER;
        }
        return dataItem;
    }

    @Override
    public LNCellFormat getCellFormat(int row, int column) {
        return table.getComposedCellFormat(row, column);
    }

    @Override
    public int getRowHeight(int row) {
        // Uses the default UI scale context rather than any scale the table is currently shown
        // with, and so does getColumnWidth.
        return table.getFormatModel().getRowHeight(row, UIScalingManagerService.getDefaultUIScaleContext());
    }

    @Override
    public int getColumnWidth(int column) {
        return table.getFormatModel().getColumnWidth(column, UIScalingManagerService.getDefaultUIScaleContext());
    }

    @Override
    public Object getColumnLabel(int row, int column) {
        return table.getModel().getColumnLabel(row, column);
    }

    @Override
    public Object getRowLabel(int row, int column) {
        return table.getModel().getRowLabel(row, column);
    }

    @Override
    @NotNull
    public Data getSheetName() {
        return sheetName;
    }

    /**
     * Gives subclasses the same per-cell symbol that getDataItem checks before substituting the
     * placeholder.
     */
    protected Symbol getSymbol(int row, int column) {
        return table.getModel().getSymbol(row, column);
    }

}
