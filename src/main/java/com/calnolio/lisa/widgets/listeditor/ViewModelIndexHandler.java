package com.calnolio.lisa.widgets.listeditor;

/**
 * Maps view indexes, which may include a blank insertion row, to indexes of the underlying model.
 */
public interface ViewModelIndexHandler {
  
  /**
   * Checks if the given rowIndex must be marked as an empty row. This row may then be
   * used to insert new non-blank rows into the actual model. 
   * @return true if the row must be marked as an empty row, false otherwise
   */
  public boolean isEmptyRowIndex(int rowIndex_);
  
  /**
   * Adjusts the given rowIndex. The adjusted rowIndex is then used to get the correct row 
   * of the underlying model in the ListEditorViewModel.
   * 
   * @return the adjusted rowIndex which is used as the row model index of the underlying
   *         model in the ListEditorViewModel.
   */
  public int getAdjustedRowIndex(int rowIndex_);
  
  /**
   * Adjusts the given columnIndex. The adjusted columnIndex is then used to get the correct column 
   * of the underlying model in the ListEditorViewModel.
   * 
   * @return the adjusted columnIndex which is used as the column model index of the underlying
   *         model in the ListEditorViewModel.
   */
  public int getAdjustedColumnIndex(int columnIndex_);

}
