/*
 * Gives the undoable table model the same width, weight and height formatting as the non-undo
 * variant, with fixed DefaultColumnWidthSupport and RowHeightSupport instances. Stored values are
 * scaled through UIScaleContext on read. Size changes only fire width or height events and create
 * no undoable edit, since only setDataItems records one.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.ui_scaling.dto.UIScaleContext;

/**
 * A base implementation of the {@link LNTableModel} and {@link LNTableFormatModel} interfaces with undo support.
 *
 */
public abstract class AbstractLNUndoableTableModelAndFormatModel extends AbstractLNUndoableTableModel implements LNTableFormatModel {
  /**
   * Typed as the concrete DefaultColumnWidthSupport and never replaced, so setDefaultColumnWidth
   * is reachable by subclasses.
   */
  protected DefaultColumnWidthSupport columnWidthSupport;
  protected RowHeightSupport rowHeightSupport;

  /**
   * Constructor with default parameters
   */
  public AbstractLNUndoableTableModelAndFormatModel() {
    this.columnWidthSupport = new DefaultColumnWidthSupport();
    this.rowHeightSupport = new RowHeightSupport();
  }

  @Override
  public int getResizeColumnIndex(int columnIndex) {
    // Does not ask columnWidthSupport; resizing always adjusts the dragged column itself.
    return columnIndex;
  }

  @Override
  public int getRowHeight(int row, UIScaleContext uiScaleContext) {
    int rowHeight = rowHeightSupport.getRowHeight(row);
    return uiScaleContext.scaleValue(rowHeight);
  }

  @Override
  public int getColumnWidth(int column, UIScaleContext uiScaleContext) {
    int columnWidth = columnWidthSupport.getColumnWidth(column);
    // Width is at least the support's minimum of 5 before scaling, e.g. a stored 3 is read as 5.
    return uiScaleContext.scaleValue(columnWidth);
  }

  @Override
  public void setRowHeight(int row, int rowHeight) {
    if (rowHeightSupport.setRowHeight(row, rowHeight)) {
      fireTableRowHeightChanged();
    }
  }

  @Override
  public void setRowHeight(RowHeightContainer[] rowsHeight) {
    // Records whether any entry changed, so all rows are stored first and a single event follows.
    boolean setRowHeight = false;
    for (int i = 0; i < rowsHeight.length; i++) {
      int rowIndex = rowsHeight[i].getRow();
      int rowHeight = rowsHeight[i].getHeight();
      if (rowHeightSupport.setRowHeight(rowIndex, rowHeight)) {
        setRowHeight = true;
      }
    }
    if (setRowHeight) {
      fireTableRowHeightChanged();
    }
  }

  @Override
  public double getColumnAdjustingWeight(int column) {
    return columnWidthSupport.getColumnAdjustingWeight(column);
  }

  @Override
  public void setColumnAdjustingWidth(int column, double weight) {
    if (columnWidthSupport.setColumnAdjustingWeight(column, weight)) {
      fireTableColumnWidthChanged();
    }
  }

  @Override
  public void setColumnWidth(int column, int columnWidth) {
    // Setting 100 on a column never set before returns false, because it equals the default width,
    // so no event fires.
    if (columnWidthSupport.setColumnWidth(column, columnWidth)) {
      fireTableColumnWidthChanged();
    }
  }

  @Override
  public void setColumnWidth(ColumnWidthContainer[] columnsWidth) {
    boolean columnWidthUpdated = false;
    for (int i = 0; i < columnsWidth.length; i++) {
      int columnIndex = columnsWidth[i].getColumn();
      int columnWidth = columnsWidth[i].getWidth();
      if (columnWidthSupport.setColumnWidth(columnIndex, columnWidth)) {
        columnWidthUpdated = true;
      }
    }
    if (columnWidthUpdated) {
      fireTableColumnWidthChanged();
    }
  }

  @Override
  public LNCellFormat getCellFormat(int row, int col, boolean underFocus) {
    return null;
  }

  @Override
  public LNCellFormat getColumnCellFormat(int col, boolean underFocus) {
    return null;
  }

  @Override
  public LNCellFormat getRowCellFormat(int row) {
    return null;
  }

}
