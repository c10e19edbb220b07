/*
 * Represents one cell at the crossing of a Row and a Column of a Sheet. Each property resolves
 * from the cell's own setting to the row's, then the column's, then the sheet's. Reading and
 * writing the value go through the effective formula when any level has one. Otherwise they reach
 * the stored value through doGetValue and doSetValue. Row and column indexes are asked of the row
 * and column on each call, so they follow inserts and removals.
 */
package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.widgets.table.LNTableCellType;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class Cell extends CommonProperties {
    private Row row;
    private Column column;

    /**
     * Package-private, so cells are created inside this package; the row and column have no
     * setters here and stay fixed for the cell's lifetime.
     */
    Cell(
        Row row,
        Column column
    ) {
        this.row = row;
        this.column = column;
    }

    public int getRowIndex() {
        return row.getRowIndex();
    }

    public int getColumnIndex() {
        return column.getColumnIndex();
    }

    public Row getRow() {
        return row;
    }

    public Column getColumn() {
        return column;
    }

    public Sheet getSheet() {
        return row.getSheet();
    }

    @Override
    public boolean setValue(Object value) {
        if (getFormula() != null) {
            return getFormula().setValue(this, value);
        } else {
            return doSetValue(value);
        }
    }

    /**
     * Writes only this cell's own value and bypasses any formula; returns false when the new value
     * is judged equal to the stored one.
     */
    public boolean doSetValue(Object value) {
        return super.setValue(value);
    }

    @Override
    public Object getValue() {
        if (getFormula() != null) {
            return getFormula().getValue(this);
        } else {
            return doGetValue();
        }
    }

    /**
     * Example: with no own value, a null row value and a column value of 5, this returns 5; the
     * sheet value is read only when all three earlier levels are null.
     */
    public Object doGetValue() {
        Object v = getOriginalValue();
        if (v == null) {
            v = getRow().getValue();
        }
        if (v == null) {
            v = getColumn().getValue();
        }
        if (v == null) {
            v = getSheet().getValue();
        }
        return v;
    }

    @Override
    public CellFormula getFormula() {
        CellFormula formula = super.getFormula();
        if(formula == null) {
            formula = getRow().getFormula();
        }
        if(formula == null) {
            formula = getColumn().getFormula();
        }
        if(formula == null) {
            formula = getSheet().getFormula();
        }
        return formula;
    }

    @Override
    public CellController getController() {
        CellController controller = super.getController();
        if(controller == null) {
            controller = getRow().getController();
        }
        if(controller == null) {
            controller = getColumn().getController();
        }
        if(controller == null) {
            controller = getSheet().getController();
        }
        return controller;
    }

    @Override
    public LNTableCellType getCellType() {
        LNTableCellType cellType = super.getCellType();
        if (cellType == null) {
            cellType = getRow().getCellType();
        }
        if (cellType == null) {
            cellType = getColumn().getCellType();
        }
        if (cellType == null) {
            cellType = getSheet().getCellType();
        }
        return cellType;
    }

    @Override
    public String getCellComment() {
        String cellComment = super.getCellComment();
        if (cellComment == null) {
            cellComment = getRow().getCellComment();
        }
        if (cellComment == null) {
            cellComment = getColumn().getCellComment();
        }
        if (cellComment == null) {
            cellComment = getSheet().getCellComment();
        }
        return cellComment;
    }

    @NotNull
    @Override
    public Data getToolTip() {
        Data toolTip = super.getToolTip();
        if (toolTip.isNIL()) {
            toolTip = getRow().getToolTip();
        }
        if (toolTip.isNIL()) {
            toolTip = getColumn().getToolTip();
        }
        if (toolTip.isNIL()) {
            toolTip = getSheet().getToolTip();
        }
        return toolTip;
    }

    @NotNull
    @Override
    public Symbol getSymbol() {
        Symbol symbol = super.getSymbol();
        if (symbol == Symbol.NIL) {
            symbol = getRow().getSymbol();
        }
        if (symbol == Symbol.NIL) {
            symbol = getColumn().getSymbol();
        }
        if (symbol == Symbol.NIL) {
            symbol = getSheet().getSymbol();
        }
        return symbol;
    }
}
