package com.calnolio.lisa.excel.export;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableModel;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;
import java.util.List;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link ExcelExportTable} which delegates the provision of data to a {@link List} of {@link LNTable} (or rather their {@link LNTableModel}s).
 */
public class MultiLNTableExcelExportTable implements ExcelExportTable {
    private final List<LNTable> tables;
    private final int labelTableIndex;
    private final Data sheetName;

    public MultiLNTableExcelExportTable(final List<LNTable> tables, final int labelTableIndex, @NotNull final Data sheetName) {
        // Only the upper bound is checked; a negative index passes here and fails later on the
        // first label access.
        if (labelTableIndex >= tables.size())
            throw new IllegalArgumentException("invalid label-table-index: " + labelTableIndex + ", table-list-size is " + tables.size());
        this.tables = tables;
        this.labelTableIndex = labelTableIndex;
        this.sheetName = sheetName;
    }

    @Override
    public void prepareExport() {
        for (LNTable table : this.tables) {
            table.ensureAllValuesFetched();
        }
    }

    @Override
    public int getColumnCount() {
        // The widest table decides the column count; narrower tables give null for columns they
        // lack.
        int columnCount = 0;
        for (LNTable table : this.tables) {
            int tableColumnCount = table.getModel().getColumnCount();
            if (tableColumnCount > columnCount)
                columnCount = tableColumnCount;
        }
        return columnCount;
    }

    @Override
    public int getRowCount() {
        int rowCount = 0;
        for (LNTable table : this.tables) {
            // Rows are concatenated, so tables of 3 and 5 rows give 8 rows in total.
            rowCount += table.getModel().getRowCount();
        }
        return rowCount;
    }

    @Override
    public int getRowLabelColumnCount() {
        return this.tables.get(this.labelTableIndex).getModel().getRowLabelColumnCount();
    }

    @Override
    public int getColumnLabelRowCount() {
        return this.tables.get(this.labelTableIndex).getModel().getColumnLabelRowCount();
    }

    @Override
    public int getColumnSpanning(int row, int column) {
        // A new RowLocator is built on each call, so locating a row costs one pass over the table
        // list.
        return (new RowLocator(row)).getColumnSpanning(column);
    }

    @Override
    public Object getDataItem(int row, int column) {
        return (new RowLocator(row)).getDataItem(column);
    }

    @Override
    public Object getColumnLabel(int row, int column) {
        return this.tables.get(this.labelTableIndex).getModel().getColumnLabel(row, column);
    }

    @Override
    public Object getRowLabel(int row, int column) {
        return (new RowLocator(row)).getRowLabel(column);
    }

    @Override
    public LNCellFormat getCellFormat(int row, int column) {
        return (new RowLocator(row)).getCellFormat(column);
    }

    @Override
    public int getRowHeight(int row) {
        return (new RowLocator(row)).getRowHeight(UIScalingManagerService.getDefaultUIScaleContext());
    }

    @Override
    public int getColumnWidth(int column) {
        // Starts at 1, so a column never comes out narrower than 1 even if no table reports a
        // width.
        int width = 1;
        for (LNTable table : this.tables) {
            width = Math.max(width, table.getFormatModel().getColumnWidth(column, UIScalingManagerService.getDefaultUIScaleContext()));
        }
        return width;
    }

    @Override
    @NotNull
    public Data getSheetName() {
        return sheetName;
    }

    /**
     * Facilitates the access to one row of the table.
     * <p>
     * Accepts a row index into the concatenated set of all {@link LNTable} of this object.
     * The RowLocator finds the corresponding {@link LNTable} and a relatized row index into the corresponding {@link LNTable}.
     * Provides access to that relatized row of the corresponding {@link LNTable}.
     * </p>
     */
    private final class RowLocator {
        private LNTable table; // LNTable containing the row specified by 'globalRow'
        private int localRow;  // row index relative to beginning of the 'table'

        /**
         * Constructor.
         *
         * @param globalRow row index into the concatenated set of all {@link LNTable} of this object
         */
        @SuppressWarnings("ThrowableInstanceNeverThrown")
        private RowLocator(final int globalRow) {
            locate(globalRow);
        }

        /**
         * Determines corresponding {@link LNTable} and local row index of row specified by 'globalRow'.
         *
         * @param globalRow row index into the concatenated set of all {@link LNTable} of this object
         */
        @SuppressWarnings("ThrowableInstanceNeverThrown")
        private void locate(final int globalRow) {
            int offset = 0;
            // The offset is the running row total; the first table whose total goes past globalRow
            // owns the row.
            for (LNTable table : MultiLNTableExcelExportTable.this.tables) {
                offset += table.getModel().getRowCount();
                if (globalRow < offset) {
                    this.table = table;
                    break;
                }
            }
            if (this.table == null) {
                // A row at or past the total row count, or any row when no table has rows, ends
                // here.
                throw passThrough(new IllegalStateException("snh: invalid global-row-index: " + globalRow));
            } else {
                // The start of the owning table is offset minus its own row count. Example: row
                // counts 3 and 5 with globalRow 4 give offset 8 and local row 4 - (8 - 5) = 1.
                this.localRow = globalRow - (offset - table.getModel().getRowCount());
            }
        }

        /**
         * Gives the row-label.
         *
         * @param column column of the row-label
         * @return row-label (if column is below the model's column count), null otherwise
         */
        private Object getRowLabel(final int column) {
            LNTableModel model = this.table.getModel();
            // The row label is bounded by the data column count of this table.
            return (column < model.getColumnCount()) ? model.getRowLabel(this.localRow, column) : null;
        }

        /**
         * Gives the data-item of the specified column.
         *
         * @param column column of the data-item
         * @return data-item (if column represents a data-column), null otherwise
         */
        private Object getDataItem(final int column) {
            LNTableModel model = this.table.getModel();
            return (column < model.getColumnCount()) ? this.table.getModel().getDataItem(this.localRow, column) : null;
        }

        /**
         * Provides the cell-format for the specified column.
         *
         * @param column the column specifier
         * @return cell-format (if column represents a valid column), null otherwise
         */
        private LNCellFormat getCellFormat(int column) {
            LNTableModel model = this.table.getModel();
            return (column < model.getColumnCount()) ? this.table.getComposedCellFormat(this.localRow, column) : null;
        }

        /**
         * Gives the spanning for the specified column.
         *
         * @param column the column specifier
         * @return column-spanning
         */
        private int getColumnSpanning(int column) {
            Dimension span = new Dimension();
            this.table.getModel().getSpanning(this.localRow, column, span);
            // Same rule as the single-table export: a missing span counts as one column.
            return Math.max(span.width, 1);
        }

        /**
         * Gives the row-height of the row.
         *
         * @param uiScaleContext relevant UI-scale-context
         * @return row-height
         */
        private int getRowHeight(UIScaleContext uiScaleContext) {
            return this.table.getFormatModel().getRowHeight(this.localRow, uiScaleContext);
        }

        // Returns the given exception unchanged.
        private static IllegalStateException passThrough(IllegalStateException isex) {
            return isex;
        }
    }
}
