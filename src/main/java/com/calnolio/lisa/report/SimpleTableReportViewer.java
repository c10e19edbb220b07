package com.calnolio.lisa.report;

import com.calnolio.lisa.datawrapper.data.FilterCondition;
import com.calnolio.lisa.excel.export.ExcelExportObject;
import com.calnolio.lisa.excel.export.ExcelExportObjectHandler;
import com.calnolio.lisa.excel.export.LNTableExcelExportTable;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.ui.ComponentUIContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.LisaUserActions;
import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.clipboard.StringClipboardContent;
import com.calnolio.lisa.util.print.AbstractScalablePrintHandler;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.util.print.ScalablePrintHandler;
import com.calnolio.lisa.util.print.ScalablePrintProperties;
import com.calnolio.lisa.util.print.StringHeaderFooterPart;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableControlModel;
import com.calnolio.lisa.widgets.table.LNTableFormatModel;
import com.calnolio.lisa.widgets.table.LNTableModel;
import com.calnolio.lisa.widgets.table.LNTableModelEvent;
import com.calnolio.lisa.widgets.table.LNTableModelHandler;
import com.calnolio.lisa.widgets.table.LNTableModelListener;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.table.LNTableUserInteractionEvent;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.ArrayUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table view of a {@link SimpleTableReport}.
 */
public class SimpleTableReportViewer extends LNPanel implements Usable, ExcelExportObjectHandler {
    private static final byte AGGREGATE_SUM = 1;
    private static final byte AGGREGATE_AVERAGE = 2;
    private static final byte AGGREGATE_MINIMUM = 3;
    private static final byte AGGREGATE_MAXIMUM = 4;

    private final UIContext uiContext = new ComponentUIContext(this);
    private final LNLabel headLine = LNLabel.createInnerHeadline(Text.NIL);
    private final AbstractScalablePrintHandler printHandler;
    private final PropertyChangeListener modelChangeListener = event -> updateFromModel();
    private final LNTableModelListener tableModelListener = new LNTableModelListener() {
        @Override
        public void modelChanged(LNTableModelEvent event) {
            // TABLE_DATA_CHANGED events are forwarded to the panel model as a change of modelKey.
            // Other event types and the time before setModelAndKey has been called produce no
            // notification.
            if (event.getType() == LNTableModelEvent.TABLE_DATA_CHANGED && panelModel != null) {
                panelModel.firePropertyChange(modelKey);
            }
        }
    };

    private PanelModel panelModel;
    private String modelKey;
    private LNTable table;
    private SimpleTableReportViewModel viewModel;
    private HyperlinkHandler hyperlinkHandler;
    private SimpleTableHyperlinkPopupController hyperlinkPopupController;
    private boolean filterEnabled = true;

    private boolean usable;
    private Object savedRowKey;
    private ExcelExportObject excelExportObject;

    @Nullable private BiFunction<Integer, Integer, List<UserAction>> additionalUserActionsProvider;

    /**
     * Creates a new SimpleTableReportViewer.
     */
    public SimpleTableReportViewer() {
        printHandler = new PrintHandler();
        initComponents();
    }

    /**
     * @return the headline label used by this viewer.
     */
    public LNLabel getHeadLineLabel() {
        return headLine;
    }

    /**
     * Defines the simple table report containing the data to be displayed.
     *
     * @param simpleTable the table report to display
     */
    public void setSimpleTable(@Nullable SimpleTableReport simpleTable) {
        setSimpleTable(simpleTable, false);
    }

    public void setAddUserActionsForRowAndColumn(@Nullable BiFunction<Integer, Integer, List<UserAction>> additionalUserActionsProvider) {
        this.additionalUserActionsProvider = additionalUserActionsProvider;
    }

    /**
     * Defines the simple table report containing the data to be displayed.
     *
     * @param simpleTable The table report to display.
     * @param frozenHeader flag passed on to the view model together with the report
     */
    public void setSimpleTable(@Nullable SimpleTableReport simpleTable, boolean frozenHeader) {
        // The report is set before the viewer is registered and before the column widths and the
        // headline are computed, because those steps read from the updated view model.
        viewModel.setReport(simpleTable, frozenHeader);
        viewModel.setViewer(this);

        table.adjustToPreferredColumnWidth(false);

        // The headline is hidden whenever the report title is NIL, so a report without a title
        // takes up no headline space.
        headLine.setVisible(!viewModel.getTitle().isNIL());
        headLine.setText(viewModel.getTitle());
    }

