/*
 * Provides a query test window that runs a query on a background thread through a
 * subclass-supplied connection and streams the rows into a result table. Subclasses create the
 * connection, execute the query and supply the captions; this base class owns the layout, the
 * query history, cancellation and an optional callback that hands the query text back to a caller.
 * Control goes from the execute link to executeCurrentQuery, which records the query in the
 * history, marks the state RUNNING and schedules a QueryRunner. The runner posts RowBatchUpdater
 * and StatusUpdater tasks back to the UI thread through invokeLater. Cancellation is cooperative:
 * the cancel link and closing the frame only set cancelRequested, which the row loop checks before
 * each row.
 */
package com.calnolio.lisa.connections.test;

import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.InputDataRow;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.text.ToolTipBuilder;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.splitpane.TopDownSplitPane;
import com.calnolio.lisa.widgets.tabbedpane.DefaultLNTabbedPaneModel;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPane;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableFormatModel;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.textarea.SyntaxTextArea;
import com.calnolio.lisa.widgets.textarea.SyntaxTextAreaPopupController;
import com.calnolio.lisa.widgets.textarea.SyntaxTextAreaType;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ln.base_concurrency.ThreadPool;
import ln.base_connection.Connection;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.num.FormattedFloat64;
import ln.base_data.num.NumericData;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;
import ln.base_util.StringUtil;
import ln.source.api.ScriptExecutionException;
import ln.ui_x.XWindow;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static ln.base_data.i18n.UIText.DE;
import static ln.base_data.i18n.UIText.textDE;

/**
 * E is the connection type that createConnection returns and executeQuery receives. The whole UI
 * is built during construction, and field initializers and initialize call the abstract text
 * getters. Implementations of those getters must not rely on subclass instance fields, because
 * those fields are not yet assigned when the base constructor runs.
 */
public abstract class AbstractQueryFrame<E extends Connection> {
    /*
     * private members
     */
    private XFrame frame;

    /**
     * Content panel
     */
    private final LNPanel contentPanel = new LNPanel();

    /**
     * Input panel
     */
    private final FormPanel queryForm = new FormPanel(true);

    // Tabs
    private DefaultLNTabbedPaneModel tabModel = new DefaultLNTabbedPaneModel();
    /**
     * Later code switches tabs through tabModel (setCurrentTab), not through the pane itself.
     */
    private LNTabbedPane tabbedPane = new LNTabbedPane(tabModel,
                                                       1);
    private final FormPanel resultPanel = new FormPanel(DE("Ergebnistabelle"), true);
    /**
     * getErrorResultText is abstract and is called here, while fields are being initialized,
     * before any constructor body has run.
     */
    private final FormPanel errorPanel = new FormPanel(getErrorResultText(), true);

    /**
     * URL string label
     */
    private final LNLabel urlLabel = LNLabel.createEmptyText();

    /**
     * Status label
     */
    private final LNLabel statusLabel = new LNLabel(DE("Status"));
    /**
     * Shows the sum of the numeric cells in a multi-cell selection and is cleared in every other
     * case; selectionListener fills it.
     */
    private final LNLabel summaryLabel = LNLabel.createEmptyText();

    /**
     * Ausführen
     */
    private final LNHyperlink executeLink = new LNHyperlink(DE("Ausführen"));

    /**
     * Historie
     */
    private final LNHyperlink historyLink = new LNHyperlink(DE("Historie"));
    /**
     * Beenden
     */
    private final LNButton doneButton = new LNButton(DE("Beenden (DE:Fertig)"));
    /**
     * Cancel link
     */
    private final LNHyperlink cancelLink = new LNHyperlink(getCancelText());

    /**
     * Input field for row limit
     */
    private final FormattedNumberField rowLimitField = new FormattedNumberField(
        new FormattedNumber(500L, 0, true), 0, Integer.MAX_VALUE);

    /**
     * History navigation buttons;
     */
    private final LNButton previousButton =
        LNButton.createToolbarButton(Text.NIL, Symbol.ARROW_LEFT_16,
                                     DE("Vorherige Abfrage"));
    /**
     * The previous and next buttons move historyIndex through the history entries;
     * updateButtonStates decides when each one is usable.
     */
    private final LNButton nextButton =
        LNButton.createToolbarButton(Text.NIL, Symbol.ARROW_RIGHT_16,
                                     DE("Nächste Abfrage"));


