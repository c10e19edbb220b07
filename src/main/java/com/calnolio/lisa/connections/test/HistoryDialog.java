/*
 * Shows a dialog that lists past commands, newest first. A one-column table shows the first line
 * of each command, and a read-only area below shows the full text of the focused row. create2
 * builds the panel and wraps it in an XDialog. It returns a HistoryDialogResult, through which
 * callers add entries, read them and show the dialog. SelectionHandler keeps the text area in step
 * with the table selection. OK passes that text to the owning frame's query and closes; copy,
 * delete and clear act on the shared HistoryTableModel and are disabled when clearing or deleting
 * leaves it empty.
 */
package com.calnolio.lisa.connections.test;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.clipboard.StringClipboardContent;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.splitpane.TopDownSplitPane;
import com.calnolio.lisa.widgets.table.DefaultLNTableFormatModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.table.SelectionVetoException;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import ln.base_data.i18n.UIText;
import ln.ui_data.geom.Size;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

final class HistoryDialog {
  private static final int DIALOG_WIDTH = 500;
  private static final int DIALOG_HEIGHT = 500;

  private final LNPanel panel = new LNPanel();
  private final HistoryTableModel historyModel = new HistoryTableModel();
  private final LNTable historyTable = new LNTable(historyModel);
  private final LNTextArea commandText = new LNTextArea();
  private final LNButton copyButton = new LNButton(UIText.DE("Kopieren"));
  private final LNButton deleteButton = new LNButton(UIText.DE("Löschen"));
  private final LNButton clearButton = new LNButton(UIText.DE("Historie löschen"));
  private final LNButton okButton = new LNButton(UIText.DE("OK"));
  private final LNButton cancelButton = new LNButton(UIText.DE("Abbrechen"));
  private final LNTableSelectionListener selectionListener = new SelectionHandler();
  private final LNCellFormat textFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
  private final AbstractQueryFrame frame;

  /**
   * The dialog is built once with cancelled set to false. The result keeps both the HistoryDialog
   * and its XDialog, so the history model lives on between showDialog calls. The size is capped at
   * 500 by 500.
   */
  static HistoryDialogResult create2(AbstractQueryFrame frame, UIContext uiContext) {
    HistoryDialog historyDialog = new HistoryDialog(frame);
    final XDialog wrapper = DialogBuilder.forSimple(uiContext).
        owner(frame.getFrame()).
        title(UIText.DE("Historie")).
        content(historyDialog.panel).
        defaultButton(historyDialog.okButton).
        maximumSizeFunction(xDialog -> Size.valueOf(DIALOG_WIDTH, DIALOG_HEIGHT)).
        onShow(historyDialog::onShow2).
        create();
    return new HistoryDialogResult(false, historyDialog, wrapper);
  }

  static class HistoryDialogResult extends DialogResult {
    private HistoryDialog owner;
    private XDialog dialog;

    HistoryDialogResult(boolean cancelled, HistoryDialog owner, XDialog dialog) {
      super(cancelled);
      this.owner = owner;
      this.dialog = dialog;
    }

    int getEntryCount() {
      return owner.historyModel.getRowCount();
    }

    /**
     * The model stores the newest entry first, so the index is mirrored to count from the oldest.
     * With three entries, row 0 maps to model index 2, the oldest command, and row 2 maps to index
     * 0, the newest.
     */
    String getEntry(int row) {
      return owner.historyModel.getEntry(getEntryCount() - row - 1);
    }

    /**
     * Adding an entry re-enables the buttons that clearHistory or deleting the last entry turned
     * off.
     */
    void addEntry(String sql) {
      owner.historyModel.addEntry(sql);
      owner.setButtonsUsable(true);
    }

    void showDialog() {
      dialog.show();
    }
  }

  private HistoryDialog(AbstractQueryFrame frame) {
    this.frame = frame;
    initLayout();
  }