    public void setHyperlinkPopupController(SimpleTableHyperlinkPopupController hyperlinkPopupController) {
        this.hyperlinkPopupController = hyperlinkPopupController;
    }

    /**
     * Sets the handler that should be called when the user clicks on hyperlinks.
     *
     * @param hyperlinkHandler the handler should be executed on hyperlink user interaction
     */
    public void setHyperlinkHandler(HyperlinkHandler hyperlinkHandler) {
        this.hyperlinkHandler = hyperlinkHandler;
    }

    /**
     * Sets a model (and the corresponding key) containing a {@link SimpleTableReport} under this key to update this
     * table when the data changes. Will listen to changes and automatically update the GUI.
     *
     * @param panelModel the model (and the key in it) this table should display
     * @param key the model key to be displayed by this GUI component
     */
    public void setModelAndKey(PanelModel panelModel, String key) {
        // The listener is removed from the old model under the old key before both fields are
        // overwritten. Otherwise repeated calls would stack listeners that keep updating this
        // viewer.
        if (this.panelModel != null) {
            this.panelModel.getPropertyChangeFacade().removePropertyChangeListener(modelKey, modelChangeListener);
        }

        // A new key resets the view to the empty report with a frozen header before the new value
        // is read, so the report of the old key never remains shown under the new key. Calling
        // again with the same key keeps the current view state until updateFromModel replaces the
        // report.
        if (!key.equals(modelKey)) {
            // when switching to another key, reset the displayed report
            viewModel.setReport(SimpleTableReport.EMPTY, true);
        }

        this.modelKey = key;
        this.panelModel = panelModel;
        this.panelModel.getPropertyChangeFacade().addPropertyChangeListener(modelKey, modelChangeListener);
        // The report is loaded right away, so the viewer shows the current value without waiting
        // for the first property change.
        updateFromModel();
    }

    /**
     * Removes any previously set sorting and filtering on the current table.
     */
    public void clearFilterAndSorting() {
        viewModel.clearFilterAndSorting();
    }

    /**
     * Adds a listener that will be notified when the user selected or deselected table cells.
     *
     * @param listener the listener that is to be notified
     */
    public void addSelectionListener(LNTableSelectionListener listener) {
        table.getSelectionModel().addSelectionListener(listener);
    }

    /**
     * Removes a previously added listener for this table.
     *
     * @param listener the listener to be removed
     */
    public void removeSelectionListener(LNTableSelectionListener listener) {
        table.getSelectionModel().removeSelectionListener(listener);
    }

    /**
     * @return an object describing the current selection in this table - in terms of the view, not of the data.
     */
    public LNTableSelection getSelection() {
        return table.getSelectionModel().getSelection();
    }

    /**
     * @return cell currently holding the focus from user selection or <code>null</code> when there is no focused cell.
     * @see #getSelection()
     */
    public LNTableCell getFocusedCell() {
        return table.getSelectionModel().getSelection().getFocusedCell();
    }

    /**
     * @return a {@link LNTableSelection.CellIterator} over all selected cells in this view
     */
    public LNTableSelection.CellIterator getSelectedCellIterator() {
        return table.getSelectionModel().getSelection().selectedCellIterator(table);
    }

    /**
     * Clears any currently selected cells.
     */
    public void clearSelection() {
        table.getSelectionModel().clearSelection(true);
    }

    /**
     * Update the table contents to reflect the data the SimpleTableReport delivers at this moment.
     */
    public void refresh() {
        // The table is refreshed before the view model.
        table.refresh();
        viewModel.refresh();
    }

    /**
     * Returns a data item with row and column within this table.
     *
     * @param row the row of the desired data item
     * @param column the column of the desired data item
     * @return the data item at the given position that is displayed by this table
     */
    public Object getDataItem(int row, int column) {
        return viewModel.getDataItem(row, column);
    }

