/*
 * Adapts a list held by the panel model into a one-column list editor model in which each list
 * element is itself the cell value. Reads and writes go straight to getList() by row index, and
 * each change calls fireModelChanged so views refresh. The same label and cell format serve every
 * row, including the empty insert row. The shorter constructors chain into the varargs one, which
 * passes 0 to the parent along with the cell type, update key and any disable keys.
 */
package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link PanelModelListEditorModel} where the list entries are directly displayed as player values.
 * 
 */
public class SimplePanelModelListEditorModel<T> extends AbstractPanelModelListEditorModel<T> {

  @NotNull private Data columnLabel;
  private LNCellFormat cellFormat;

  public SimplePanelModelListEditorModel(PanelModel panelModel_ ,String containerKey_, @NotNull Data columnLabel_, LNCellFormat cellFormat_) {
    // Defaults the cell type to NO_COPY_PASTE_SUPPORTED.
    this(panelModel_, containerKey_, columnLabel_, cellFormat_, LNTableCellType.NO_COPY_PASTE_SUPPORTED);
  }
  
  public SimplePanelModelListEditorModel(PanelModel panelModel_ ,String containerKey_, @NotNull Data columnLabel_, LNCellFormat cellFormat_, LNTableCellType tableCellType_) {
    // The container key goes into the update-key position, and no disable keys are given.
    this(panelModel_, columnLabel_, cellFormat_, tableCellType_, containerKey_);
  }

  public SimplePanelModelListEditorModel(PanelModel panelModel_ , @NotNull Data columnLabel_, LNCellFormat cellFormat_, LNTableCellType tableCellType_, String updateKey_, String... disableKeys) {
    super(panelModel_, 0, tableCellType_,  updateKey_, disableKeys);
    columnLabel = columnLabel_;
    cellFormat = cellFormat_;
  }
  
  public void setColumnLabel(@NotNull Data columnLabel_) {
    columnLabel = columnLabel_;
    fireModelChanged();
  }
  
  @Override
  public boolean isMasterColumnValueInsertable(Object value_) {
    // Rejects duplicates, so a value already in the list (by equals) cannot be inserted a second
    // time.
    return !getList().contains(value_);
  }
  
  @Override
  public void insertRow(int rowIndex_, Object value_) {
    // The element is placed at the row index and later elements shift down by one.
    getList().add(rowIndex_, (T)value_);
    fireModelChanged();
  }

  @Override
  public Object getValue(int row_, int columnIndex_) {
    // The column index is ignored because the single column shows the element itself.
    return getList().get(row_);
  }

  @Override
  public void setValue(int row_, int columnIndex_, Object aValue_) {
    getList().set(row_, (T)aValue_);
    fireModelChanged();
  }
  
  @Override
  @NotNull public Data getColumnLabel(int column_, int row_) {
    return columnLabel;
  }

  @Override
  public LNCellFormat getCellFormat(int row_, int column_) {
    return cellFormat;
  }
  
  @Override
  public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
    return cellFormat;
  }



}
