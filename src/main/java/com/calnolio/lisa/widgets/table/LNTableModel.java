package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.locale.Localizable;

import java.awt.Dimension;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the table data and the cell types that govern pasting and conversion.
 */
public interface LNTableModel extends Localizable {
    void addTableEditingCellHandler(LNTableEditingCellHandler handler);

    void removeTableEditingCellHandler(LNTableEditingCellHandler handler);

    void addTableModelListener(LNTableModelListener listener);

    void removeTableModelListener(LNTableModelListener listener);

    /**
     * get the number of columns and rows that are covered if a cell is the top-left cell
     *
     * @param row
     * @param column
     * @param spanning receives the cell spanning
     */
    void getSpanning(int row, int column, Dimension spanning);

    /**
     * get the type of value in a cell
     *
     * @param row
     * @param column
     * @return cell type
     */
    LNTableCellType getCellType(int row, int column);

    /**
     * @return number of rows used for column labels
     */
    int getColumnLabelRowCount();

    /**
     * @return number of columns used for row labels
     */
    int getRowLabelColumnCount();

    /**
     * @param rowIndex
     * @param columnIndex
     * @return value
     */
    Object getDataItem(int rowIndex, int columnIndex);

    /**
     * Sets changed data for cells.
     *
     * @param dataItems the data items
     */
    void setDataItems(DataItem[] dataItems);

    /**
     * @param rowIndex
     * @param columnIndex
     * @return null, if no comment exists for the cell, or the cell comment as a String
     */
    String getCellComment(int rowIndex, int columnIndex, boolean hovered);

    /**
     * Must never return null; implementations provide an empty value instead.
     */
    @NotNull
    Data getToolTip(int rowIndex, int columnIndex, boolean isTableEnabled);

    @NotNull
    Symbol getSymbol(int rowIndex, int columnIndex);

    /**
     * @return the number of rows in the table
     */
    int getRowCount();

    /**
     * @return the number of columns in the table
     */
    int getColumnCount();

    /**
     * get the data of a column label cell
     *
     * @param rowIndex
     * @param columnIndex
     * @return cell value
     */
    Object getColumnLabel(int rowIndex, int columnIndex);

    /**
     * get the data of a row label cell
     *
     * @param rowIndex
     * @param columnIndex
     * @return cell value
     */
    Object getRowLabel(int rowIndex, int columnIndex);

    /**
     * Tells where the table may be split across pages or sections.
     */
    boolean isBreakableAfterColumn(int columnIndex);

    boolean isBreakableAfterRow(int rowIndex);
}