    /**
     * @return the number of rows in this table
     */
    public int getRowCount() {
        return viewModel.getRowCount();
    }

    /**
     * Returns the key of a row in this table.
     *
     * @param row the row that should be queried for a key
     * @return the key for the queried row
     */
    public Object getRowKey(int row) {
        return viewModel.getRowKey(row);
    }

    /**
     * Returns the key of a column in this table.
     *
     * @param column the column that should be queried for a key
     * @return the key for the queried column, if there is one
     */
    public @NotNull Optional<Object> getColumnKey(int column) {
        return viewModel.getColumnKey(column);
    }

    /**
     * Enables or disables interaction with the underlying component.
     *
     * @param b true to enable interaction
     */
    @Override
    public void setUsable(boolean b) {
        // The flag is stored after both the panel and the table have been updated, so isUsable
        // reports the value that was last requested.
        LNSwingUtilities.updateUsability(this, null, b);
        table.setUsable(b);
        usable = b;
    }

    /**
     * @return the usability flag
     */
    @Override
    public boolean isUsable() {
        return usable;
    }

    /**
     * Saves the current selection in this table, in terms of the internal row identifier, so it can be restored later
     * on. It does not store which column was selected. Any subsequent call to this method will replace the already
     * saved selection.
     */
    public void saveSelection() {
        // Only the row of the focused cell is stored, translated into a row key. Because of that,
        // the selection can be found again after sorting or filtering has moved the row. Without a
        // focused cell any earlier saved key is cleared.
        if (this.table.getSelectionModel().getSelection() != null && this.table.getSelectionModel().getSelection().getFocusedCell() != null) {
            int row = this.table.getSelectionModel().getSelection().getFocusedCell().getRow();
            this.savedRowKey = this.viewModel.getRowKey(row);
        } else {
            this.savedRowKey = null;
        }
    }

    /**
     * Method to restore a previously saved selection.
     * The row is looked up again by its saved key; the column is taken from the currently focused cell. Nothing is
     * restored if the row is gone or there is no focused cell.
     *
     * @see #saveSelection()
     */
    public void restoreSelection() {
        // The saved key is used only once: it is cleared on every path, whether or not the row was
        // found.
        if (this.savedRowKey != null) {
            int newRow = this.viewModel.getRowForKey(this.savedRowKey);
            // getRowForKey returns -1 when the row no longer exists. The column is taken from the
            // current focus, so if no cell has focus the selection is not restored at all.
            if (newRow != -1) { // is the row still present
                if (this.table.getSelectionModel().getSelection() != null && this.table.getSelectionModel().getSelection().getFocusedCell() != null) {
                    this.table.getSelectionModel().setSelection(new LNTableSelection(newRow, this.table.getSelectionModel().getSelection().getFocusedCell().getColumn()), false, false);
                }
            }
        }
        this.savedRowKey = null;
    }

    /**
     * Uses the internal sorting mechanism of the SimpleTableReport to sort
     *
     * @param column the column by which should be sorted
     * @param reverse if true, results in a reverse order
     */
    public void sort(int column, boolean reverse) {
        // The sort key is resolved from the column before sorting, and the model receives both the
        // key and the column index.
        String key = viewModel.getSortKey(column);
        viewModel.sort(key, column, reverse);
    }

    /**
     * Sets a format model to use for rendering this table.
     *
     * @param formatModel the model to this table use its rendering
     */
    public void setFormatModel(LNTableFormatModel formatModel) {
        table.setFormatModel(formatModel);
    }

    /**
     * @return the format model used for rendering this table
     * @see #setFormatModel(LNTableFormatModel)
     */
    public LNTableFormatModel getFormatModel() {
        return table.getFormatModel();
    }

    /**
     * Sets the {@link LNTableModel} that provides the data of the table.
     *
     * @param tableModel the model to use a actual storage provider
     */
    public void setTableModel(LNTableModel tableModel) {
        table.setModel(tableModel);
    }

    /**
     * @return the data model that is actually showing the data
     */
    public LNTableModel getTableModel() {
        return table.getModel();
    }

