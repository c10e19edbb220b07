package com.calnolio.lisa.widgets.table;

import java.awt.Rectangle;

/**
 * An interface for calculating the bounds for the cell editor.
 * 
 *
 */
public interface CellEditorBoundsCalculator {

  /**
   * Returns the bounds of the cell editor for the cell at the specified coordinates.
   * 
   * @param row Row number
   * @param column Column number
   * @return the editor bounds.
   */
  Rectangle getEditorCellBounds(int row, int column);

}
