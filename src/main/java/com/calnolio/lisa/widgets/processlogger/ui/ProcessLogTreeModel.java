/*
 * Adapts a tree of process log elements to a tree-table view. Tree navigation is passed to
 * ProcessLogElement together with the cumulative flag, and getDataItem maps each column index to a
 * value built from an element's start time, duration, overhead, progress or debug details. The
 * cumulative flag also decides whether six or four columns are shown, and setCumulative changes it
 * and then fires a full reset. Cells in the details column act as single-click hyperlinks that
 * open a text dialog. When protection is on, a password prompt comes first, and the accepted hash
 * is cached in a static field shared by every instance.
 */
package com.calnolio.lisa.widgets.processlogger.ui;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;
import com.calnolio.lisa.security.SecurityKeys;
import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.dialogs.LNOneInputPasswordDialogCreator;
import com.calnolio.lisa.widgets.dialogs.LNTextAreaDialogCreator;
import com.calnolio.lisa.widgets.processlogger.LogElement;
import com.calnolio.lisa.widgets.processlogger.LogElementType;
import com.calnolio.lisa.widgets.processlogger.ProcessLogElement;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel;
import com.calnolio.lisa.widgets.treetable.ColumnLabelRow;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableUserInteractionEvent;
import com.calnolio.lisa.widgets.treetable.NodeFormatModel;

import java.util.concurrent.TimeUnit;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.time.TimeUtil;
import ln.base_data.time.period.TimeMS;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.result.ResultMap;

class ProcessLogTreeModel extends AbstractLNTreeTableViewModel
{
  /**
   * Column indices are consecutive from 0. Without cumulative mode only indices 0 to 3 are shown,
   * so the duration and details columns appear only in cumulative mode.
   */
  private static final int DESCRIPTION_COLUMN = 0;
  private static final int TIME_COLUMN = DESCRIPTION_COLUMN + 1;
  private static final int TOTAL_DURATION_COLUMN = TIME_COLUMN + 1;
  private static final int PROGRESS_COLUMN = TOTAL_DURATION_COLUMN + 1;
  private static final int DURATION_COLUMN = PROGRESS_COLUMN + 1;
  private static final int DETAILS_COLUMN = DURATION_COLUMN + 1;
  /**
   * Holds the hash from the last accepted password dialog. Because it is static, one correct entry
   * lets any instance skip the prompt for elements whose expected hash equals it.
   */
  private static PasswordHash sessionPassword = null;
  
  private boolean cumulative;
  private boolean passwordProtected;

  ProcessLogTreeModel(ProcessLogElement rootElement, boolean cumulative, boolean passwordProtected)
  {
    super(rootElement);
    this.cumulative = cumulative;
    this.passwordProtected = passwordProtected;
  }

  /*
   * TreeModel interface
   */

  @Override
  public Object getParent(Object node)
  {
    return ((LogElement) node).getParent();
  }

  /**
   * Only ProcessLogElement nodes have children, so a plain LogElement gets null here, 0 from
   * getChildCount and -1 from getIndexOfChild, and isLeaf treats it as a leaf.
   */
  @Override
  public Object getChild(Object node, int index)
  {
    if (!(node instanceof ProcessLogElement))
    {
      return null;
    }
    return ((ProcessLogElement) node).getChild(index, cumulative);
  }

  @Override
  public int getChildCount(Object node)
  {
    if (!(node instanceof ProcessLogElement))
    {
      return 0;
    }
    return ((ProcessLogElement) node).getChildCount(cumulative);
  }

  @Override
  public int getIndexOfChild(Object node, Object child)
  {
    if (!(node instanceof ProcessLogElement))
    {
      return -1;
    }
    return ((ProcessLogElement) node).getIndexOfChild((LogElement) child, cumulative);
  }

  @Override
  public boolean isLeaf(Object node)
  {
    return getChildCount(node) == 0;
  }

  /*
   * TreeTableModel interface
   */

