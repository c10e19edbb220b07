/*
 * Displays the running task's text and progress in a status label and a progress bar; it also
 * hosts extra components, an optional memory monitor, a log analyzer button and two language
 * buttons. Statuses arrive through statusChanged, and only an in-progress status is displayed and
 * kept. Any other type blanks the bar and, when it has a done message, opens an information or
 * error dialog. While a status is kept, a popup trigger released on the bar is passed to that
 * status's callback as a popup interaction.
 */
package com.calnolio.lisa.applicationframe.statusbar;

import com.calnolio.lisa.locale.UILanguageStatusBarButtonPanelModel;
import com.calnolio.lisa.panelwidgets.AbstractUserActionListButtonPanelModel;
import com.calnolio.lisa.panelwidgets.PanelUserActionListButton;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.status.Status;
import com.calnolio.lisa.util.status.StatusListener;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNProgressBar;
import com.calnolio.lisa.widgets.MemoryMonitorComponent;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.borders.DebugColorHelper;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.Box;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.SystemUtil;

/**
 * Kann Informationen und Meldungen über ein aktuell laufendes Task darstellen.
 * Zeigt optional einen Memory-Monitor an.
 * 
 *
 */

public class StatusBar extends InnerFormPanel implements StatusListener {

  //
  // Instanzvariablen
  //
  
  protected final FormLayout layout = FormLayout.create(this, FormGap.MINOR_GAP, false);
  
