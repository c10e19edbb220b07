/*
 * Shows an aggregate (sum, average, count, minimum or maximum) of the cells selected in the table
 * that has keyboard focus, as long as that table belongs to the watched window or to a dialog
 * owned by it. Focus changes arrive through propertyChange, which detaches the previous table and
 * attaches the new one as a selection and model listener. Each later change queues recalculate on
 * the event thread, which reads the selected values and sends the result to the StatusListener.
 * The status it sends names this object as its callback, so a popup on the status offers the
 * functions to choose from. The window is held only weakly, and once it is gone the next focus
 * change unregisters everything.
 */
package com.calnolio.lisa.applicationframe.statusbar;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.status.Status;
import com.calnolio.lisa.util.status.StatusListener;
import com.calnolio.lisa.widgets.field.FieldContent;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableModel;
import com.calnolio.lisa.widgets.table.LNTableModelEvent;
import com.calnolio.lisa.widgets.table.LNTableModelListener;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;
import com.calnolio.lisa.widgets.table.SelectionVetoException;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.ZeroCapableNumber;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.FocusManager;
import javax.swing.JComponent;

import ln.base_data.i18n.UIText;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.TextBlock;
import ln.base_data.time.TimeUtil;
import ln.base_data.time.point.TimeOfDay;
import ln.base_log.Logger;
import ln.base_util.FormatUtil;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Zeigt in der Statusleiste Zwischensummen, Durchschnittswerte, Maxima etc. von selektierten Zellen einer Tabelle an.
 *
 */
public class Accumulater implements PropertyChangeListener, LNTableSelectionListener, LNTableModelListener, Status.Callback {

  /**
   * Codes for the aggregation functions, stored in `function` and given to AggregateAction;
   * functionLabel needs a case for each code, or it throws IllegalStateException.
   */
  private static final byte SUM = 1;
  private static final byte COUNT = 2;
  private static final byte AVERAGE = 3;
  private static final byte MIN = 4;
  private static final byte MAX = 5;              // wenn neue Funktionen hinzukommen, functionLabel anpassen!

  /**
   * Receives every computed status; release sets it to null.
   */
  private StatusListener listener;
  /**
   * Table being observed, or null; attachTable and detachTable keep this field and the listener
   * registrations in step, so at most one table is observed at a time.
   */
  private LNTable table;
  /**
   * Weak because this object stays registered at the global focus manager; when the reference is
   * cleared, the next focus change calls release.
   */
  private WeakReference<XWindow> windowRef;
  /**
   * Current function, SUM by default; only AggregateAction.execute changes it, and the value
   * survives table changes.
   */
  private byte function = SUM;
  private final UIContext uiContext;

  
  /**
   * @param window
   * @param listener
   * @param uiContext
   */
  public Accumulater(XWindow window, StatusListener listener, UIContext uiContext) {
    this.uiContext = uiContext;
    
    windowRef = new WeakReference<>(window);
    this.listener = listener;
    
    //Auf Fokuswechsel hören:
    FocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", this);
  }

  //
  // PropertyChangeListener
  //

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Detach before looking at the new focus owner, so moving focus to a non-table or to a foreign
    // window stops observation of the old table.
    detachTable();
    
    final XWindow window = windowRef.get();
    // When the window has been collected, clear the status and unregister for good; this object
    // does nothing further afterwards.
    if(window == null) { //fenster endgültig weg?
      clearStatus();
      release();
      return;
    }
    
    
    Object component = evt.getNewValue();
    // A null new owner leaves the status as it is; any non-null owner clears it before a table may
    // be attached again below.
    if(component != null) {
      clearStatus();
    }
    if(!(component instanceof LNTable)) {
      return;
    }
    
    LNTable table = (LNTable) component;
    
