/*
 * Presents one container object from the panel model as a single-row editor whose columns are
 * SingleLineColumn instances. The constructor makes this model each column's holder and then
 * initialises the column, so columns can fetch the container through getContainer. Reads, writes,
 * formats, types and labels go by column index to the matching column, and the row index is
 * ignored. Removing rows resets every column instead of deleting anything, and inserting rows is
 * unsupported.
 */
package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link PanelModelListEditorModel} for a single line list editor.
 *
 */
public final class SingleLinePanelModelListEditorModel<T> extends AbstractPanelModelListEditorModel<T> implements SingleLineColumnHolder<T> {

  private final PanelModel panelModel2;
  private final String containerKey;
  private final List<SingleLineColumn<T>> columns = new ArrayList<>();
  
  public SingleLinePanelModelListEditorModel(PanelModel panelModel_, AppFrameViewConfig appFrameViewConfig_, String containerKey_, SingleLineColumn<T> ... columns_) {
    // Needs at least one column, because columns_[0] is read and an empty array throws
    // ArrayIndexOutOfBoundsException. Only the first column's cell type goes to super, while
    // getCellType below answers for each column.
    super(panelModel_, 0, columns_.length, columns_[0].getCellType(), containerKey_);
    panelModel2 = panelModel_;
    containerKey = containerKey_;
    columns.addAll(Arrays.asList(columns_));
    for (SingleLineColumn<T> column: columns) {
      // The holder is set before init, so init can already reach getContainer.
      column.setHolder(this);
      column.init(panelModel_, appFrameViewConfig_);
    }
  }

  @Override
  public void insertRow(int rowIndex_, Object value_) {
    throw new UnsupportedOperationException("snh");
  }

  @Override
  public Object getValue(int row_, int columnIndex_) {
    return columns.get(columnIndex_).getValue();
  }

  @Override
  public void setValue(int row_, int columnIndex_, Object aValue_) {
    columns.get(columnIndex_).setValue(aValue_);;
    fireModelChanged();
  }

  @Override
  public LNCellFormat getCellFormat(int row_, int columnIndex_) {
    return columns.get(columnIndex_).getCellFormat();
  }
  
  @Override
  public LNTableCellType getCellType(int row_, int columnIndex_) {
    return columns.get(columnIndex_).getCellType();
  }
  
  @Override
  public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
    throw new UnsupportedOperationException("snh");
  }

  @Override
  @NotNull public Data getColumnLabel(int column_, int row_) {
    return columns.get(column_).getColumnLabel();
  }

  @Override
  public T getContainer() {
    // The container is looked up in the panel model on every call, so a replaced value is seen at
    // once.
    return (T)panelModel2.get(containerKey);
  }
  
  @Override
  public void removeRows(List<Integer> rows_) {
    for (SingleLineColumn<T> column: columns) {
      // Resetting the columns stands in for removal, since the single row cannot disappear.
      column.reset();
    }
    fireModelChanged();
  }
  
  @Override
  protected List<T> getList() {
    // Always a one-element list; if the panel model has no value under the key, the list still has
    // size one and holds null.
    return Collections.unmodifiableList(Collections.singletonList(getContainer()));
  }

}