  private ScaledTextLabel statusLabel = new ScaledTextLabel();
  private LNProgressBar progressBar = new LNProgressBar();
  private MemoryMonitorComponent memoryMonitor = new MemoryMonitorComponent();
  private InnerFormPanel buttonPanel = new InnerFormPanel();
  private HorizontalFormFlowLayout buttonFlowLayout = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);

  /**
   * Assigned in buildLayout during construction; its model is supplied later through
   * setModelLocaleButtonModel.
   */
  protected PanelUserActionListButton modelLocaleStatusBarButton;
  
  /**
   * Status shown while a task runs, or null after clearStatus; the popup listener reads it.
   */
  private Status status;
  private UIContext uiContext;
  
  /**
   * Popup triggers are tested on mouse release, and the coordinates passed on are relative to this
   * bar.
   */
  private LNMouseAdapter popupMouseListener = new LNMouseAdapter()
  {
    @Override
    protected void handleMouseReleased(MouseEvent e) {
      // Only statuses with a callback react to the popup trigger.
      if(e.isPopupTrigger() && status != null && status.getCallback() != null) {
        status.getCallback().interacted(new Status.Interaction(Status.Interaction.TYPE_SHOW_POPUP, StatusBar.this, e.getX(), e.getY()));
      }
    }
  };
  
  
  //
  // Konstruktoren
  //

  /**
   * @param uiContext
   */
  public StatusBar(UIContext uiContext) {
    // uiContext must be set before buildLayout, which hands it to the language button's model.
    this.uiContext = uiContext;
    buildLayout();
    addMouseListener(popupMouseListener);
  }
  
  //
  // Implementation von StatusListener
  //
  
  /**
   * @see StatusListener
   */
  @Override
  public void statusChanged(Status status) {
    setStatus(status);
  }
  
  public void setStatus(Status status) {
    
    if(status == null) {
      clearStatus();
      return;
    }
    
    // For an in-progress status the label is visible only when the status has a non-empty done
    // message; for all other types clearStatus hides it again below.
    statusLabel.setVisible(!status.getDoneMessage().isNIL());

    // Stored before the type check; for finished types clearStatus resets it to null right away.
    this.status = status;

    // TYPE_IN_PROGRESS is a running task: text and progress are shown. Any other type ends the task, which
    // blanks the bar and drops the stored status, so later popup triggers are ignored.
    if(status.getStatusType() == Status.TYPE_IN_PROGRESS) {
      statusLabel.setText(status.getStatusText().isNIL() ? Text.valueOf(" ") : status.getStatusText());
      statusLabel.repaint();
      
      progressBar.setProgress(status.getValue(), status.getMaxValue(), status.getProgressText());
      
    } else {
      clearStatus();

      if(status.hasDoneMessage()) {
        showDoneDialog(status);
      }
    }
  }
  
  
  public void setMemoryMonitorVisible(boolean visible) {
    memoryMonitor.setVisible(visible);
  }
  
  
  /**
   * Setzt das Model des Locale-Buttons.
   * @param model
   */
  public void setModelLocaleButtonModel(AbstractUserActionListButtonPanelModel model) {
    modelLocaleStatusBarButton.setModel(model);
  }
  
  /**
   * Extra components are added as further columns of the button panel next to the progress bar.
   */
  public void addAdditionalComponent(Component component) {
    buttonFlowLayout.addColumn(component);
  }
  


  //
  // 
  //

  private void clearStatus() {
    // Empties the label and progress bar and forgets the status, so later popup triggers do
    // nothing.
    statusLabel.setText(Text.NIL);
    statusLabel.setVisible(false);

    progressBar.setProgress(0, 0, Text.NIL);
    
    status = null;
  }

  private void showDoneDialog(Status status) {
    Data doneTitle = status.getDoneTitle();
    Data doneMessage = status.getDoneMessage();
    
    // TYPE_DONE_NO_ERROR messages appear as information; all other finished types appear as errors.
    if(status.getStatusType() == Status.TYPE_DONE_NO_ERROR) {
      
      // The information dialog is parented to the window, while the error dialog below is parented
      // to this panel.
      LNOptionPane.showInformationMessage(getXWindow(), doneTitle, doneMessage);
      
    } else {
      
      LNOptionPane.showErrorMessage(this, doneTitle, doneMessage);
      
    }
  }

  private void buildLayout() {
    memoryMonitor.setVisible(false);
    
    statusLabel.setVisible(false);
    
    UILanguageStatusBarButtonPanelModel model = new UILanguageStatusBarButtonPanelModel(uiContext);
    PanelUserActionListButton button = new PanelUserActionListButton(UIText.DE("Sprache der Benutzeroberfläche"));
    button.setModel(model);

    modelLocaleStatusBarButton = new PanelUserActionListButton(UIText.DE("Sprache des Datenmodells"));
    
    // The left row holds the label at natural width, then a nested row where the progress bar
    // stretches and the button panel keeps its natural width.
    InnerFormPanel leftRow = createRow(false, statusLabel, createRow(true, progressBar, buttonPanel));
    leftRow.setBorder(BorderFactory.getDefaultBorderFactory().createLineBorder(DebugColorHelper.getColor(LookAndFeel.COLOR_BACKGROUND_LIGHT_GREY, Color.orange)));
    
    InnerFormPanel row = createRow(true, leftRow, memoryMonitor);
    
    LNButton logAnalyzerButton = UIController.getInstance().getWarningsController().createShowLogAnalyzerButton();
    // Column 0 holds the stretching status row and is the one shrunk when space is short; columns
    // 1 to 3 hold the log analyzer, UI language and model language buttons, separated by tool bar
    // gaps.
    layout.add(0, 0, row, FormAlignment.HORIZONTAL_FILL);
    layout.add(1, 0, logAnalyzerButton);
    layout.add(2, 0, button);
    layout.add(3, 0, modelLocaleStatusBarButton);
    layout.addColumnToFillIfSpaceAvailable(0);
    layout.setColumnToCrunchIfNecessary(0, 0);
    layout.addRowToFillIfSpaceAvailable(0);
    layout.setHorizontalGapBefore(logAnalyzerButton, FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS);
    layout.setHorizontalGapBefore(button, FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS);
    layout.setHorizontalGapBefore(modelLocaleStatusBarButton, FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS);
    
    // On macOS a 10-pixel horizontal strut is also placed in column 3.
    if(SystemUtil.isMac_OS_X()) {
      layout.add(3, 0, Box.createHorizontalStrut(10));
    }
  }
  
  /**
   * Builds a one-row panel of two cells: fillFirst picks which cell stretches and shrinks when
   * space is short, while the other keeps its width and is aligned west.
   */
  private InnerFormPanel createRow(boolean fillFirst, Component ca, Component cb) {
    final InnerFormPanel row = new InnerFormPanel();
    final FormLayout rowLayout = FormLayout.create(row, FormGap.MINOR_GAP, false);
    rowLayout.add(0, 0, ca, fillFirst ? FormAlignment.HORIZONTAL_FILL : FormAlignment.WEST);
    rowLayout.add(1, 0, cb, fillFirst ? FormAlignment.WEST : FormAlignment.HORIZONTAL_FILL);
    rowLayout.addColumnToFillIfSpaceAvailable(fillFirst ? 0 : 1);
    rowLayout.setColumnToCrunchIfNecessary(fillFirst ? 0 : 1, 0);
    rowLayout.setHideMode(FormLayout.HideMode.REMOVE_NOTHING);
    rowLayout.addRowToFillIfSpaceAvailable(0);
    
    return row;
    
  }

}
