/*
 * A header cell that belongs to a ColumnLabels row, a RowLabels column, or both, instead of a
 * normal row and column. Each property resolves from the cell's own setting to the ColumnLabels
 * group, then the RowLabels group, then the sheet; value and format have no sheet step. The Row or
 * Column passed in is never used for property lookup. It serves only as the index fallback for the
 * dimension the cell does not label. A spanning count, starting at 1, is stored for callers.
 */
package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class LabelCell extends Cell {
    private ColumnLabels columnLabels;
    private RowLabels rowLabels;

    private int spanning = 1;

    /**
     * Column-label cell: the row is null, so the row index comes from columnLabels and the column
     * index from the given column.
     */
    LabelCell(ColumnLabels columnLabels, Column column) {
        super(null, column);
        this.columnLabels = columnLabels;
    }

    /**
     * Row-label cell: the column is null, so the column index comes from rowLabels.
     */
    LabelCell(RowLabels rowLabels, Row row) {
        super(row, null);
        this.rowLabels = rowLabels;
    }

    /**
     * Corner cell with neither a row nor a column; both indexes come from the label groups.
     */
    LabelCell(ColumnLabels columnLabels, RowLabels rowLabels) {
        super(null, null);
        this.columnLabels = columnLabels;
        this.rowLabels = rowLabels;
    }

    public RowLabels getRowLabels() {
        return this.rowLabels;
    }

    public ColumnLabels getColumnLabels() {
        return this.columnLabels;
    }

    public boolean isColumnLabelCell() {
        return columnLabels != null;
    }

    public boolean isRowLabelCell() {
        return rowLabels != null;
    }

    @Override
    public int getRowIndex() {
        // A column-label cell reports the position of its ColumnLabels group in the sheet as its
        // row index.
        if (columnLabels != null) {
            return columnLabels.getIndex();
        }
        return super.getRowIndex();
    }

    @Override
    public int getColumnIndex() {
        if (rowLabels != null) {
            return rowLabels.getColumnIndex();
        }
        return super.getColumnIndex();
    }

    public void setSpanning(int spanning) {
        this.spanning = spanning;
    }

    public int getSpanning() {
        return this.spanning;
    }

    /**
     * Unlike Cell.doGetValue there is no sheet step. Example: with a null own value and a null
     * column-label value, a row-label value of "A" gives "A".
     */
    @Override
    public Object doGetValue() {
        Object v = getOriginalValue();
        if (v == null) {
            if (columnLabels != null) {
                v = columnLabels.getValue();
            }
        }
        if (v == null) {
            if (rowLabels != null) {
                v = rowLabels.getValue();
            }
        }
        return v;
    }

    @Override
    public LNCellFormat getFormat() {
        // Starts from the own field through getOriginalFormat and, like the value, has no
        // sheet-level step.
        LNCellFormat format = getOriginalFormat();
        if (format == null) {
            if (columnLabels != null) {
                format = columnLabels.getFormat();
            }
        }
        if (format == null) {
            if (rowLabels != null) {
                format = rowLabels.getFormat();
            }
        }
        return format;
    }

    @Override
    public CellFormula getFormula() {
        // Starts from getOriginalFormula, not super.getFormula, because the Cell version would ask
        // the row and column, which are null here.
        CellFormula formula = getOriginalFormula();
        if (formula == null) {
            if (columnLabels != null) {
                formula = columnLabels.getFormula();
            }
        }
        if (formula == null) {
            if (rowLabels != null) {
                formula = rowLabels.getFormula();
            }
        }
        if (formula == null) {
            formula = getSheet().getFormula();
        }
        return formula;
    }

    @Override
    public LNTableCellType getCellType() {
        LNTableCellType cellType = getOriginalCellType();
        if (cellType == null) {
            if (columnLabels != null) {
                cellType = columnLabels.getCellType();
            }
        }
        if (cellType == null) {
            if (rowLabels != null) {
                cellType = rowLabels.getCellType();
            }
        }
        if (cellType == null) {
            cellType = getSheet().getCellType();
        }
        return cellType;
    }

    @Override
    public String getCellComment() {
        String cellComment = getOriginalCellComment();
        if (cellComment == null) {
            if (columnLabels != null) {
                cellComment = columnLabels.getCellComment();
            }
        }
        if (cellComment == null) {
            if (rowLabels != null) {
                cellComment = rowLabels.getCellComment();
            }
        }
        if (cellComment == null) {
            cellComment = getSheet().getCellComment();
        }

        return cellComment;
    }

    @NotNull
    @Override
    public Data getToolTip() {
        Data toolTip = getOriginalToolTip();
        if (toolTip.isNIL()) {
            if (columnLabels != null) {
                toolTip = columnLabels.getToolTip();
            }
        }
        if (toolTip.isNIL()) {
            if (rowLabels != null) {
                toolTip = rowLabels.getToolTip();
            }
        }
        if (toolTip.isNIL()) {
            toolTip = getSheet().getToolTip();
        }
        return toolTip;
    }

    @NotNull
    @Override
    public Symbol getSymbol() {
        Symbol symbol = getOriginalSymbol();
        if (symbol == Symbol.NIL) {
            if (columnLabels != null) {
                symbol = columnLabels.getSymbol();
            }
        }
        if (symbol == Symbol.NIL) {
            if (rowLabels != null) {
                symbol = rowLabels.getSymbol();
            }
        }
        if (symbol == Symbol.NIL) {
            symbol = getSheet().getSymbol();
        }
        return symbol;
    }

    @Override
    public CellController getController() {
        // getOriginalController reads only the own field, skipping Cell's row and column chain.
        CellController controller = super.getOriginalController();
        if (controller == null) {
            if (columnLabels != null) {
                controller = columnLabels.getController();
            }
        }
        if (controller == null) {
            if (rowLabels != null) {
                controller = rowLabels.getController();
            }
        }
        if (controller == null) {
            controller = getSheet().getController();
        }
        return controller;
    }

    @Override
    public Sheet getSheet() {
        // The sheet comes from rowLabels when present and otherwise from columnLabels, so a corner
        // cell uses rowLabels.
        if (rowLabels != null) {
            return rowLabels.getSheet();
        } else {
            return columnLabels.getSheet();
        }
    }
}
