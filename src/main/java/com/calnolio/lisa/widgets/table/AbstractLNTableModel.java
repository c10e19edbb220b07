package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.locale.UILocaleManager;

import java.awt.Dimension;
import java.util.Collections;
import java.util.EventListener;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A base implementation of the {@link LNTableModel} interface.
 *
 */
public abstract class AbstractLNTableModel implements LNTableModel {
  private EventListenerList eventListeners;
  private @Nullable LNTableModelLocaleChangeHandler localChangeHandler;

  /**
   * Initializes the table model with localization support.
   */
  public AbstractLNTableModel() {
    this(true);
  }

  /**
   * Initializes the table model.
   * 
   * @param assignToLocaleManager If true, the table model is connected to the locale manager and automatically notified of the change of the locale to update
   * itself.
   */
  protected AbstractLNTableModel(boolean assignToLocaleManager) {
    if (assignToLocaleManager) {
      // The locale manager keeps only a weak reference, so registering here does not keep the
      // model alive.
      UILocaleManager.getInstance().addLocalizableWeakReference(this);
    }
    // The listener list is created after the locale registration, and getEventListeners guards
    // against it still being null.
    this.eventListeners = new EventListenerList();
  }

  @Override
  public LNTableCellType getCellType(int row, int col) {
    return null;
  }

  @Override
  public void getSpanning(int row, int col, Dimension span) {
  }

  @Override
  public boolean isBreakableAfterColumn(int column) {
    // by default we allow to always break AFTER a column
    return true;
  }

  @Override
  public boolean isBreakableAfterRow(int row) {
    // by default we allow to always break AFTER a row
    return true;
  }

  @Override
  public String getCellComment(int row, int col, boolean convertToDisplayForm) {
    return null;
  }

  @Override
  public @NotNull Data getToolTip(int row, int col, boolean convertToDisplayForm) {
    return Text.NIL;
  }

  @Override
  public @NotNull Symbol getSymbol(int row, int col) {
    return Symbol.NIL;
  }

  @Override
  public void addTableEditingCellHandler(LNTableEditingCellHandler editingHandler) {
    addEventListener(LNTableEditingCellHandler.class, editingHandler);
  }

  @Override
  public void removeTableEditingCellHandler(LNTableEditingCellHandler editingHandler) {
    removeEventListener(LNTableEditingCellHandler.class, editingHandler);
  }

  @Override
  public void addTableModelListener(final LNTableModelListener handler) {
    addEventListener(LNTableModelListener.class, handler);
  }

  @Override
  public void removeTableModelListener(final LNTableModelListener handler) {
    removeEventListener(LNTableModelListener.class, handler);
  }

  @Override
  public void setDataItems(DataItem[] dataItems) {
    boolean itemsChanged = false;
    for (int i = 0; i < dataItems.length; i++) {
      DataItem item = dataItems[i];
      // Every item is applied even after one has changed; the flag only decides whether one change
      // event is fired.
      if (setDataItem(item.getRow(), item.getColumn(), item.getValue())) {
        itemsChanged = true;
      }
    }
    // A batch in which no item actually changed fires no event, and a batch with changes fires
    // exactly one.
    if (itemsChanged) {
      // notify listeners of the data change
      handleDataItemsChanged();
    }
  }

  /**
   * Notifies the listeners of a total reset of this model.
   */
  public void refresh() {
    fireTableTotalReset();
  }
  
  /**
   * Registers a handler for the currently set table model or <code>null</code>.
   * 
   * @param localChangeHandler the table model locale change handler.
   */
  public final void setLocalChangeHandler(@Nullable LNTableModelLocaleChangeHandler localChangeHandler) {
    this.localChangeHandler = localChangeHandler;
  }

  @Override
  public void localeChanged() {
    localeChanged(LNTableModelLocaleChangeAction.FIRE_DATA_CHANGED);
  }

  /**
   * Sets a new data item at the given position in the table.
   * 
   * @param row The given row.
   * @param column The given column.
   * @param value The new value of the data item.
   * @return true if the item has actually been set.
   */
  protected abstract boolean setDataItem(int row, int column, Object value);

  /**
   * Fires the change event to the table and calls the appropriate handlers
   */
  protected void handleDataItemsChanged() {
    fireTableDataChanged();
  }
  
