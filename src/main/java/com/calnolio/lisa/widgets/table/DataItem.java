package com.calnolio.lisa.widgets.table;

/**
 * A helper data class for sending data to the table for multiple data changes. 
 * 
 *
 */
public class DataItem {
  private int row;
  private int column;
  /**
   * The value is kept as given, whether it is an old or a new cell value, and may be null.
   */
  private Object value;

  /**
   * Constructor
   * 
   * @param row row
   * @param column column
   * @param value value
   */
  public DataItem(int row, int column, Object value) {
    this.row = row;
    this.column = column;
    // An undoable model may also build a DataItem to record the value a cell held before a change.
    this.value = value;
  }

  /**
   * Returns the row of the cell for which the data item will be set.
   * 
   * @return row of the cell.
   */  
  public int getRow() {
    return row;
  }
  
  /**
   * Returns the column of the cell for which the data item will be set.
   * 
   * @return column of the cell.
   */
  public int getColumn() {
    return column;
  }
  
  /**
   * Returns the new value which will be set.
   * 
   * @return value to set.
   */
  public Object getValue() {
    return value;
  }
}
