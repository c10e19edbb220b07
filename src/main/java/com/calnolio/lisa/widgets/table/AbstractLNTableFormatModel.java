package com.calnolio.lisa.widgets.table;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * A base implementation of the {@link LNTableFormatModel} interface.
 *
 */
public abstract class AbstractLNTableFormatModel implements LNTableFormatModel {
  private EventListenerList listenerList = new EventListenerList();

  @Override
  public int getResizeColumnIndex(int columnIndex) {
    return columnIndex;
  }

  @Override
  public void addTableModelListener(final LNTableModelListener listener) {
    listenerList.add(LNTableModelListener.class, listener);
  }

  @Override
  public void removeTableModelListener(final LNTableModelListener listener) {
    listenerList.remove(LNTableModelListener.class, listener);
  }

  /**
   * Fires a table model event to all listeners.
   * 
   * @param tableModelEvent the given table model event.
   */
  protected void fireModelChanged(LNTableModelEvent tableModelEvent) {
    if (listenerList == null) {
      return;
    }
    // getListeners returns a copy, so a listener that registers or removes listeners while being
    // notified does not disturb this loop.
    EventListener listeners[] = listenerList.getListeners(LNTableModelListener.class);
    if (listeners != null && listeners.length > 0) {
      for (int i = 0; i < listeners.length; i++) {
        LNTableModelListener listener = (LNTableModelListener) listeners[i];
        listener.modelChanged(tableModelEvent);
      }
    }
  }

  /**
   * Notify the listeners of a total reset.
   */
  protected void fireTableStructureChanged() {
    // Event type 1 is the total reset; the same numbering is used by AbstractLNTableModel.
    fireModelChanged(new LNTableModelEvent(this, LNTableModelEvent.TOTAL_RESET));
  }

  /**
   * Notify the listeners of a change of the column widths
   */
  protected void fireTableColumnWidthChanged() {
    // Event type 3 signals changed column widths.
    fireModelChanged(new LNTableModelEvent(this, LNTableModelEvent.TABLE_COLUMN_WIDTH_CHANGED));
  }

  /**
   * Notify the listeners of a change of the row height
   */
  protected void fireTableRowHeightChanged() {
    // Event type 4 signals changed row heights.
    fireModelChanged(new LNTableModelEvent(this, LNTableModelEvent.TABLE_ROW_HEIGHT_CHANGED));
  }
}
