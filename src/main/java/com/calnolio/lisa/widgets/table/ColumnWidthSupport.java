package com.calnolio.lisa.widgets.table;

/**
 * Interface for handling the width of the columns
 *
 */
public interface ColumnWidthSupport {

  /**
   * Resets the list of column widths.
   */
  public void clear();

  /**
   * Sets the column width for the given column.
   * 
   * @param columnIndex The column index.
   * @param columnWidth The new column width.
   * @return true if something changed - i.e. if <code>columnWidth</code> is not equal to current column width.
   */
  public boolean setColumnWidth(int columnIndex, int columnWidth);
  
  /**
   * Returns the column width of the given column index.
   * 
   * @param columnIndex The column index.
   * @return the width of the column.
   */
  public int getColumnWidth(int columnIndex);

  /**
   * The minimum width.
   * 
   * @param columnIndex The column index.
   * @return the minimum width.
   */
  public int getMinColumnWidth(int columnIndex);

  /**
   * Returns the adjusting weight.
   * 
   * @param columnIndex The column index.
   * @return The adjusting weight.
   */
  public double getColumnAdjustingWeight(int columnIndex);

  /**
   * Sets the adjusting weight for the given column.
   * 
   * @param columnIndex The column index.
   * @param weight The new adjusting weight.
   * @return true if the adjusting weight changed.
   */
  public boolean setColumnAdjustingWeight(int columnIndex, double weight);
    
  /**
   * Returns the column index which width will be adjusted when resizing a column
   * 
   * @param columnIndex The column index.
   * @return the column index to be adjusted.
   */
  public int getResizeColumnIndex(int columnIndex);

}