    /**
     * the callback link
     */
    private final LNHyperlink callbackLink = new LNHyperlink();

    /**
     * error text area
     */
    private final LNTextArea errorText = new LNTextArea();

    /**
     * Query Execution state.
     */
    private enum ExecutionState { IDLE, RUNNING, CANCELED, ERROR }

    /**
     * Query text area
     */
    @NotNull
    private final SyntaxTextArea queryArea;

    /**
     * Written only by StatusUpdater.apply. The cancel link and onFrameClosed read it, so a cancel
     * flag is set only while a query is RUNNING.
     */
    private ExecutionState state = ExecutionState.IDLE;

    /**
     * result table
     */
    private final LNTable resultTable = new LNTable();

    /**
     * cancelRequested
     */
    private boolean cancelRequested = false;

    /**
     * history
     */
    private HistoryDialog.HistoryDialogResult history;

    /**
     * table model
     */
    private QueryResultTableModel tableModel;

    /**
     * Holds at most one component. A second requestFocusLater call before the queued task runs
     * replaces the first, so only the latest request receives focus.
     */
    private Component pendingFocus = null;

    /**
     * The callback to loop results to.
     */
    @Nullable
    private TestFrameCallback.QueryFrameCallback callback;

    /**
     * The UIContext.
     */
    private UIContext uiContext;

    /**
     * The owner window of this test frame.
     */
    private final XWindow owner;

    /**
     * current position in the history
     */
    private int historyIndex = -1;