    /**
     * See {@link LNTable#setSelectFirstTraversableCellOnRequestFocus(boolean)}.
     *
     * @param selectFirstTraversableCellOnRequestFocus whether the first traversable cell is selected on focus request
     */
    public void setSelectFirstTraversableCellOnFocusRequest(boolean selectFirstTraversableCellOnRequestFocus) {
        this.table.setSelectFirstTraversableCellOnRequestFocus(selectFirstTraversableCellOnRequestFocus);
    }

    /**
     * @return this table can be printed in various ways via this print handler
     */
    public ScalablePrintHandler getPrintHandler() {
        return printHandler;
    }

    /**
     * Sets the cell handler of this table and refreshes it.
     *
     * @param cellHandler the handler that should get a chance to modify the current table
     */
    public void setCellEditorHandler(SimpleTableReportCellHandler cellHandler) {
        viewModel.setCellHandler(cellHandler);
        // Automatic preferred column width stays on only when the handler is non-null and asks for
        // it; a null handler always turns it off.
        table.setAutoCalcPreferredColumnWidth(cellHandler != null && cellHandler.isAutoCalcPreferredColumnWidth());

        refresh();
    }

    /**
     * Any cell format handler will be passed on to the table and is used to format cells.
     *
     * @param cellFormatHandler the handler that will take care of the cell formatting
     * @see LNTable#setCellFormatHandler(LNTableModelHandler.CellFormatHandler)
     */
    public void setCellFormatHandler(LNTableModelHandler.CellFormatHandler cellFormatHandler) {
        table.setCellFormatHandler(cellFormatHandler);
        refresh();
    }

    /**
     * Adds a row sort handler that can change the sorting of rows.
     *
     * @param rowSortHandler the row sort handler to use
     */
    public void setSimpleTableReportRowSortHandler(SimpleTableReportRowSortHandler rowSortHandler) {
        viewModel.setRowSortHandler(rowSortHandler);
        refresh();
    }

    /**
     * @return an object that can export the contents of this table into an Excel file.
     */
    @Override
    public ExcelExportObject getExcelExportObject() {
        return excelExportObject;
    }

    /**
     * Defines whether corner labels are handled like column labels.
     *
     * @param automaticallyHandleSpanningHeadersLikeHeaders if true, corner labels are handled like column labels
     */
    public void handleCornerLabelsLikeColumnLabels(boolean automaticallyHandleSpanningHeadersLikeHeaders) {
        viewModel.setHandleCornerLabelsLikeColumnLabels(automaticallyHandleSpanningHeadersLikeHeaders);
    }

    /**
     * @param selectionPolicy the new selection policy
     */
    public void setSelectionPolicy(int selectionPolicy) {
        this.table.getSelectionModel().setSelectionPolicy(selectionPolicy);
    }

    /**
     * Specifies whether there can be filtering for this viewer.
     *
     * @param b true to allow filtering
     */
    void setFilterEnabled(boolean b) {
        this.filterEnabled = b;
    }

    /**
     * Returns the data items of the currently selected cells.
     *
     * @return an array with the contents of the selected data cells
     */
    Object[] getSelectedDataItems() {
        LNTableSelection.CellIterator itr = table.getSelectionModel().getSelection().selectedCellIterator(this.table);
        List<Object> dataItems = new ArrayList<>();

        while (itr.hasNext()) {
            LNTableCell cell = itr.nextCell();
            // Negative rows are column label cells and are skipped, so the result holds only data
            // items and can be empty.
            if (cell.getRow() >= 0) { // skip column label cells
                dataItems.add(viewModel.getDataItem(cell.getRow(), cell.getColumn()));
            }
        }

        return dataItems.toArray();
    }

