/*
 * Presents a DoubleSheetTable, which holds two sheet tables, as one table that can be exported to
 * Excel. Data rows below the first sheet's row count map to the first sheet, and later rows map to
 * the second sheet with that count subtracted. Negative row indices address column label rows and
 * negative column indices address row label columns, both counted back from the first sheet's
 * label counts. The first sheet alone supplies column count, widths and label layout. Cell formats
 * are built per request by layering the cell's own format over its row, column or label-group
 * format and then a UI default, through mergeFormats.
 */
package com.calnolio.lisa.excel.export;

import com.calnolio.lisa.widgets.sheet.ColumnLabels;
import com.calnolio.lisa.widgets.sheet.DoubleSheetTable;
import com.calnolio.lisa.widgets.sheet.LabelCell;
import com.calnolio.lisa.widgets.sheet.RowLabels;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTable;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class DoubleSheetTableExcelExportTable implements ExcelExportTable {

    private Data sheetName;
    private DoubleSheetTable doubleSheetTable;
    /**
     * Loaded once from the UI manager in the constructor and passed as the last input to
     * mergeFormats, so they only fill properties that the cell and label-group formats leave
     * unset.
     */
    private LNCellFormat rowLabelFormat;
    private LNCellFormat columnLabelFormat;

    public DoubleSheetTableExcelExportTable(@NotNull Data sheetName, DoubleSheetTable doubleSheetTable) {
        this.sheetName = sheetName;
        this.doubleSheetTable = doubleSheetTable;
        this.rowLabelFormat = new LNCellFormat();
        LNTable.initCellFormatFromUIManager(rowLabelFormat, "LNTableRowLabelCell");
        this.columnLabelFormat = new LNCellFormat();
        LNTable.initCellFormatFromUIManager(columnLabelFormat, "LNTableColumnLabelCell");
    }


    @Override
    public void prepareExport() {
        doubleSheetTable.preparePrinting();
    }


    @Override
    public int getColumnCount() {
        // Only the first sheet's column count is reported, so the exported width follows sheet
        // table 1.
        return doubleSheetTable.getSheetTable1().getSheet().getColumnCount();
    }

    @Override
    public int getRowCount() {
        // Both sheets stack vertically, e.g. 10 rows in sheet 1 and 5 in sheet 2 give rows 0 to
        // 14.
        return doubleSheetTable.getSheetTable1().getSheet().getRowCount() + doubleSheetTable.getSheetTable2().getSheet().getRowCount();
    }

    @Override
    public int getRowLabelColumnCount() {
        return doubleSheetTable.getSheetTable1().getSheet().getRowLabelsCount();
    }

    @Override
    public int getColumnLabelRowCount() {
        return doubleSheetTable.getSheetTable1().getSheet().getColumnLabelsCount();
    }


    @Override
    public int getColumnSpanning(int row, int column) {
        // Row is tested before column, so a corner cell with both indices negative is resolved as
        // a column label row cell. Label cells report their own spanning, and data cells always
        // span one column.
        if (row < 0) {
            return getColumnLabelCell(row, column).getSpanning();
        } else if (column < 0) {
            return getRowLabelCell(row, column).getSpanning();
        } else {
            return 1;
        }
    }

    @Override
    public Object getDataItem(int row, int column) {
        Sheet sheet = getSheetForRow(row);
        int rowIndexInSheet = getRowIndexInSheet(row);
        return sheet.getCell(rowIndexInSheet, column).getValue();
    }

    @Override
    public Object getColumnLabel(int row, int column) {
        return getColumnLabelCell(row, column).getValue();
    }

    @Override
    public Object getRowLabel(int row, int column) {
        return getRowLabelCell(row, column).getValue();
    }

    @Override
    public LNCellFormat getCellFormat(int row, int column) {
        // Same precedence as getColumnSpanning: a negative row wins over a negative column.
        if (row < 0) {
            return getColumnLabelFormat(row, column);
        } else if (column < 0) {
            return getRowLabelFormat(row, column);
        } else {
            return getDataCellFormat(row, column);
        }
    }


    @Override
    public int getRowHeight(int row) {
        if (row < 0) {
            // Negative rows count back from the label row count, e.g. row -1 with 2 label rows
            // reads label row 1, the last one.
            ColumnLabels cl = doubleSheetTable.getSheetTable1().getSheet().getColumnLabels(row + getColumnLabelRowCount());
            return cl.getRowHeight();
        }
        return getSheetForRow(row).getRow(getRowIndexInSheet(row)).getRowHeight();
    }

    @Override
    public int getColumnWidth(int column) {
        Sheet s = doubleSheetTable.getSheetTable1().getSheet();
        // Without a width controller the sheet's own column and row-label widths are used.
        // Otherwise the controller decides. A negative column counts back from the row label
        // count, e.g. -1 with 3 row label columns reads index 2.
        if (s.getColumnWidthController() == null) {
            if (column < 0) {
                return s.getRowLabels(s.getRowLabelsCount() + column).getColumnWidth();
            }
            return s.getColumn(column).getColumnWidth();
        }
        if (column < 0) {
            return s.getColumnWidthController().getRowLabelWidth(s.getRowLabelsCount() + column);
        }
        return s.getColumnWidthController().getColumnWidth(column);
    }

    @Override
    @NotNull
    public Data getSheetName() {
        return sheetName;
    }




    // Helpers

    private Sheet getSheetForRow(int row) {
        // With 10 rows in sheet 1, row 9 still reads sheet 1 and row 10 reads sheet 2.
        if (row < doubleSheetTable.getSheetTable1().getSheet().getRowCount()) {
            return doubleSheetTable.getSheetTable1().getSheet();
        } else {
            return doubleSheetTable.getSheetTable2().getSheet();
        }
    }

    private int getRowIndexInSheet(int row) {
        int sheetTable1Rows = doubleSheetTable.getSheetTable1().getSheet().getRowCount();
        if (row < sheetTable1Rows) {
            return row;
        } else {
            // Example: row 12 with 10 rows in sheet 1 becomes index 2 in sheet 2.
            return row - sheetTable1Rows;
        }
    }

    private LabelCell getColumnLabelCell(int row, int column) {
        int rowIndexInSheet = row + getColumnLabelRowCount();
        ColumnLabels cl = doubleSheetTable.getSheetTable1().getSheet().getColumnLabels(rowIndexInSheet);

        if (column < 0) {
            // offset the column when accessing row label cell on this column label row
            return cl.getRowLabelCell(column + cl.getRowLabelCellCount());
        }

        // A non-negative column addresses the regular label cells of this label row.
        return cl.getLabelCell(column);
    }

    private LabelCell getRowLabelCell(int row, int column) {
        Sheet sheet = getSheetForRow(row);
        int rowIndexInSheet = getRowIndexInSheet(row);
        // Column -1 with 2 row label columns selects RowLabels index 1, the one nearest the data.
        return sheet.getRowLabels(column + getRowLabelColumnCount()).getLabelCell(rowIndexInSheet);
    }

    private LNCellFormat getColumnLabelFormat(int row, int column) {

        int rowIndexInSheet = row + getColumnLabelRowCount();
        ColumnLabels cl = doubleSheetTable.getSheetTable1().getSheet().getColumnLabels(rowIndexInSheet);

        LNCellFormat format;

        if (column < 0) {
            // offset the column when accessing row label cell on this column label row
            format = cl.getRowLabelCell(column + cl.getRowLabelCellCount()).getFormat();
        } else {
            format = cl.getLabelCell(column).getFormat();
        }

        // The label cell's own format comes first, then the label row's format, then the UI
        // default for column labels.
        return mergeFormats(format, cl.getFormat(), columnLabelFormat);
    }

    private LNCellFormat getDataCellFormat(int row, int column) {
        Sheet sheet = getSheetForRow(row);
        int rowIndexInSheet = getRowIndexInSheet(row);

        // Precedence is cell format, then row format, then column format.
        return mergeFormats(sheet.getCell(rowIndexInSheet, column).getFormat(), sheet.getRow(rowIndexInSheet).getFormat(), sheet.getColumn(column).getFormat());
    }

    private LNCellFormat getRowLabelFormat(int row, int column) {
        Sheet sheet = getSheetForRow(row);
        RowLabels rl = sheet.getRowLabels(column + getRowLabelColumnCount());
        return mergeFormats(rl.getLabelCell(getRowIndexInSheet(row)).getFormat(), rl.getFormat(), rowLabelFormat);
    }

    /**
     * Returns a new LNCellFormat and never changes its inputs. Null inputs are skipped. For
     * background, foreground, font and each border side, the first non-null value in argument
     * order is kept. Horizontal alignment keeps the first value that is not EMPTY_ALIGNMENT. So
     * despite the parameter names, the first argument has the highest precedence.
     */
    private LNCellFormat mergeFormats(LNCellFormat lowerPrioFormat, LNCellFormat mediumPrioFormat, LNCellFormat highestPrioFormat) {
        LNCellFormat mergedFormat = new LNCellFormat();

        // Packs the non-null formats to the front in argument order, so prioFormatCount bounds the
        // loop and each index follows precedence.
        LNCellFormat[] formatsInPrio = new LNCellFormat[3];
        int prioFormatCount = 0;

        if (lowerPrioFormat != null) {
            formatsInPrio[prioFormatCount] = lowerPrioFormat;
            prioFormatCount++;
        }
        if (mediumPrioFormat != null) {
            formatsInPrio[prioFormatCount] = mediumPrioFormat;
            prioFormatCount++;
        }
        if (highestPrioFormat != null) {
            formatsInPrio[prioFormatCount] = highestPrioFormat;
            prioFormatCount++;
        }

        // Alignment uses a flag rather than a null check because an empty alignment is the
        // EMPTY_ALIGNMENT constant. Each format overwrites the value until one sets a real
        // alignment, and later formats are then ignored.
        boolean fixedHorizontalAlignment = false;
        for (int idx = 0; idx < prioFormatCount; idx++) {
            LNCellFormat format = formatsInPrio[idx];
            if (mergedFormat.getBackground() == null) {
                mergedFormat.setBackground(format.getBackground());
            }
            if (mergedFormat.getForeground() == null) {
                mergedFormat.setForeground(format.getForeground());
            }
            if (mergedFormat.getFont() == null) {
                mergedFormat.setFont(format.getLNFont());
            }
            if (!fixedHorizontalAlignment) {
                mergedFormat.setHorizontalAlignment(format.getHorizontalAlignment());
                if (mergedFormat.getHorizontalAlignment() != LNCellFormat.EMPTY_ALIGNMENT) {
                    fixedHorizontalAlignment = true;
                }
            }

            for (int side = 0; side < LNCellFormat.BORDER_STYLE_COUNT; side++) {
                if (mergedFormat.getBorderStyle(side) == null) {
                    mergedFormat.setBorderStyle(side, format.getBorderStyle(side));
                }
            }
        }

        return mergedFormat;
    }
}
