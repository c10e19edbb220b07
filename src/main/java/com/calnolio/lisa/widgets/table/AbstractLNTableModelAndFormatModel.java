/*
 * Adds column-width and row-height formatting to the table model by handing widths and adjusting
 * weights to a ColumnWidthSupport and heights to a RowHeightSupport. Getters scale the stored
 * values through the given UIScaleContext. Setters fire a width or height change event only when
 * the support reports a real change, and batch setters send at most one event.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.ui_scaling.dto.UIScaleContext;

/**
 * A base implementation of the {@link LNTableModel} and {@link LNTableFormatModel} interfaces.
 *
 */
public abstract class AbstractLNTableModelAndFormatModel extends AbstractLNTableModel implements LNTableFormatModel {
  /**
   * Can be swapped through setColumnWidthSupport, unlike rowHeightSupport, which has no setter
   * here.
   */
  protected ColumnWidthSupport columnWidthSupport;
  protected RowHeightSupport rowHeightSupport;


  public AbstractLNTableModelAndFormatModel() {
    this.columnWidthSupport = new DefaultColumnWidthSupport();
    this.rowHeightSupport = new RowHeightSupport();
  }
  
  /**
   * Sets the implementation of the {@link ColumnWidthSupport} to {@code columnWidthSupport}.
   * 
   * @param columnWidthSupport the implementation.
   */
  public void setColumnWidthSupport(ColumnWidthSupport columnWidthSupport) {
    // No listener is notified, so the table shows widths from the new support only when it next
    // asks for them.
    this.columnWidthSupport = columnWidthSupport;
  }

  @Override
  public int getResizeColumnIndex(int columnIndex) {
    // The resize column comes from the support; AbstractColumnWidthSupport returns the same index.
    return this.columnWidthSupport.getResizeColumnIndex(columnIndex);
  }

  @Override
  public int getRowHeight(int rowIndex, UIScaleContext scaleContext) {
    int rowHeight = rowHeightSupport.getRowHeight(rowIndex);
    return scaleContext.scaleValue(rowHeight);
  }

  @Override
  public void setRowHeight(int rowIndex, int rowHeight) {
    if (rowHeightSupport.setRowHeight(rowIndex, rowHeight)) {
      fireTableRowHeightChanged();
    }
  }

  @Override
  public void setRowHeight(RowHeightContainer[] rowsHeight) {
    boolean changed = false;
    for (int i = 0; i < rowsHeight.length; i++) {
      int rowIndex = rowsHeight[i].getRow();
      int rowHeight = rowsHeight[i].getHeight();
      if (rowHeightSupport.setRowHeight(rowIndex, rowHeight)) {
        changed = true;
      }
    }
    if (changed) {
      fireTableRowHeightChanged();
    }
  }

  @Override
  public int getColumnWidth(int columnIndex, UIScaleContext context) {
    // Unscaled width; with DefaultColumnWidthSupport an unset column gives max(100, 5) = 100
    // before scaling.
    int columnWidth = columnWidthSupport.getColumnWidth(columnIndex);
    return context.scaleValue(columnWidth);
  }

  @Override
  public double getColumnAdjustingWeight(int columnIndex) {
    return columnWidthSupport.getColumnAdjustingWeight(columnIndex);
  }

  @Override
  public void setColumnAdjustingWidth(int columnIndex, double weight) {
    // The support compares against the previous weight or its default, so setting 0.0 on an unset
    // column of the default support returns false and fires nothing.
    if (columnWidthSupport.setColumnAdjustingWeight(columnIndex, weight)) {
      fireTableColumnWidthChanged();
    }
  }

  @Override
  public void setColumnWidth(int columnIndex, int columnWidth) {
    if (columnWidthSupport.setColumnWidth(columnIndex, columnWidth)) {
      fireTableColumnWidthChanged();
    }
  }

  @Override
  public void setColumnWidth(ColumnWidthContainer[] columnsWidth) {
    // The loop never stops early, so every entry is stored, and one event covers the whole batch.
    boolean columnWidthChanged = false;
    for (int i = 0; i < columnsWidth.length; i++) {
      int columnIndex = columnsWidth[i].getColumn();
      int columnWidth = columnsWidth[i].getWidth();
      if (columnWidthSupport.setColumnWidth(columnIndex, columnWidth)) {
        columnWidthChanged = true;
      }
    }
    if (columnWidthChanged) {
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