    /*
     * listeners
     */
    private ActionListener buttonListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // One listener serves six sources and dispatches by comparing the event source by
            // reference. bindActions also registers it as the key accelerator for execute, history
            // and cancel, so keyboard and mouse take the same path.
            if (e.getSource() == doneButton)
            {
                closeFrame();
            }
            else if (e.getSource() == executeLink)
            {
                // Commits pending edits in the query form first. That form holds the row-limit
                // field, which QueryRunner reads once at the start of its row loop.
                LNSwingUtilities.commitChanges(queryForm);
                executeCurrentQuery();
            }
            else if (e.getSource() == cancelLink)
            {
                // Only sets a flag. The running QueryRunner checks it before each row, and
                // closeConnection uses it to choose abort over close.
                if (state == ExecutionState.RUNNING)
                {
                    cancelRequested = true;
                }
            }
            else if (e.getSource() == historyLink)
            {
                history.showDialog();
            }
            else if (e.getSource() == previousButton)
            {
                // The previous and next buttons are usable only when updateButtonStates found a
                // neighbouring entry, which keeps historyIndex inside the history range.
                showPreviousQuery();
            }
            else if (e.getSource() == nextButton)
            {
                showNextQuery();
            }
        }
    };

    private ActionListener callbackListener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            // An update callback only receives the current text. An add callback returns a new
            // callback that replaces the current one through setCallback. If it returns null, the
            // link is hidden; if it returns an update callback, the link is relabelled with
            // getUpdateQueryText.
            if (e.getSource() == callbackLink && callback != null) {
                if (callback instanceof TestFrameCallback.QueryFrameUpdateCallback) {
                    ((TestFrameCallback.QueryFrameUpdateCallback) callback).setQuery(queryArea.getText());
                } else if (callback instanceof TestFrameCallback.QueryFrameAddCallback) {
                    setCallback(((TestFrameCallback.QueryFrameAddCallback) callback).addQuery(queryArea.getText()));
                }
            }
        }
    };

    private LNTableSelectionListener selectionListener =
        new LNTableSelectionListener() {
            @Override
            public void selectionWillChange(LNTableSelectionEvent event) {
                // Do nothing
            }

            @Override
            public void selectionChanged(@Nullable LNTableSelectionEvent event) {
                // A null event is handled like an empty selection, so the summary is cleared.
                LNTableSelection selection = event == null
                                             ? null
                                             : event.getNewSelection();
                // Summing needs at least two cells; a single cell or no selection clears the
                // label.
                if (selection == null || selection.isSingleCellSelected())
                {
                    summaryLabel.setText(Text.NIL);
                    return;
                }

                double sum = 0;
                boolean hasCalculableCell = false;
                Iterator<LNTableCell> cells = selection.selectedCellIterator(resultTable);
                while (cells.hasNext())
                {
                    LNTableCell cell = cells.next();
                    // Cells with a negative row or column index have no data item in the model, so
                    // they are skipped.
                    if (cell.getRow() < 0 || cell.getColumn() < 0)
                    {
                        continue;
                    }
                    Object obj = tableModel.getDataItem(cell.getRow(), cell.getColumn());
                    // Both java.lang.Number and NumericData values are added; all other values are
                    // ignored. For example, selecting 2, "abc" and 3.5 shows a sum of 5.5, while
                    // selecting only text cells leaves the label empty.
                    if (obj instanceof Number)
                    {
                        sum += ((Number) obj).doubleValue();
                        hasCalculableCell = true;
                    }
                    else if (obj instanceof NumericData)
                    {
                        sum += ((NumericData) obj).doubleValue();
                        hasCalculableCell = true;
                    }
                }

                if (hasCalculableCell)
                {
                    summaryLabel.setText(
                        textDE("Summe = %1").param("%1",
                                                   FormattedFloat64.valueOf(sum,
                                                                            0,
                                                                            true))
                        .build());
                }
                else
                {
                    summaryLabel.setText(Text.NIL);
                }
            }
        };

    @NotNull
    protected abstract Data getErrorResultText();

    /**
     * Used twice: for the cancel link's label in the field initializer and for its tooltip in
     * bindActions.
     */
    @NotNull
    protected abstract Data getCancelText();

    /*
     * constructor
     */
    protected AbstractQueryFrame(UIContext uiContext, @NotNull Data title, XWindow owner, String url, SyntaxTextAreaType type) {
        // uiContext must be assigned before queryArea is created, because the area is built with
        // uiContext.getXWindow(). initialize runs last because it configures queryArea.
        this.uiContext = uiContext;
        this.owner = owner;
        this.queryArea = new SyntaxTextArea(type, this.uiContext.getXWindow());
        queryArea.setMediaDocumentTitle(title);

        initialize(url, title);
    }

    /**
     * Perform initial configuration.
     */
    private void initialize(String url, @NotNull Data title) {
        // initialize members
        if (StringUtil.isEmpty(url))
        {
            // A missing or empty URL shows a placeholder text instead of a blank label.
            urlLabel.setText(DE("unbekannt"));
        }
        else
        {
            urlLabel.setText(Text.valueOf(url));
        }

        // Must exist before buildLayout, which attaches this model to resultTable as its data,
        // format and control model.
        tableModel = new QueryResultTableModel();

        queryArea.setPopupController(new SyntaxTextAreaPopupController(uiContext, queryArea));

        bindActions();

        buildLayout(title);

        // history stays null until this line, so nothing earlier may call updateButtonStates,
        // executeCurrentQuery or the history link handler. The dialog receives this frame.
        history = HistoryDialog.create2(this, getUIContext());
    }

    /**
     * Bind key accelerators and tool tips to the links.
     */
    private void bindActions() {
        configureLink(executeLink, getGoText(), LNKeyStroke.EXECUTE_TASK, buttonListener);
        configureLink(historyLink, DE("Historie anzeigen"), LNKeyStroke.HISTORY, buttonListener);
        configureLink(cancelLink, getCancelText(), LNKeyStroke.STOP, buttonListener);
    }

    @NotNull
    protected abstract Data getGoText();

    /**
     * Registers the shared listener as the key accelerator for the link and extends the tooltip
     * text with that key. A link's keyboard shortcut therefore triggers the same branch in
     * buttonListener as a click.
     */
    private void configureLink(LNHyperlink link, @NotNull Data text, LNKeyStroke strokeId,
                               ActionListener buttonListener) {
        LNKeyStrokeManager.addKeyAccelerator(link, strokeId, buttonListener);

        Data enhancedToolTipText = new ToolTipBuilder(text)
        .setKeyAccelerator(strokeId)
        .enhance();
        link.setToolTipText(enhancedToolTipText);
    }

    /*
     * getters and setters
     */
    /**
     * Get the frame.
     */
    @NotNull
    public XFrame getFrame() {
        // Assigned in buildLayout during construction, so it is set once the constructor has
        // returned.
        return this.frame;
    }

    /**
     * Get the UIContext.
     */
    public UIContext getUIContext() {
        return this.uiContext;
    }

    /*
     * frame related API
     */
    /**
     * Show the frame with initial data.
     *
     * @param url
     * @param rowLimit
     */
    public void showFrame(String url, int rowLimit) {
        // With no callback, setCallback hides the callback link.
        showFrame(url, rowLimit, null);
    }

    /**
     * Show the frame with initial data and a callback to loop back results to.
     *
     * @param url
     * @param rowLimit
     * @param callback
     */
    public void showFrame(String url, int rowLimit, @Nullable TestFrameCallback.QueryFrameCallback callback)
    {
        // The url argument goes into the query area as the query text, not into the URL label. For
        // example, showFrame(text, 100, cb) sets the row limit to 100, shows the frame and runs
        // the text at once.
        setCallback(callback);

        queryArea.setText(url);
        rowLimitField.setFormattedNumber(new FormattedNumber(rowLimit, 0, true));

        frame.pack();
        frame.setLocationRelativeTo(owner);
        frame.show();

        // executeCurrentQuery returns without doing anything for empty text, so an empty argument
        // only shows the frame.
        executeCurrentQuery();
    }

    /**
     * Opens a blank query area without executing anything and resets the links to their idle look,
     * with the cancel link hidden and history navigation enabled where entries exist.
     */
    public void showFrame(@Nullable TestFrameCallback.QueryFrameCallback callback)
    {
        queryArea.setText("");
        queryArea.activate();
        setCallback(callback);
        executeLink.setUsable(true);
        cancelLink.setVisible(false);
        updateButtonStates(true);
        // Queued rather than done at once, so focus is requested only after frame.show below has
        // displayed the area.
        requestFocusLater(queryArea);

        frame.pack();
        frame.setLocationRelativeTo(owner);

        frame.show();
    }

    /**
     * Moves focus to the execute link so the inserted query can be run with one action.
     */
    void setQueryText(String url)
    {
        queryArea.setText(url);
        requestFocusLater(executeLink);
    }

    void updateButtonStates(boolean enabled)
    {
        // Worked example: with 3 entries and historyIndex 2, history and previous are usable and
        // next is not (2 < 2 fails). With historyIndex 0, next is usable and previous is not.
        // Passing false disables all three.
        historyLink.setUsable(enabled && (history.getEntryCount() > 0));
        nextButton.setUsable(enabled && (history.getEntryCount() > 1)
                             && (historyIndex < (history.getEntryCount() - 1)));
        previousButton.setUsable(enabled && (history.getEntryCount() > 0)
                                 && (historyIndex > 0));
    }

    /*
     * required API
     */
    /**
     * Create the connection.
     */
    protected abstract E createConnection()
    throws ScriptExecutionException;

    /**
     * Execute the query using the given connection.
     */
    protected abstract JDBCResultSet executeQuery(E connection,
                                                  String query)
    throws Exception;

    /**
     * Get the UIText for UPDATE_QUERY.
     */
    @NotNull
    protected abstract UIText getUpdateQueryText();

    /**
     * Get the UIText for NEW_QUERY.
     */
    @NotNull
    protected abstract UIText getNewQueryText();

    @NotNull
    protected abstract Data getInputAreaCaption();

    /**
     * Close the frame.
     */
    private void closeFrame()
    {
        this.frame.close();
    }

    /**
     * Cancel a running query and deactivate the query area when the frame is closed.
     */
    private void onFrameClosed()
    {
        // Closing does not wait for the query. The runner sees the flag, stops reading rows and
        // aborts the connection.
        if (state == ExecutionState.RUNNING)
        {
            cancelRequested = true;
        }
        // Pairs with queryArea.activate in showFrame(callback).
        queryArea.deactivate();
    }

    /**
     * Set the callback for this test frame.
     */
    private void setCallback(@Nullable TestFrameCallback.QueryFrameCallback callback)
    {
        // The link is shown only when a callback exists. Add callbacks get the new-query caption;
        // every other value, including null, gets the update caption.
        callbackLink.setVisible(callback != null);
        this.callback = callback;
        callbackLink.setText((callback instanceof TestFrameCallback.QueryFrameAddCallback)
                             ? getNewQueryText()
                             : getUpdateQueryText());
    }

    /**
     * Create and layout the frame.
     */
    private void buildLayout(@NotNull Data title) {
        // Create frame
        frame = new FrameBuilder()
            .title(title)
            .symbol(UIController.getInstance().getApplicationFrameSymbol())
            .setContent(contentPanel)
            .onClose(this::onFrameClosed)
            .size(1000, 700)
            .create();

        // populate input panel
        // row 0: url
        InnerFormPanel rowLimitPanel = new InnerFormPanel();
        HorizontalFormFlowLayout rowLayout =
            HorizontalFormFlowLayout.createEmbeddedDefault(rowLimitPanel);
        rowLayout.addColumn(LNLabel.createCaption(DE("Anzahl Datensätze:")),
                            HorizontalFormFlowLayout.LABEL_WEST);
        rowLayout.addColumn(rowLimitField);

        urlLabel.setForeground(LookAndFeel.COLOR_FOREGROUND_BLUE);
        InnerFormPanel linkPanel = new InnerFormPanel();
        HorizontalFormFlowLayout linkLayout =
            HorizontalFormFlowLayout.createEmbeddedDefault(linkPanel);
        linkLayout.addColumn(executeLink);
        linkLayout.addColumn(historyLink);
        linkLayout.addColumn(previousButton);
        linkLayout.addColumn(nextButton);

        // Grid positions are (column, row). Row 0 holds the URL caption, the URL label and the row
        // limit. Row 1 holds a filler spanning two columns and the links. Row 2 holds the input
        // caption and the query area spanning columns 1–2. Row 3 holds the callback link.
        queryForm.add(0,
                      0,
                      LNLabel.createCaption(DE("URL:")),
                      FormPanel.LABEL_WEST);
        queryForm.add(1, 0, urlLabel, FormPanel.HORIZONTAL_FILL);
        queryForm.add(2, 0, rowLimitPanel, FormPanel.EAST);
        queryForm.add(0, 1, 2, 1, new InnerFormPanel(), FormPanel.HORIZONTAL_FILL);
        queryForm.add(2, 1, linkPanel, FormPanel.EAST);
        queryForm.add(0, 2,
                      LNLabel.createCaption(getInputAreaCaption()),
                      FormPanel.LABEL_WEST);
        queryForm.add(1, 2, 2, 1, queryArea, FormPanel.BOTH_FILL);
        queryForm.add(1, 3, 2, 1, callbackLink);
        queryForm.addColToFillIfSpaceAvailable(1);
        // Extra vertical space goes to row 2, the query area.
        queryForm.addRowToFillIfSpaceAvailable(2);
        queryForm.setRowToCrunchIfNecessary(2, 15);
        queryForm.setColToCrunchIfNecessary(urlLabel, 10);

        // populate result panel
        resultTable.setModel(tableModel);
        resultTable.getDefaultColumnLabelCellFormat()
        .setHorizontalAlignment(LNCellFormat.LEFT_ALIGNMENT);
        resultTable.getDefaultCellFormat().setFont(LookAndFeel.FONT_COURIER_NEW);
        resultTable.setAutoCalcPreferredColumnWidth(true);
        LNTableFormatModel formatModel = tableModel.getFormatModel();
        formatModel.setColumnWidth(-1, 50);
        resultTable.setFormatModel(formatModel);
        // tableModel acts as data, format and control model, so setMetaData and addRows on it are
        // the only way rows reach the table.
        resultTable.setControlModel(tableModel);

        resultPanel.add(0,
                        0,
                        2,
                        1,
                        resultTable,
                        FormPanel.BOTH_FILL);
        resultPanel.add(0, 1, statusLabel);
        resultPanel.add(1, 1, cancelLink);
        resultPanel.addColToFillIfSpaceAvailable(0);
        resultPanel.setColToCrunchIfNecessary(0, 0);
        resultPanel.addRowToFillIfSpaceAvailable(resultTable);
        resultPanel.setRowToCrunchIfNecessary(0, 50);

        LNScrollPane pane = LNScrollPane.create(errorText);
        // A zero minimum size lets the split pane shrink the error area completely.
        pane.setMinimumSize(new Dimension(0, 0));
        errorPanel.add(0,
                       0,
                       pane,
                       FormPanel.BOTH_FILL);
        errorPanel.addColToFillIfSpaceAvailable(0);
        errorPanel.addRowToFillIfSpaceAvailable(0);
        errorPanel.setUsable(false);

        LNPanel footerPanel = new LNPanel();
        HorizontalFormFlowLayout footerLayout =
            HorizontalFormFlowLayout.createEmbeddedDefault(footerPanel);
        LNPanel glue = new LNPanel();
        footerLayout.addColumn(summaryLabel);
        footerLayout.addFillableColumn(glue);
        footerLayout.addColumn(doneButton);

        // The glue column absorbs shrinking, so the summary label and the done button keep their
        // widths.
        footerLayout.setCrunchableColumn(glue, 0);

        // Result tab first, error tab second. StatusUpdater selects the result tab while running
        // and the error tab on failure.
        tabModel.addTab(resultPanel, DE("Ergebnistabelle"));
        tabModel.addTab(errorPanel, DE("Fehlermeldungen"));

        TopDownSplitPane topDownSplitPane = new TopDownSplitPane();
        topDownSplitPane.setTopComponent(queryForm);
        topDownSplitPane.setBottomComponent(tabbedPane);
        topDownSplitPane.setVerticalDividerLocation(200);
        tabbedPane.setMinimumSize(new Dimension(0, 0));

        VerticalFormFlowLayout rootLayout =
            VerticalFormFlowLayout.createDefault(contentPanel);
        rootLayout.addCrunchableAndFillableRow(topDownSplitPane, 50);
        rootLayout.addRow(footerPanel);

        // Add listeners
        doneButton.addActionListener(buttonListener);
        executeLink.addActionListener(buttonListener);
        cancelLink.addActionListener(buttonListener);
        historyLink.addActionListener(buttonListener);
        previousButton.addActionListener(buttonListener);
        nextButton.addActionListener(buttonListener);
        // The callback link has its own listener, separate from buttonListener.
        callbackLink.addActionListener(callbackListener);
    }

    /**
     * Request the focus on a component later.
     */
    private void requestFocusLater(Component component) {
        pendingFocus = component;
        LNSwingUtilities.invokeLater(this::focusPendingComponent);
    }

    /**
     * Focus the pending component if one is set.
     */
    private void focusPendingComponent() {
        // Several queued calls can reach here; the first one consumes pendingFocus and later ones
        // find null.
        if (pendingFocus == null) {
            return;
        }

        pendingFocus.requestFocus();
        pendingFocus = null;
    }

    /**
     * execute the query in the SQL Box. The query will be executed in a thread
     * and results will update the {@link #tableModel}.
     */
    private void executeCurrentQuery()
    {
        // Empty text adds no history entry and starts no thread.
        if (queryArea.getText().length() == 0)
        {
            return;
        }

        // add to history
        history.addEntry(queryArea.getText());
        // Points the history position at the last entry, so previous steps back from the query
        // just run.
        historyIndex = (history.getEntryCount() - 1);

        // update status show running
        summaryLabel.setText(Text.NIL);
        // Summing is switched off while rows arrive. StatusUpdater adds the listener back for IDLE
        // and CANCELED, but not for ERROR.
        resultTable.getSelectionModel()
        .removeSelectionListener(selectionListener);
        // Reset before scheduling, so a cancel from an earlier run does not stop this one.
        cancelRequested = false;
        // Applied directly on the current thread, not queued. The state becomes RUNNING before the
        // runner starts, which disables the execute link and shows the cancel link at once.
        new StatusUpdater(ExecutionState.RUNNING, 0).apply();

        // spawn executor thread
        ThreadPool.getInstance().scheduleMinPriority(new QueryRunner());
    }

    /**
     * show previous query in the history
     */
    private void showPreviousQuery()
    {
        historyIndex--;
        queryArea.setText(history.getEntry(historyIndex));
        updateButtonStates(true);
    }

    /**
     * show next query in the history
     */
    private void showNextQuery()
    {
        historyIndex++;
        queryArea.setText(history.getEntry(historyIndex));
        updateButtonStates(true);
    }

    /**
     * Connect and run the query in a new thread
     */
    private final class QueryRunner
    implements Runnable {

        /**
         * Interval with which to batch-update the table.
         */
        private static final int FLUSH_INTERVAL = 1000;
        /**
         * Number of counted rows between progress updates of the status label.
         */
        private static final int PROGRESS_INTERVAL = 100;

        /**
         * Touched only by the runner thread; the UI thread receives copies of it.
         */
        private List<InputDataRow> pendingRows = new ArrayList<InputDataRow>();

        @Override
        public void run()
        {
            Exception exception = null;
            Connection connection = null;
            JDBCResultSet resultSet = null;
            DataRowMetaData metaData = null;
            int numRows = 0;
            int rowLimit = 0;
            boolean done = false;
            long startTime = System.currentTimeMillis();
            try
            {
                connection = createConnection();
                connection.open();
                resultSet = executeQuery((E) connection, queryArea.getText());

                metaData = resultSet.getDataRowMetaData();
                final DataRowMetaData finalMetaData = metaData;
                // Queued before any row batch, and invokeLater keeps that order, so the model has
                // its metadata before addRows runs.
                LNSwingUtilities.invokeLater(() -> tableModel.setMetaData(finalMetaData));

                // An empty result leaves done true, so the loop is skipped and 0 rows are
                // reported.
                done = !resultSet.next();
                rowLimit = rowLimitField.getFormattedNumber().intValue();
                while (!cancelRequested && !done)
                {
                    // rows beyond the limit are only counted, not added
                    if (++numRows <= rowLimit)
                    {
                        MutableInputDataRow dataRow =
                            new MutableInputDataRow(metaData);
                        resultSet.fillDataRow(dataRow);

                        pendingRows.add(dataRow);

                        // Worked example: with a row limit of 2500, batches are posted at rows
                        // 1000, 2000 and 2500. Later rows are only counted, so with 4000 rows the
                        // status reports 4000 while the table holds 2500. With a limit of 0, no
                        // rows are added at all.
                        if (numRows % FLUSH_INTERVAL == 0
                            || numRows == rowLimit)
                        {
                            // A copy is posted because pendingRows is cleared on the next line and
                            // refilled by this thread.
                            LNSwingUtilities.invokeLater(new RowBatchUpdater(
                                                             new ArrayList<>(pendingRows)));
                            pendingRows.clear();
                        }
                    }

                    // Progress counts every row read, including rows past the limit.
                    if (numRows % PROGRESS_INTERVAL == 0)
                    {
                        LNSwingUtilities.invokeLater(new StatusUpdater(
                                                         ExecutionState.RUNNING,
                                                         numRows));
                    }
                    done = !resultSet.next();
                }
                Logger.info("Performance",
                            TextBlock.valueOf("[" + queryArea.getText()
                                              + "] query execution took ~"
                                              + (System.currentTimeMillis() - startTime)
                                              + " ms."));

                // Force closing of the result set if query execution completed.
                if (!cancelRequested) {
                    // After a cancel, the result set is left open; closeConnection then aborts the
                    // connection.
                    resultSet.close();
                }
            }
            catch (Exception catchedException)
            {
                // Unwraps one level: if the caught exception has an Exception as its cause, that
                // cause is what the error tab shows.
                exception = (catchedException.getCause() != null
                             && catchedException.getCause() instanceof Exception)
                            ? (Exception) catchedException.getCause()
                            : catchedException;
            }
            finally
            {
                // Make sure that all rows are flushed into the table before
                // the status is updated.
                LNSwingUtilities.invokeLater(new RowBatchUpdater(
                                                 new ArrayList<>(pendingRows)));

                // update the status
                LNSwingUtilities.invokeLater(exception != null
                                             ? new StatusUpdater(ExecutionState.ERROR,
                                                                 exception)
                                             : new StatusUpdater((cancelRequested
                                                                  ? ExecutionState.CANCELED
                                                                  : ExecutionState.IDLE),
                                                                 numRows));
                // close connection
                closeConnection((E)connection, exception);
            }
        }

        /**
         * connection is null when createConnection threw. A failure or a cancel aborts the
         * connection, and only a completed run closes it normally.
         */
        private void closeConnection(@Nullable E connection, @Nullable Exception exception)
        {
            if (connection != null)
            {
                if (exception != null || cancelRequested)
                {
                    connection.abort();
                }
                else
                {
                    connection.close();
                }
            }
        }

    }

    /**
     * Update the status label according to the state.
     */
    private class StatusUpdater
    implements Runnable {

        private ExecutionState state;
        private int rowCount;
        private Throwable error;

        /**
         * Progress and completion form; error stays null.
         */
        StatusUpdater(ExecutionState state, int rowCount) {
            this.state = state;
            this.rowCount = rowCount;
        }

        /**
         * Error form; rowCount stays 0.
         */
        StatusUpdater(ExecutionState state, Throwable exception) {
            this.state = state;
            error = exception;
        }

        @Override
        public void run() {
            // Lets the updater be queued with invokeLater; executeCurrentQuery calls apply
            // directly instead.
            apply();
        }

        private void apply() {
            // The outer state changes only here, which keeps the cancel link and the button states
            // in step with the label.
            AbstractQueryFrame.this.state = state;

            switch (AbstractQueryFrame.this.state) {
            case IDLE:
                // Exactly one row uses its own sentence; every other count, including 0, uses the
                // numbered form.
                if (rowCount == 1) {
                    statusLabel.setText(DE("Fertig. Insgesamt wurde ein Datensatz gelesen."));
                } else {
                    statusLabel.setText(
                        textDE("Fertig. Insgesamt wurden %1 Datensätze gelesen.")
                        .param("%1", rowCount)
                        .build());
                }
                // Re-enables summing of the selection; executeCurrentQuery removed the listener,
                // so it is added once per run.
                resultTable.getSelectionModel().addSelectionListener(selectionListener);
                break;

            case RUNNING:
                if (rowCount == 1) {
                    statusLabel.setText(DE("Bisher ein Datensatz gelesen..."));
                } else {
                    statusLabel.setText(
                        textDE("Bisher %1 Datensätze gelesen...").param("%1",
                                                                        rowCount)
                        .build());
                }
                // Selected on every progress update, so the result tab stays in front while rows
                // arrive.
                tabModel.setCurrentTab(resultPanel);
                break;

            case CANCELED:
                if (rowCount == 1) {
                    statusLabel.setText(DE("Die Abfrage wurde abgebrochen. Bisher wurde ein Datensatz gelesen."));
                } else {
                    statusLabel.setText(
                        textDE("Die Abfrage wurde abgebrochen. " +
                               "Bisher wurden %1 Datensätze gelesen.")
                        .param("%1", rowCount).build());
                }
                resultTable.getSelectionModel()
                .addSelectionListener(selectionListener);
                break;

            case ERROR:
                String errorText;
                if (error instanceof SQLException) {
                    errorText = error.getMessage();
                } else {
                    errorText = error.getMessage();
                }

                // Example: an error whose cause carries its own message shows both messages,
                // separated by a blank line.
                if (error.getCause() != null) {
                    errorText += "\n\n" + error.getCause().getMessage();
                }
                // The qualifier is required because the local errorText string shadows the text
                // area field.
                AbstractQueryFrame.this.errorText.setText(errorText);
                tabModel.setCurrentTab(errorPanel);
                break;

            default:
                break;
            }

            // adjust buttons and labels
            boolean isRunning = (state == ExecutionState.RUNNING);
            // While running, execution and history navigation are disabled and only the cancel
            // link is visible. In every other state this is reversed.
            executeLink.setUsable(!isRunning);
            updateButtonStates(!isRunning);
            cancelLink.setVisible(isRunning);
            if (isRunning) {
                statusLabel.setFont(LookAndFeel.FONT_STANDARD);
            } else {
                statusLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
            }
        }
    }

    private class RowBatchUpdater
    implements Runnable {

        private List<InputDataRow> rows;

        RowBatchUpdater(List<InputDataRow> rows) {
            this.rows = rows;
        }

        @Override
        public void run() {
            // The finally block in QueryRunner posts a batch even when nothing is pending, for
            // example when the last rows were flushed at the limit; an empty batch is skipped
            // here.
            if (rows.isEmpty()) {
                return;
            }
            tableModel.addRows(rows);
        }

    }

}
