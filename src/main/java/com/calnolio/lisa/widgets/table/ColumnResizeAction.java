package com.calnolio.lisa.widgets.table;

/**
 * Action to take on resizing a column.
 *
 */
public enum ColumnResizeAction {
  /**
   * Abort
   */
  ABORT,

  /**
   * Commit
   */
  COMMIT,

  /**
   * Nothing
   */
  NOTHING
}
