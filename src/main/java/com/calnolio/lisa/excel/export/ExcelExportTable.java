package com.calnolio.lisa.excel.export;

import com.calnolio.lisa.widgets.table.LNCellFormat;

/**
 * This class is the counterpart to LNTable which is necessary to export data to Excel.
 *
 * @see com.calnolio.lisa.widgets.table.LNTable
 */
public interface ExcelExportTable extends ExcelExportObject {

    int getColumnCount();
    int getRowCount();
    int getRowLabelColumnCount();
    int getColumnLabelRowCount();

    /**
     * Row and column follow the same negative label coordinates as getCellFormat.
     */
    int getColumnSpanning(int row, int column);

    Object getDataItem(int row, int column);
    Object getColumnLabel(int row, int column);
    Object getRowLabel(int row, int column);

    /*
     * if row < 0: column label cell is coordinated
     * if column < 0: row label cell is coordinated
     */
    LNCellFormat getCellFormat(int row, int column);

    /**
     * A negative row addresses a column label row.
     */
    int getRowHeight(int row);
    /**
     * A negative column addresses a row label column.
     */
    int getColumnWidth(int column);
}