  @Override
  public Object getDataItem(Object node, int column)
  {
    LogElement element = (LogElement) node;
    switch (column)
    {
      case DESCRIPTION_COLUMN:
        // return the LogElement itself
        return element;
      // Timeless process elements show an empty cell. Otherwise the legacy long start time is
      // turned into UTC and then into a local time of day.
      case TIME_COLUMN:
        // time of day
        if (element instanceof ProcessLogElement && ((ProcessLogElement) element).isTimeless())
          return null;
        return TimeUtil.legacyLongToUTC(element.getStartTime()).toLocalDateTime().getTimeOfDay();
      case TOTAL_DURATION_COLUMN:
        // Total duration (incl. child elements)
        if (element instanceof ProcessLogElement)
        {
          ProcessLogElement e = (ProcessLogElement) element;
          if (e.isTimeless())
            return null;
          return toTimeMS(e.getDuration());
        }
        else
        {
          // A plain LogElement shows a total duration only when it is of type STOP.
          if(element.getType() == LogElementType.STOP)
            return toTimeMS(element.getDuration());
          else
            return null;
        }
      case DURATION_COLUMN:
        // Duration of execution
        if (element instanceof ProcessLogElement)
        {
          ProcessLogElement e = (ProcessLogElement) element;
          if (e.isTimeless())
            return null;
          // Execution time is the total minus overhead. For example, a duration of 5000 ms with
          // 1200 ms overhead shows 3800 ms.
          return toTimeMS(e.getDuration() - e.getOverhead());
        }
        else
        {
          if(element.getType() == LogElementType.STOP)
            return toTimeMS(element.getDuration() - element.getOverhead());
          else
            return null;
        }
      case PROGRESS_COLUMN:
        // Progress value
        return element instanceof ProcessLogElement ? ((ProcessLogElement) element).getProgress() : null;
      case DETAILS_COLUMN:
        // Details link
        if (!element.getDebugDetails().isNIL())
          return UIText.DE("Mehr...");
        return Text.NIL;
      default:
        throw new IllegalStateException("snh: " + column);
    }
  }

  /**
   * Splits milliseconds into hours, minutes, seconds and milliseconds by subtracting each whole
   * unit in turn. For example, 3,723,004 ms gives 1 h, leaving 123,004; then 2 min, leaving 3,004;
   * then 3 s and 4 ms.
   */
  private TimeMS toTimeMS(long millis)
  {
    long theRest = millis;
    long hours = TimeUnit.MILLISECONDS.toHours(theRest);
    theRest = theRest - TimeUnit.HOURS.toMillis(hours);
    long minutes = TimeUnit.MILLISECONDS.toMinutes(theRest);
    theRest = theRest - TimeUnit.MINUTES.toMillis(minutes);
    long seconds = TimeUnit.MILLISECONDS.toSeconds(theRest);
    theRest = theRest - TimeUnit.SECONDS.toMillis(seconds);
    long milliseconds = theRest; 
    
    return TimeMS.valueOf((int)hours, (int)minutes, (int)seconds, (int)milliseconds);
  }

  /**
   * The model is read-only, so any attempt to edit a cell fails.
   */
  @Override
  protected boolean setDataItem(Object node, int column, Object value)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getColumnCount()
  {
    // Six columns cover indices 0 to 5. Four columns hide DURATION_COLUMN and DETAILS_COLUMN
    // because those are the highest indices.
    return cumulative ? 6 : 4;
  }

  @Override
  public int getColumnLabelRowCount()
  {
    return 1;
  }

  /**
   * There is a single label row, so the row argument is not used.
   */
  @Override
  public Object getColumnLabel(int row, int column)
  {
    switch (column)
    {
      case DESCRIPTION_COLUMN:
        return UIText.DE("Beschreibung");
      case TIME_COLUMN:
        return UIText.DE("Zeit");
      case TOTAL_DURATION_COLUMN:
        return UIText.DE("Gesamtdauer");
      case DURATION_COLUMN:
        return UIText.DE("Dauer der Ausf\u00fchrung");
      case PROGRESS_COLUMN:
        return UIText.DE("Fortschritt");
      case DETAILS_COLUMN:
        return UIText.DE("Details");
      default:
        throw new IllegalStateException("snh: " + column);
    }
  }

  @Override
  public boolean isSingleClickInteractable(LNTreeTableCell cell)
  {
    return isDetailsAvailable(cell.getNode(), cell.getColumn());
  }

  @Override
  public void userInteracted(LNTreeTableUserInteractionEvent event)
  {
    // Only the pre-select click is handled. The event is consumed only after the clicked cell
    // proves to be a details link, so all other clicks keep their normal selection behaviour.
    if (event.getType() != LNTreeTableUserInteractionEvent.PRE_SELECT_CLICK)
    {
      return;
    }

    LNTreeTableCell interactedCell = event.getTreeTableContext().getInteractedCell();
    if (!isSingleClickInteractable(interactedCell))
    {
      return;
    }

    event.consume();
    LogElement element = (LogElement) interactedCell.getNode();
    UIContext uiContext = event.getTreeTableContext().getUIContext();

    // check password protection
    if (passwordProtected)
    {
      // A null hash means the element needs no password, so the dialog opens directly.
      PasswordHash realPassword = element.getDebugDetailsPassword();
      
      // a default password is replaced by the alias password
      if (realPassword != null && realPassword.matches(SecurityKeys.DEFAULT_KEY))
      {
        realPassword = PasswordHashes.fromRawBytes(SecurityKeys.ALIAS_KEY);
      }
      
      // The prompt is skipped when the cached session hash equals the expected one. The dialog
      // receives the expected hash and the wrong-password message.
      if (realPassword != null && !(sessionPassword != null && sessionPassword.equals(realPassword)))
      {
        ResultMap rm =
            LNOneInputPasswordDialogCreator.showDialog(resolveWindow(event, uiContext), uiContext,
                (Data) UIText.DE("Kennwortschutz"),
                (Data) UIText.DE("Die Anzeige der Information ist kennwortgesch\u00fctzt."),
                (Data) UIText.DE("Bitte geben Sie das Kennwort ein, um diese Information anzuzeigen:"),
                realPassword, (Data) UIText.DE("Das Kennwort ist nicht korrekt!"));
        // Cancelling leaves the cached hash unchanged and shows no details.
        if (rm.wasDialogCanceled())
        {
          return;
        }

        // Caches the entered hash so later clicks on elements with the same expected hash open
        // without a prompt.
        sessionPassword = (PasswordHash) rm.get("enteredPassword");
      }
    }

    // open the dialog
    showDetailsDialog(event, element, uiContext);
  }

