package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * One column of a single-line list editor, reading and writing its value through the container
 * held by the editor model.
 */
public abstract class SingleLineColumn<T> {

  private SingleLineColumnHolder<T> holder;
  
  /**
   * Initializes the column. The given PanelModel is the PanelModel of the PlayerPanel
   * that shows the SingleLineListEditor containing this column. This method should
   * be called before showing this column in the SingleLineListEditor.
   */
  public abstract void init(PanelModel panelModel, AppFrameViewConfig appFrameViewConfig);
  
  public abstract Object getValue();
  
  public abstract void setValue(Object value);
  
  public abstract LNCellFormat getCellFormat();
  
  public abstract LNTableCellType getCellType();
  
  public abstract void reset();
  
  @NotNull public abstract Data getColumnLabel();
  
  /**
   * Called by the owning model before init, so getContainer works from init on.
   */
  protected final void setHolder(SingleLineColumnHolder<T> holder_) {
    holder = holder_;
  }
  
  /**
   * Throws a NullPointerException if no holder has been set yet.
   */
  protected final T getContainer() {
    return holder.getContainer();
  }
  
}
