package com.calnolio.lisa.widgets.table;

import java.awt.Rectangle;

/**
 * Data structure for a highlight currently in effect, with its bounds and the range of cells it applies to.
 */
class HighlightRecord {
  // corner, row label, column label or actual data
  static final int ZONE_CORNER = 0, ZONE_ROW_LABEL = 1, ZONE_COLUMN_LABEL = 2, ZONE_DATA = 3;
  HighLight highlight;
  int index;
  Rectangle bounds;
  LNTableCellRange cellRange;
  public HighlightRecord(HighLight highlight, int index, Rectangle bounds, LNTableCellRange lnTableCellRange)  {
    this.highlight = highlight;
    this.index = index;
    this.bounds = bounds;
    this.cellRange = lnTableCellRange;
  }
}