    /**
     * Selects the cells of the given data items in this table.
     *
     * @param dataItems array with the items of which the cells should be selected
     */
    void selectDataItems(Object[] dataItems) {
        if (dataItems == null) {
            return;
        }

        LNTableCellRange[] cellRanges = new LNTableCellRange[0];
        // For each item only the first matching cell is selected, scanning row by row and then
        // column by column. For example, if a value appears at (0,2) and (3,1), only (0,2) is
        // selected. Items that match no cell are ignored, and the search is quadratic in the table
        // size for each item.
        for (Object item : dataItems) {
            selectCellsForDataItem:
            for (int row = 0; row < viewModel.getRowCount(); row++) {
                for (int col = 0; col < viewModel.getColumnCount(); col++) {
                    if (Util.equals(item, viewModel.getDataItem(row, col))) {
                        cellRanges = ArrayUtil.addToArray(
                                cellRanges,
                                new LNTableCellRange(new LNTableCell(row, col)),
                                new LNTableCellRange[0]);
                        break selectCellsForDataItem;
                    }
                }
            }
        }

        // When nothing matched, the current selection is left unchanged instead of being cleared.
        // The first matched cell becomes the focused cell.
        if (cellRanges.length > 0) {
            // create selection object and apply to table
            LNTableSelection selection = new LNTableSelection(
                    cellRanges,
                    cellRanges[0].getFirstPosition(),
                    null, null);
            table.getSelectionModel().setSelection(selection, true, false);
        }
    }

    private void initComponents() {
        viewModel = new SimpleTableReportViewModel();
        viewModel.addTableModelListener(tableModelListener);

        // The view model is passed in twice, as data model and as format model, and the control
        // model decides how clicks and context menus behave.
        table = new LNTable(viewModel, viewModel, new ControlModel());
        table.setIncludeRowLabels(true);
        table.setCopyAsLinkActionHandler(this::createCopyAsLinkAction);
        // The Excel export wraps the same table instance, so it reflects the current sorting and
        // filtering of the view.
        excelExportObject = new LNTableExcelExportTable(table, UIText.DE("Zusammenfassung"));

        setOpaque(false);
        VerticalFormFlowLayout vff = VerticalFormFlowLayout.createEmbeddedDefault(this);
        vff.addRow(headLine);
        vff.addFillableRow(table);
        // The value 20 is passed to the layout as the crunch setting of the table row.
        vff.setCrunchableRow(table, 20);
    }

    private UserAction createCopyAsLinkAction(LNTableSelection selection) {
        String reference;
        LNTableCell focusedCell = selection.getFocusedCell();
        // Without a focused cell, or when the focused cell has no hyperlink, the action is still
        // returned but hidden, because its reference is null.
        if (focusedCell == null) {
            reference = null;
        }  else {
            int column = focusedCell.getColumn();
            int row = focusedCell.getRow();
            reference = viewModel.getHyperlink(row,column);
        }

        AbstractUserAction copyAction = new AbstractUserAction(
                uiContext,
                UIText.DE("Als Link kopieren"),
                Symbol.createCascadingSymbol(
                        new Symbol[] {
                                Symbol.COPY_16,
                                Symbol.REFERENCE_16
                        })) {
            @Override
            protected void execute(ActionEvent actionEvent) {
                new StringClipboardContent(reference).toClipboard();
            }
        };
        copyAction.setVisible(reference != null);
        return copyAction;
    }

    private void updateFromModel() {
        SimpleTableReport report;

        // The value under the key must be a SimpleTableReport or null; any other type causes a
        // ClassCastException. A null value is shown as the empty report.
        report = (SimpleTableReport) panelModel.get(modelKey);
        if (report == null) {
            report = SimpleTableReport.EMPTY;
        }
        setSimpleTable(report);
    }

    /**
     * Print handler for the table, with the report title as header.
     */
    private class PrintHandler extends AbstractScalablePrintHandler {
        private ScalablePrintProperties properties;

        @Override
        public PrintableComponent getPrintableComponent() {
            return table;
        }

        @Override
        public HeaderFooter getHeader() {
            HeaderFooter headerFooter = new HeaderFooter(true);
            headerFooter.setCenterComponent(
                    new StringHeaderFooterPart(
                            viewModel.getTitle().isNIL()
                                    ? UIText.DE("Zusammenfassung")
                                    : viewModel.getTitle()));
            return headerFooter;
        }

        @Override
        public ScalablePrintProperties getScalablePrintProperties() {
            // This returns null until properties have been set.
            return properties;
        }