    // Walks from the table's window up through dialog owners, so a table in a dialog owned by the
    // watched window, directly or through further dialogs, is accepted; the walk stops at a null
    // window or at the first window that is not an XDialog.
    for(XWindow candidateWindow = table.getXWindowOrNull(); true; candidateWindow = ((XDialog)candidateWindow).getOwner()) {
      
      if(candidateWindow == null) {
        break;
      }
      
      if(candidateWindow == window) {
        attachTable(table);
        return; //aktive Komponente gehört in mein aktives Fenster.
      }
      
      
      if(!(candidateWindow instanceof XDialog)) {
        break;
      }
      
    }
    
  }

  //
  // LNTableSelectionListener
  //

  @Override
  public void selectionWillChange(LNTableSelectionEvent e) throws SelectionVetoException {
    //Vor der Änderung ist nichts zu tun.
  }

  @Override
  public void selectionChanged(LNTableSelectionEvent e) {
    // Selection and model events only queue a recalculation rather than computing inside the
    // listener callback.
    scheduleRecalculate();
  }
  
  //
  // LNTableModelListener
  //

  @Override
  public void modelChanged(LNTableModelEvent e) {
    scheduleRecalculate();
  }

  //
  // Status.Callback
  //

  /**
   * @see Status
   */
  @Override
  public void interacted(Status.Interaction interaction) {
    // With no observed table there is nothing to aggregate, so no popup is shown.
    if(table == null) {
      return;
    }
    
    
    // The popup is built anew on each interaction, so the checkbox of the current function is the
    // one marked (see AggregateAction).
    UserActionList list = new UserActionList();
    
    list.add(new AggregateAction(SUM));
    list.add(new AggregateAction(AVERAGE));
    list.add(new AggregateAction(COUNT));
    list.add(new AggregateAction(MIN));
    list.add(new AggregateAction(MAX));
    
    // The interaction's component is cast to JComponent, and the popup opens at the mouse position
    // reported with the interaction.
    PopupManager.showPopup(list, (JComponent)interaction.getComponent(), interaction.getMouseX(), interaction.getMouseY(), false);
  }
  
  /**
   * Replaces the shown text with the shared DONE_NO_ERROR status.
   */
  private void clearStatus() {
    listener.statusChanged(Status.DONE_NO_ERROR_STATUS);
  }

  //
  //
  //


  private void attachTable(LNTable table) {
    // Tables with single selection are not observed, so no sum is shown for them.
    if(table.getSelectionModel().getSelectionPolicy() == LNTableSelectionModel.SELECT_SINGLE) {
      return;
    }
    
    // Single-selection tables have returned above, so only tables that allow multi-cell selection
    // get here.
    this.table = table;
    
    //Auf Selektions- und Modelländerungen hören:
    this.table.getSelectionModel().addSelectionListener(this);
    this.table.getModel().addTableModelListener(this);
    
    // Shows the aggregate for a selection that already exists when the table gains focus.
    scheduleRecalculate();
  }

  /**
   * Does nothing without a table; otherwise both listeners are removed before the reference is
   * dropped, so the old table stops sending events.
   */
  private void detachTable() {
    if(table != null) {
      table.getSelectionModel().removeSelectionListener(this);
      table.getModel().removeTableModelListener(this);
      table = null;
    }
  }

  /**
   * recalculate reads `table` when it runs, so a table detached in between produces a cleared
   * status.
   */
  private void scheduleRecalculate() {
    //Neuberechnung später im Event-Thread:
    LNSwingUtilities.invokeLater(this::recalculate);
  }

  /**
   * One pass over the selected values counts all items and gathers sum, minimum, maximum and
   * decimals for numbers and for times of day separately; then one branch builds the message for
   * the chosen function.
   */
  private void recalculate() {
    if(table == null) {
      clearStatus();
      return;
    }
    
    try {
    
      // itemCount counts every selected value, text and empty cells included; doubleCount and
      // timeCount count only numbers and times of day.
      int itemCount = 0;
      int doubleCount = 0;
      double sum = 0;
      double min = Double.POSITIVE_INFINITY;
      double max = Double.NEGATIVE_INFINITY;
      // -1 means no number seen yet; it grows to the largest decimals of any number, capped at 5:
      // numbers with 2 and 7 decimals give 5.
      int doubleDecimals = -1;
   
      
      int timeCount = 0;
      long timeSum = 0;
      long timeMin = Long.MAX_VALUE;
      long timeMax = Long.MIN_VALUE;
      
      
      int formulaCount = 0;
      String formula = null;
      
      
      Map<LNTableCell, Object> cellMap = collectSelectedValues();
  
      
      for(Object value : cellMap.values()) {
        itemCount += 1;
  
        // Field contents are unwrapped to their edit value before the type test, so a field
        // holding a number counts as a number.
        Object result = (value instanceof FieldContent) ? ((FieldContent)value).getEditValue() : value;
        
        if(result instanceof ZeroCapableNumber) {
  
          ZeroCapableNumber zeroCapableNumber = (ZeroCapableNumber)result;
          
          doubleCount += 1;
          double doubleValue = zeroCapableNumber.doubleValue();
          sum += doubleValue;
          min = Math.min(min, doubleValue);
          max = Math.max(max, doubleValue);
          
          int decAdd = zeroCapableNumber.getDecimals();
          doubleDecimals = Math.max(doubleDecimals, decAdd);
          
          //Höchstens 5 Nachkommastellen anzeigen.
          doubleDecimals = Math.min(5, doubleDecimals);
          
        } else if(result instanceof TimeOfDay) {
  
          TimeOfDay time = (TimeOfDay)result;
          
          timeCount += 1;
          // Times are summed and compared as seconds of the day; the display code below turns them
          // back into hours, minutes and seconds.
          long timeSeconds = TimeUtil.getTotalSeconds(time);
          timeSum += timeSeconds;
          timeMin = Math.min(timeMin, timeSeconds);
          timeMax = Math.max(timeMax, timeSeconds);
        }
      }
      
  
      UITextBlockGlobalBuilder doneMessageBuilder = UITextBlockGlobalBuilder.create();
      
      
      // COUNT applies to every selected value; the other functions use numbers when more than one
      // was selected, otherwise times when more than one, so with 2 numbers and 3 times the
      // numbers win, and a single value yields an empty message.
      if(function == COUNT) {
        if(itemCount > 1) {
          doneMessageBuilder.append(functionLabel(function));
          doneMessageBuilder.append(" = ");
          doneMessageBuilder.append(new FormattedNumber(itemCount, 0, true).toData());
        }
  
      } else if(doubleCount > 1) {
        double result;
        switch(function) {
          case SUM : result = sum; break;
          // The average divides by the count of numbers only: 1, 2 and a text cell give 1.5.
          case AVERAGE : result = sum / doubleCount; break;
          case MIN : result = min; break;
          case MAX : result = max; break;
          default : throw new IllegalStateException("snh!");
        }
        doneMessageBuilder.append(functionLabel(function));
        doneMessageBuilder.append(" = ");
        doneMessageBuilder.append(new FormattedNumber(result, doubleDecimals, true).toData());
        
      } else if(timeCount > 1) {
        
        long result;
        switch(function) {        
          case SUM : result = timeSum; break;
          // Rounded to whole seconds: 3600 and 3601 average 3600.5, which rounds to 3601.
          case AVERAGE : result = Math.round((double)timeSum / timeCount); break;
          case MIN : result = timeMin; break;
          case MAX : result = timeMax; break;
          default : throw new IllegalStateException("snh!");
        }
        
        
        // Splits seconds into parts: 3725 gives 1 hour, 5 seconds and (3725 - 3600 - 5) / 60 = 2
        // minutes, shown as 1:02:05 h; seconds are left out when zero, so 5400 shows 1:30 h.
        int resultHours = (int)result / 60 / 60;
        int resultSeconds = (int)result %60;
        int resultMinutes = (int)(result - resultHours * 60 * 60 - resultSeconds) / 60;
        
        if(doneMessageBuilder.toUITextBlock().isNIL()) {
          doneMessageBuilder.append(functionLabel(function));
          doneMessageBuilder.append(" = ");
        } else {
          doneMessageBuilder.append(", ");
        }
        doneMessageBuilder.append(String.valueOf(resultHours));
        doneMessageBuilder.append(":");
        doneMessageBuilder.append(FormatUtil.right("00" + resultMinutes, 2));
        if(resultSeconds != 0) {
          doneMessageBuilder.append(":");
          doneMessageBuilder.append(FormatUtil.right("00" + resultSeconds, 2));
        }
        doneMessageBuilder.append(" h");
      
      } else if(formulaCount == 1) {
        doneMessageBuilder.append(UIText.DE("Formel"));
        doneMessageBuilder.append(" = ");
        doneMessageBuilder.append(formula);
      }
  
  
      // The status is sent even when the message is empty, so the callback stays attached for the
      // function popup.
      listener.statusChanged(new Status(doneMessageBuilder.toUITextBlock(), this));
    
    } catch(RuntimeException ex) {
      // Any runtime failure is logged with the selection ranges and model sizes, and the status is
      // cleared so no stale value stays visible.
      Logger.fatal(TextBlock.safeValueOf("Exception while Accumulating\n" + describeSelection()), ex);
      clearStatus();

    }
    
  }

  /**
   * Liest die Werte der selektierten Zellen, bei Beschriftungszellen die Spalten- bzw. Zeilenbeschriftung.
   */
  private Map<LNTableCell, Object> collectSelectedValues() {
    
    // A null selection gives an empty map, which leads to an empty message.
    LNTableSelection selection = table.getSelectionModel().getSelection();
    if(selection == null) {
      return Collections.emptyMap();
    }
    LNTableModel model = table.getModel();
    
    Map<LNTableCell, Object> result = new HashMap<>();
    // A negative row marks a column-label row and a negative column a row-label column; cells
    // where both are negative are skipped, and label cells contribute their label text as the
    // value.
    for(LNTableSelection.CellIterator celliterator = selection.selectedCellIterator(table); celliterator.hasNext();) {
      LNTableCell cell = celliterator.nextCell();
      
      int row = cell.getRow();
      int column = cell.getColumn();
      
      Object item;

      if(row < 0 && column < 0) {
        continue;
      }

      if(row < 0){
        item = model.getColumnLabel(row, column);
      result.put(cell, item);
        
      } else if(column < 0){
        item = model.getRowLabel(row, column);
      result.put(cell, item);
        
      } else {
        item = model.getDataItem(row, column);
      result.put(cell, item);
      
      }
    }
    
    return result;
  }

  /**
   * Builds the diagnostic text for the log: each selection range plus the model's row, column and
   * label counts.
   */
  private String describeSelection() {
    StringBuilder builder = new StringBuilder("Selection:\n\n");

    LNTableSelection selection = table.getSelectionModel().getSelection();
    if(selection == null) {
      builder.append("No selection.\n");
    }
    else 
    for(int rangeIndex = 0; rangeIndex < selection.getRangeCount(); rangeIndex++) { 
      builder.append(selection.getRangeAt(rangeIndex)).append("\n");
    }

    builder.append("\nTableModel:\n");
  
    builder.append("ColumnCount: ").append(table.getModel().getColumnCount()).append("\n");
    builder.append("RowCount:    ").append(table.getModel().getRowCount()).append("\n");
    builder.append("ColumnLabelRowCount: ").append(table.getModel().getColumnLabelRowCount()).append("\n");
    builder.append("RowLabelColumnCount: ").append(table.getModel().getRowLabelColumnCount()).append("\n");
          
    return builder.toString();
    
  }

  /**
   * Runs only after the window is gone: removes the focus listener and clears the status once more
   * while the listener is still set.
   */
  private void release() {
    FocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("focusOwner", this);
    clearStatus();
    
    table = null;
    listener = null;
  }
  

  /**
   * One checkbox entry of the function popup; its selected state is fixed when built, which works
   * because interacted builds a fresh list each time.
   */
  private class AggregateAction extends AbstractUserAction {
    private byte function;
    
    private AggregateAction(byte function) {
      super(uiContext, functionLabel(function));
      setCheckBox(true);
      setSelected(Accumulater.this.function == function);
      this.function = function;
    }
    
    //
    // UserAction
    //
    
    @Override
    protected void execute(ActionEvent e) {
      // Writes the outer class's function, then recomputes so the new function shows at once.
      Accumulater.this.function = function;
      scheduleRecalculate();
    }
    
  }

  /**
   * Label for a function code, used both in the popup entries and as the prefix of the status
   * message; unknown codes throw.
   */
  @NotNull
  private static UIText functionLabel(byte function) {
    switch(function) {
      case SUM : return UIText.DE("Summe");
      case COUNT : return UIText.DE("Anzahl");
      case AVERAGE : return UIText.DE("Mittelwert");
      case MIN : return UIText.DE("Min");
      case MAX : return UIText.DE("Max");
    }
    throw new IllegalStateException("snh!");
  }
  
}
