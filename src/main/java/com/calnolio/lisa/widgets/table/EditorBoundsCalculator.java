/*
 * Shrinks a cell's painted bounds to the area the cell editor may occupy, insetting them by the
 * default renderer's margins and borders plus a scaled gap on each side.
 */
package com.calnolio.lisa.widgets.table;

import java.awt.Rectangle;

/**
 * Calculates the bounds of LNTables cell editor.
 */
class EditorBoundsCalculator implements CellEditorBoundsCalculator {

  private LNTable table;

  EditorBoundsCalculator(LNTable table) {
    this.table = table;
  }

  @Override
  public Rectangle getEditorCellBounds(int rowIdx, int columnIdx) {
    Rectangle ltCellBounds = new Rectangle(table.getCellPainter().getCellBounds(rowIdx, columnIdx));
    LNCellRenderer r = table.getDefaultCellFormat().getCellRenderer();
    int leftMargin;
    if (r != null) {
      // Each side takes the larger of one border width, or its margin plus another border width;
      // with no renderer, both sides are 0.
      leftMargin = Math.max(r.getBorderWidth(2), r.getLeftMargin() + r.getBorderWidth(4));
    } else {
      leftMargin = 0;
    }
    int rightMargin;
    if (r != null) {
      rightMargin = Math.max(r.getBorderWidth(3), r.getRightMargin() + r.getBorderWidth(5));
    } else {
      rightMargin = 0;
    }
    // For example, cell x 10, width 100, scaled gap 2 and margins 3 and 4 give x 15 and width 100
    // - 4 - 7 = 89, never below 5; the height also loses one pixel.
    ltCellBounds.x += leftMargin + table.getUIScaleContext().scaleValue(2);
    ltCellBounds.width -= 2 * table.getUIScaleContext().scaleValue(2) + leftMargin + rightMargin;
    if (ltCellBounds.width < 5) {
      ltCellBounds.width = 5;
    }
    ltCellBounds.height--;
    return ltCellBounds;
  }

}