        @Override
        public void setScalablePrintProperties(ScalablePrintProperties properties) {
            this.properties = properties;
        }
    }

    /**
     * Control model that sorts on column label clicks and handles hyperlinks in other cells.
     * Also provides the context menu of the table.
     */
    private class ControlModel implements LNTableControlModel {
        @Override
        public UserActionList getUserActionList(LNTableContext tableContext) {
            UserActionList userActionList = new UserActionList();
            int row = tableContext.getInteractedCell().getRow();

            Dimension spanningHeader = new Dimension();
            viewModel.getSpanning(-1, tableContext.getInteractedCell().getColumn(), spanningHeader);

            // The aggregate check comes first, so a row that the view model reports as an
            // aggregate row gets the aggregate menu even if it is also the label row.
            if (viewModel.isAggregateRow(row)) {
                addAggregateActions(userActionList);
            } else if (row == -1 && spanningHeader.width <= 1) { // column label
                addColumnActions(userActionList, tableContext.getInteractedCell().getColumn());
            }

            // hyperlink popup menu entries
            if (hyperlinkPopupController != null) {
                String[] labels = new String[viewModel.getColumnCount()];
                for(int col = 0; col < viewModel.getColumnCount(); col++) {
                    labels[col] = viewModel.getHyperlink(row, col);
                }
                hyperlinkPopupController.fillUserActionList(userActionList, labels);
            }

            // actions for clicked cell and export
            userActionList.addSeparator();
            String reference = viewModel.getHyperlink(row, tableContext.getInteractedCell().getColumn());
            if (reference != null) {
                AbstractUserAction linkAction =
                        UIController.getInstance().createOpenHyperlinkUserAction(uiContext, reference, true, null);
                if (linkAction != null) {
                    userActionList.add(linkAction);
                }
            }

            UserActionList printActionList = new UserActionList(UIText.DE("Drucken"));
            printActionList.setSymbol(Symbol.PRINT_16);

            UIContext uiContext = SimpleTableReportViewer.this.uiContext;
            printActionList.add(new LisaUserActions.PrintUserAction(uiContext, printHandler, null));
            printActionList.addSeparator();
            printActionList.add(new LisaUserActions.SaveAsGraphicUserAction(uiContext, printHandler));
            printActionList.add(new LisaUserActions.CopyGraphicToClipboardUserAction(uiContext, printHandler));
            printActionList.addSeparator();
            printActionList.add(new LisaUserActions.ExportToExcelUserAction(uiContext, getExcelExportObject()));

            userActionList.addChildren(printActionList);

            userActionList.addSeparator();

            // The provider receives the raw view row and column, so row is -1 when the menu was
            // opened on the label row. Its list is added as returned, which means a null list
            // would throw here.
            if (additionalUserActionsProvider != null) {
                int column = tableContext.getInteractedCell().getColumn();

                List<UserAction> actions = additionalUserActionsProvider.apply(row, column);
                actions.forEach(userActionList::add);
            }

            return userActionList;
        }

        @Override
        public boolean isSingleClickInteractable(int x, int y) {
            Dimension spanningHeader = new Dimension();
            viewModel.getSpanning(-1, y, spanningHeader);

            // The order of checks matters: a label cell of a sortable column counts as clickable,
            // and every other cell, including a spanning header, counts as clickable only when it
            // carries a hyperlink.
            if ((x == -1 && spanningHeader.width <= 1) && viewModel.isSortable(y)) { // column label
                // column label is only interactable if column is sortable
                return true;
            } else {
                // is a dynamic hyperlink interactable?
                return viewModel.getHyperlink(x, y) != null;
            }
        }