  /**
   * A reset is needed because both the child lists and the column count depend on this flag.
   */
  void setCumulative(boolean cumulative)
  {
    this.cumulative = cumulative;
    fireTreeTableTotalReset();
  }

  boolean isRootStopped()
  {
    // The cast holds because the constructor only accepts a ProcessLogElement as root.
    return ((ProcessLogElement) getRoot()).isStopped();
  }

  LNTreeTableFormatModel createFormatModel()
  {
    return new ProcessLogFormatModel();
  }

  /**
   * Formats description cells of MONOSPACED elements in Courier New and details cells as
   * hyperlinks. All other cells get the base node format.
   */
  private class ProcessLogFormatModel extends NodeFormatModel
  {
    /**
     * Cloned so that later changes stay local instead of touching the factory's shared format.
     */
    private final LNCellFormat hyperlinkFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_HYPERLINK.cloneFormat();
    private final LNCellFormat monospacedFormat = new LNCellFormat();
    
    ProcessLogFormatModel()
    {
      super(false, false, false, 10, 0.0);
      // Gives the description column a weight of 1.0 for column adjusting, while the constructor's
      // default weight is 0.0.
      setColumnAdjustingWeight(DESCRIPTION_COLUMN, 1.0);
      monospacedFormat.setFont(LookAndFeel.FONT_COURIER_NEW);
    }

    @Override
    public LNCellFormat getCellFormat(Object node, int column, boolean rowSelected)
    {
      LNCellFormat format = super.getCellFormat(node, column, rowSelected);
      if (column == DESCRIPTION_COLUMN && ((LogElement) node).getType() == LogElementType.MONOSPACED)
      {
        // The monospaced format replaces the base format entirely rather than being merged with
        // it.
        return monospacedFormat;
      } else if (isDetailsAvailable(node, column))
      {
        if (format != null)
        {
          // The base format is cloned before the hyperlink settings are applied, so the original
          // is not modified. When there is no base format, the hyperlink format itself is
          // returned.
          format = format.cloneFormat();
          format.init(hyperlinkFormat);
        } else
        {
          format = hyperlinkFormat;
        }
      }
      return format;
    }
  }

  /**
   * The dialog's parent depends on the context type: a DefaultUIContext supplies its XWindow, and
   * any other context supplies the tree-table context's UI container.
   */
  private void showDetailsDialog(LNTreeTableUserInteractionEvent event, LogElement element, UIContext uiContext)
  {
    if(uiContext instanceof DefaultUIContext)
    {
      LNTextAreaDialogCreator.showDialog(uiContext.getXWindow(), uiContext,
          (Data) UIText.DE("Details"),
          DisplayDataFormatContextManager.toDisplayString(element.getDebugDetails()));
    }
    else
    {
      LNTextAreaDialogCreator.showDialog(event.getTreeTableContext().getUIContext().getUiContainer(), uiContext,
          (Data) UIText.DE("Details"),
          DisplayDataFormatContextManager.toDisplayString(element.getDebugDetails()));
    }
  }

  /**
   * Chooses the password dialog's owner window the same way showDetailsDialog chooses its parent.
   */
  private XWindow resolveWindow(LNTreeTableUserInteractionEvent event, UIContext uiContext)
  {
    if(uiContext instanceof DefaultUIContext)
      return uiContext.getXWindow();
    else
      return event.getTreeTableContext().getUIContext().getXWindow();
  }

  /**
   * True only for the details column of an element whose debug details are not NIL. That column
   * exists only in cumulative mode.
   */
  private boolean isDetailsAvailable(Object node, int column)
  {
    // Label rows are excluded before the node is cast to LogElement.
    return !(node instanceof ColumnLabelRow) && column == DETAILS_COLUMN
        && !((LogElement) node).getDebugDetails().isNIL();
  }
}