  /**
   * Fires a table model event to all listeners.
   * 
   * @param event The table model event.
   */
  protected void fireModelChanged(LNTableModelEvent event) {
    // The listeners are iterated over a snapshot set, so listeners may add or remove themselves
    // during notification.
    for (LNTableModelListener listener : getEventListeners(LNTableModelListener.class)) {
      listener.modelChanged(event);
    }
  }

  /**
   * Tries to commit editing of the cell - if editing the cell.
   */
  protected void commitIfEditing() {
    for (LNTableEditingCellHandler editingHandler : getEventListeners(LNTableEditingCellHandler.class)) {
      editingHandler.commitIfEditing();
    }
  }

  /**
   * Aborts editing of the cell - if editing the cell.
   */
  protected void abortIfEditing() {
    for (LNTableEditingCellHandler editingHandler : getEventListeners(LNTableEditingCellHandler.class)) {
      editingHandler.abortIfEditing();
    }
  }
  
  /**
   * Resets the table model's text to the currently set locale.
   * 
   * @param defaultAction Default action to take if no {@link LNTableModelLocaleChangeHandler} available.
   */
  protected final void localeChanged(@NotNull LNTableModelLocaleChangeAction defaultAction) {
    // A registered handler decides the action; without a handler the given default action is used.
    // The default action is passed on to apply in both cases.
    LNTableModelLocaleChangeAction action = localChangeHandler == null ? defaultAction : localChangeHandler.localeChanged();
    action.apply(this, defaultAction);
  }

  /**
   * Notify the listeners of a total reset of this model.
   */
  protected void fireTableTotalReset() {
    // Event type 1 is the total reset; listeners tell resets, data changes (2), column widths (3)
    // and row heights (4) apart by this code.
    fireModelChanged(new LNTableModelEvent(this, LNTableModelEvent.TOTAL_RESET));
  }

  /**
   * Notify the listeners of a data change of this model.
   */
  protected void fireTableDataChanged() {
    fireModelChanged(new LNTableModelEvent(this, LNTableModelEvent.TABLE_DATA_CHANGED));
  }

  /**
   * Notify the listeners of a total reset of this model.
   * 
   * @param reason The reason for the change.
   */
  protected void fireTableTotalReset(byte reason) {
    // Same as the total reset above, but the event also carries the reason byte.
    fireModelChanged(new LNTableModelEvent(this, LNTableModelEvent.TOTAL_RESET, reason));
  }

  /**
   * Notify the listeners of a data change of this model.
   * 
   * @param reason The reason for the change.
   */
  protected void fireTableDataChanged(byte reason) {
    fireModelChanged(new LNTableModelEvent(this, LNTableModelEvent.TABLE_DATA_CHANGED, reason));
  }

  /**
   * Notify the listeners of a change of the column widths of this model.
   */
  protected void fireTableColumnWidthChanged() {
    fireModelChanged(new LNTableModelEvent(this, LNTableModelEvent.TABLE_COLUMN_WIDTH_CHANGED));
  }

  /**
   * Notify the listeners of a change of the row height of this model.
   */
  protected void fireTableRowHeightChanged() {
    fireModelChanged(new LNTableModelEvent(this, LNTableModelEvent.TABLE_ROW_HEIGHT_CHANGED));
  }

  /**
   * Adds an event listener to the list of notified event listeners.
   *
   * @param <T>
   * @param eventListenerClass
   * @param eventListener
   */
  protected <T extends EventListener> void addEventListener(Class<T> eventListenerClass, T eventListener) {
    eventListeners.add(eventListenerClass, eventListener);
  }

  /**
   * Removes an event listener from the list of notified event listeners.
   *
   * @param <T>
   * @param eventListenerClass
   * @param eventListener
   */
  protected <T extends EventListener> void removeEventListener(Class<T> eventListenerClass, T eventListener) {
    eventListeners.remove(eventListenerClass, eventListener);
  }
  
  /**
   * Returns the list of registered event listeners of the specified class.
   *
   * @param <T>
   * @param eventListenerClass
   * @return The list of notified event listeners of the specified class.
   */
  protected final <T extends EventListener> Set<T> getEventListeners(Class<T> eventListenerClass) {
    // This guard covers calls made before the constructor has created the list, for example from a
    // subclass hook.
    if (this.eventListeners == null) {
      return Collections.emptySet();
    }
    // A LinkedHashSet keeps registration order and drops a listener that was registered twice, so
    // each listener is notified only once.
    Set<T> listeners = new LinkedHashSet<T>();
    Collections.addAll(listeners, this.eventListeners.getListeners(eventListenerClass));
    return listeners;
  }
}