        @Override
        public void userInteracted(LNTableUserInteractionEvent e) {
            // Only PRE_SELECT_CLICK, SPACE_PRESSED and ENTER_PRESSED are handled; all other
            // interaction types pass through without being consumed.
            if (e.getType() == LNTableUserInteractionEvent.PRE_SELECT_CLICK
                || e.getType() == LNTableUserInteractionEvent.SPACE_PRESSED
                || e.getType() == LNTableUserInteractionEvent.ENTER_PRESSED) {
                // handle clicks on column labels and hyperlinks
                int row = e.getTableContext().getInteractedCell().getRow();
                int column = e.getTableContext().getInteractedCell().getColumn();
                Dimension spanningHeader = new Dimension();
                // check whether the label is from spanning column
                viewModel.getSpanning(-1, column, spanningHeader);

                boolean consumed;
                // Row -1 is the label row. A spanning header wider than one column is not treated
                // as a column label here, so it falls through to the hyperlink branch and never
                // triggers sorting.
                if (row == -1 && spanningHeader.width <= 1) { // column label
                    String sortKey = viewModel.getSortKey(column);
                    // A click on a column label whose column is not sortable still resets any
                    // active sorting, because "NO_SORT" with column -9999 is passed instead of
                    // leaving the previous order in place.
                    if (!viewModel.isSortable(column)) {
                        // column is not sortable, just clear sorting
                        viewModel.sort("NO_SORT", -9999, false);
                    } else if (sortKey.equals(viewModel.getCurrentSortKey()) && column == viewModel.getCurrentSortColumn()) {
                        // Third click on the same sortable column label: the order was already
                        // reversed, so sorting is cleared and the cycle starts over at ascending
                        // on the next click.
                        if (viewModel.isSortReversed()) {
                            viewModel.sort("NO_SORT", -9999, false);
                        } else {
                            viewModel.sort(sortKey, column, true);
                        }
                    } else {
                        viewModel.sort(sortKey, column, false);
                    }
                    consumed = true;
                } else {
                    String reference = viewModel.getHyperlink(row, column);
                    consumed = handleHyperlink(reference);
                }
                // The event is consumed only when sorting happened or a hyperlink handler received
                // a non-null link, so unhandled clicks stay available to other listeners.
                if (consumed) {
                    e.consume();
                }
            }
        }

        private boolean handleHyperlink(String hyperlink) {
            if (hyperlinkHandler != null && hyperlink != null) {
                hyperlinkHandler.handleHyperlink(hyperlink);
                return true;
            }
            return false;
        }

        private void addAggregateActions(UserActionList userActionList) {
            userActionList.add(new AggregateAction(uiContext, AGGREGATE_SUM, UIText.DE("Summe")));
            userActionList.add(new AggregateAction(uiContext, AGGREGATE_AVERAGE, UIText.DE("Durchschnitt")));
            userActionList.add(new AggregateAction(uiContext, AGGREGATE_MINIMUM, UIText.DE("Minimum")));
            userActionList.add(new AggregateAction(uiContext, AGGREGATE_MAXIMUM, UIText.DE("Maximum")));
        }

        private void addColumnActions(UserActionList userActionList, int column) {
            if (viewModel.isSortable((column))) {
                userActionList.add(new SortAction(uiContext, column, false));
                userActionList.add(new SortAction(uiContext, column, true));
                userActionList.add(new NoSortAction(uiContext));
            }

            if (filterEnabled && viewModel.isFilterable(column)) {
                userActionList.addSeparator();

                if (viewModel.getFilterCondition(column) != null) {
                    userActionList.add(new FilterAction(uiContext, column, true));
                    userActionList.add(new RemoveFilterAction(uiContext, column));
                } else {
                    userActionList.add(new FilterAction(uiContext, column, false));
                }
            }
        }
    }

    private class AggregateAction extends AbstractUserAction {
        private final byte aggregateType;

        private AggregateAction(UIContext uiContext, byte aggregateType, @NotNull Data name) {
            super(uiContext, name);
            this.aggregateType = aggregateType;
            setCheckBox(true);
            // The checkbox is shown as checked when its type equals the aggregate type that is
            // active in the view model at the moment the menu is built.
            setSelected(aggregateType == viewModel.getAggregateType());
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            viewModel.setAggregateType(aggregateType);
        }
    }

    private class FilterAction extends AbstractUserAction {
        private final int column;