  /**
   * Wires the buttons and the selection listener, then builds the layout. A split pane holds the
   * history table above the command text. Below it sits a row of buttons, where an empty fillable
   * panel pushes OK and Cancel to the right.
   */
  private void initLayout() {
    copyButton.addActionListener((e -> copyToClipboard()));
    deleteButton.addActionListener((e -> deleteSelected()));
    clearButton.addActionListener((e -> clearHistory()));
    okButton.addActionListener((e -> {
      // OK takes the text area's content rather than the table cell, so the frame receives the
      // full multi-line command instead of its first line.
      frame.setQueryText(commandText.getText());
      getDialog().close();
    }));
    cancelButton.addActionListener((e -> getDialog().close()));
    historyTable.getSelectionModel().addSelectionListener(selectionListener);

    textFormat.setFont(LookAndFeel.FONT_COURIER_NEW);
    // Every cell uses the same monospaced, left-aligned format, and column 0 takes all spare
    // width.
    DefaultLNTableFormatModel formatModel = new DefaultLNTableFormatModel() {
      @Override public LNCellFormat getCellFormat(int row, int column, boolean inverted) {
        return textFormat;
      }
    };
    formatModel.setColumnAdjustingWidth(0, 1.0);
    historyTable.setFormatModel(formatModel);

    LNPanel historyTablePanel = new LNPanel(new BorderLayout());
    historyTablePanel.add(historyTable, BorderLayout.CENTER);
    historyTablePanel.setBackground(Color.WHITE);
    FormPanel historyPanel = new FormPanel(UIText.DE("Historie"), true);
    historyPanel.setMinimumSize(new Dimension(400, 0));
    historyPanel.add(0, 0, historyTablePanel, FormPanel.BOTH_FILL);
    historyPanel.addColToFillIfSpaceAvailable(0);
    historyPanel.addRowToFillIfSpaceAvailable(0);

    FormPanel commandPanel = new FormPanel(UIText.DE("Vollständiger Befehl"), true);
    commandPanel.setUsable(false);
    commandPanel.setMinimumSize(new Dimension(400, 0));
    commandText.setFont(LookAndFeel.FONT_COURIER_NEW);
    commandText.setEditable(false);
    LNScrollPane scrollPane = LNScrollPane.create(commandText);
    scrollPane.setMinimumSize(new Dimension(0, 0));
    commandPanel.add(0, 0, scrollPane, FormPanel.BOTH_FILL);
    commandPanel.addColToFillIfSpaceAvailable(0);
    commandPanel.addRowToFillIfSpaceAvailable(0);

    TopDownSplitPane splitPane = new TopDownSplitPane();
    splitPane.setPreferredSize(new Dimension(0, 400));
    splitPane.setTopComponent(historyPanel);
    splitPane.setBottomComponent(commandPanel);
    splitPane.setVerticalDividerLocation(250);

    LNPanel buttonPanel = new LNPanel();
    HorizontalFormFlowLayout hlayout = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);
    hlayout.addColumn(copyButton);
    hlayout.addColumn(deleteButton);
    hlayout.addColumn(clearButton);
    hlayout.addFillableColumn(new LNPanel());
    hlayout.addColumn(okButton);
    hlayout.addColumn(cancelButton);

    VerticalFormFlowLayout zlayout = VerticalFormFlowLayout.createDefault(panel);
    zlayout.addCrunchableAndFillableRow(splitPane, 20);
    zlayout.addRow(buttonPanel);
  }

  @NotNull
  private XDialog getDialog() {
    // The dialog is found among the panel's ancestors, so this only works once the panel sits
    // inside the shown XDialog.
    return LNSwingUtilities.getXDialogAncestor(panel);
  }

  /**
   * Runs when the dialog is shown. It focuses the first row, which is the newest entry, and fills
   * the text area from it; getEntry yields an empty string if the history is empty. The given
   * runnable is invoked after these steps.
   */
  private void onShow2(@NotNull Runnable run) {
    historyTable.getSelectionModel().setSelection(new LNTableSelection(0, 0), true, true);
    commandText.setText(historyModel.getEntry(0));
    run.run();
  }

  /**
   * Empties the text area and the model, asks the frame to refresh its button states, then
   * disables every button except Cancel.
   */
  private void clearHistory() {
    commandText.setText("");
    historyModel.clearEntries();
    frame.updateButtonStates(true);
    setButtonsUsable(false);
  }

  /**
   * Removes the focused row, if there is one. When that leaves the history empty, the buttons are
   * disabled as in clearHistory.
   */
  private void deleteSelected() {
    LNTableCell cell = historyTable.getSelectionModel().getSelection().getFocusedCell();
    if (cell != null) {
      int row = cell.getRow();
      historyModel.removeEntry(row);
      frame.updateButtonStates(true);
      if (historyModel.getRowCount() == 0) {
        setButtonsUsable(false);
      }
    }
  }

  /**
   * Cancel is left out, so the dialog can still be closed with an empty history.
   */
  private void setButtonsUsable(boolean usable) {
    copyButton.setUsable(usable);
    deleteButton.setUsable(usable);
    clearButton.setUsable(usable);
    okButton.setUsable(usable);
  }

  /**
   * Copies the text area content, which is the full command rather than the first line the table
   * shows.
   */
  private void copyToClipboard() {
    new StringClipboardContent(commandText.getText()).toClipboard();
  }

  private class SelectionHandler implements LNTableSelectionListener {
    @Override
    public void selectionWillChange(LNTableSelectionEvent e) throws SelectionVetoException {
      // nothing
    }

    /**
     * Shows the full command of the newly focused row, or empties the text area when no cell has
     * focus.
     */
    @Override
    public void selectionChanged(LNTableSelectionEvent e) {
      LNTableCell cell = historyTable.getSelectionModel().getSelection().getFocusedCell();
      if (cell != null) {
        int row = cell.getRow();
        commandText.setText(historyModel.getEntry(row));
      } else {
        commandText.setText("");
      }
    }
  }
}