        private FilterAction(UIContext uiContext, int column, boolean usedAsEdit) {
            super(uiContext, usedAsEdit ? UIText.DE("Filter bearbeiten") : UIText.DE("Filter aktivieren"), Symbol.FILTER_16);
            this.column = column;
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            // Values allowed by an existing filter are preselected in the dialog, so editing
            // starts from the current filter rather than from nothing.
            Object[] selectedValues = null;
            FilterCondition condition = viewModel.getFilterCondition(column);
            if (condition != null) {
                selectedValues = condition.getAllowedValues();
            }

            SimpleTableReport filterTable = viewModel.createFilterTable(column);

            SimpleTableReportDialogCreator.Result result
                    = SimpleTableReportDialogCreator
                    .create(
                            getUIContext().getXWindow(),
                            getUIContext(),
                            getName(),
                            UIText.DE("Folgende Elemente werden gefiltert:"),
                            filterTable,
                            SimpleTableReportDialogCreator.SelectionConfig.MULTI_SELECTION_WITH_SELECTION_REQUIRED)
                    .withCellHandler(viewModel.getCellHandler())
                    .withSortHandler(new DelegatingRowSortHandler(viewModel.getRowSortHandler(), column))
                    .withFilterDisabled()
                    .withSelectedItems(selectedValues)
                    .show();

            // Cancelling leaves the current filter untouched. The dialog demands at least one
            // selected item, so a confirmed result never produces an empty filter from this
            // dialog.
            if (result.wasDialogCanceled()) {
                return;
            }

            Object[] selectedItems = result.getSelectedItems();
            FilterCondition newFilterCondition
                    = new FilterCondition(
                    viewModel.getFilterKey(column),
                    selectedItems);
            viewModel.setFilterCondition(column, newFilterCondition);
        }
    }

    private class RemoveFilterAction extends AbstractUserAction {
        private final int column;

        private RemoveFilterAction(UIContext uiContext, int column) {
            super(
                    uiContext,
                    UIText.DE("Filter deaktivieren"),
                    Symbol.createCascadingSymbol(
                            new Symbol[] {
                                    Symbol.FILTER_16,
                                    Symbol.SMALL_DELETE_16
                            }));
            this.column = column;
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            viewModel.removeFilterCondition(column);
        }
    }

    private class SortAction extends AbstractUserAction {
        private final int column;
        private final String sortKey;
        private final boolean reverse;

        private SortAction(UIContext uiContext, int column, boolean reverse) {
            super(
                    uiContext,
                    reverse
                            ? UIText.DE("Absteigend sortieren")
                            : UIText.DE("Aufsteigend sortieren"),
                    reverse
                            ? Symbol.SORT_Z_TO_A_16
                            : Symbol.SORT_A_TO_Z_16);
            this.column = column;
            sortKey = viewModel.getSortKey(column);
            this.reverse = reverse;
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            // When this sort order is already active, choosing it again does nothing, so the
            // current order is not applied a second time.
            if (isSelected()) {
                return;
            }
            viewModel.sort(sortKey, column, reverse);
        }
    }

    private class NoSortAction extends AbstractUserAction {
        private NoSortAction(UIContext uiContext) {
            super(
                    uiContext,
                    UIText.DE("Keine Sortierung"));
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            if (isSelected()) {
                return;
            }

            // Unlike a label click, this clears sorting with the reverse flag set to true.
            viewModel.sort("NO_SORT", -9999, true);
        }
    }

    private static class DelegatingRowSortHandler implements SimpleTableReportRowSortHandler {
        private final SimpleTableReportRowSortHandler delegate;
        private final int column;

        /**
         * The delegate must be non-null, since both methods call it without a check.
         */
        public DelegatingRowSortHandler(SimpleTableReportRowSortHandler delegate, int column) {
            this.delegate = delegate;
            this.column = column;
        }

        @Override
        public boolean isSortable(int indexToSortFromLeft) {
            // Only column index 0 of the filter table can be sorted, and only when the source
            // column is sortable in the delegate. All other column indexes report false.
            return indexToSortFromLeft == 0 && delegate.isSortable(column);
        }

        @Override
        public void sortRows(SimpleTableReport.Row[] rows, int rowIndexToSortFromTop, SimpleTableReport.Column columnToSortFromTop, boolean reverse) {
            delegate.sortRows(rows, rowIndexToSortFromTop, columnToSortFromTop, reverse);
        }
    }
}
