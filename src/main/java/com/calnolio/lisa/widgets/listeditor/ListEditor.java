/*
 * Provides an editable list panel: an LNTable over a ListEditorViewModel, plus a button panel of
 * row actions. The view model is built by a factory that receives this editor and an optional
 * comment handler, and it also serves as the table's models and the default empty-row handler. Row
 * edits (insert, delete, move, duplicate, apply value) run inside a RowChangeScope. The scope
 * suppresses selection handling while the view model changes, then places the selection and calls
 * viewModelChanged once. That call refreshes action states, notifies view-model listeners and
 * reports the focused model row. Table selection changes reach the same refresh and focused-row
 * reporting through TableSelectionListener, and every availability setter calls updateActionStates
 * right away.
 */
package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.applicationframe.section.detailpanel.EditOnlyOnDoubleClickComponent;
import com.calnolio.lisa.excel.export.ExcelExportTable;
import com.calnolio.lisa.excel.export.LNTableExcelExportTable;
import com.calnolio.lisa.report.HyperlinkHandler;
import com.calnolio.lisa.useraction.LisaUserActions;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.print.AbstractScalablePrintHandler;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.util.print.ScalablePrintHandler;
import com.calnolio.lisa.util.print.ScalablePrintProperties;
import com.calnolio.lisa.util.print.StringHeaderFooterPart;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.combobox.AdditionalSelectionHandler;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.table.ColumnWidthSupport;
import com.calnolio.lisa.widgets.table.DefaultLNTableSelectionModel;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableCellSelectionPosition;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableControlModel;
import com.calnolio.lisa.widgets.table.LNTableModelHandler;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;
import com.calnolio.lisa.widgets.table.SynchronizedLNTableScrollHandler;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiFunction;

import javax.swing.AbstractButton;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Also an AdditionalSelectionHandler: a batch of chosen elements is written into consecutive rows,
 * starting at the focused row, while the model's view mode is paused.
 */
public class ListEditor extends InnerFormPanel implements AdditionalSelectionHandler,
                                                          EditOnlyOnDoubleClickComponent,
                                                          IndividualFirstLineOwner {

    public static final UIText EMPTY_ROW_ADD_ELEMENTS_TEXT = UIText.DE("[Hier klicken, um Elemente einzufügen]");

    /**
     * Callback that insertEmptyRowAt delegates to. The view model is installed by default,
     * setAddEmptyRowHandler replaces it, and hasDefaultEmptyRowHandler reports whether a
     * ListEditorViewModel is still the handler.
     */
    public static interface AddEmptyRowHandler {

        /**
         * Receives the same view row that insertEmptyRowAt was called with; the caller places the
         * selection afterwards.
         */
        public void addEmptyRow( int row );

    }

    /**
     * Supplies per-cell comment text. It is handed to the view model factory at construction and
     * can be swapped later through setCommentHandler.
     */
    @FunctionalInterface
    public static interface CommentHandler {

        public String getCommentForCell( int row, int column );

    }

    /**
     * Placement used by setButtonOrientation: NORTH puts the button panel in grid cell (0,0) above
     * the table, and EAST puts it in cell (1,1) beside the table at (0,1), anchored north-west.
     */
    public static enum ButtonOrientation {
        EAST,
        NORTH
    }

    /**
     * Source of print and export objects. PrintAction asks for a fresh print handler and export
     * table each time it builds its menu. The default is DefaultPrintExportFactory, and
     * setPrintFactory replaces it.
     */
    public static interface PrintHandlerAndExcelExportFactory {

        public ScalablePrintHandler getPrintHandler();

        public ExcelExportTable getExcelExportTable();

    }

    /**
     * Read by PrintAction.isVisible, so false hides printing entirely.
     */
    private boolean printAvailable = true;
    private boolean moveAvailable = true;
    private boolean addAndRemoveAvailable = true;
    private boolean autoSetSelectionOnUsable = true;
    private boolean emptyRowVisible = true;
    /**
     * Decides, at the moment an action is added, whether the action gets a toolbar button or
     * hyperlink; buttons that already exist are not removed later.
     */
    private boolean toolbarEnabled = true;
    private boolean alternatingBackground = true;
    /**
     * addAllowed gates AddRowAction and DuplicateRowAction usability; removeAllowed below gates
     * DeleteRowAction.
     */
    private boolean addAllowed = true;
    private boolean removeAllowed = true;
    /**
     * When true, every table selection change reports the focused row to listeners, even if the
     * model row is the same as before.
     */
    private boolean forceFireOnRowChange = false;
    /**
     * Default false, so DuplicateRowAction stays hidden until setCopyAvailable(true).
     */
    private boolean copyAvailable = false;
    /**
     * When true, viewModelChanged scrolls to the last view row after each unsuppressed change.
     */
    private boolean autoScrollAvailable = false;
    /**
     * Set while a RowChangeScope is open or clearSelection runs. During that time viewModelChanged
     * only counts and the selection listener does nothing.
     */
    private boolean selectionSuppressed = false;
    /**
     * Model row last sent to focused-row listeners, -1 for none. updateFocusedRow compares against
     * it when asked to fire only on change.
     */
    private int lastFocusedRow = -1;
    /**
     * Incremented by every viewModelChanged call, suppressed or not. RowChangeScope compares it
     * with a snapshot to detect whether the view model changed during the scope.
     */
    private int changeCount = 0;

    /**
     * Built by the constructor's factory. It is passed three times to the LNTable constructor and
     * is also the initial addEmptyRowHandler.
     */
    private final ListEditorViewModel viewModel;

    private final LNTable table;
    /**
     * Lays out this panel: the table in cell (0,1), the button panel where setButtonOrientation
     * puts it.
     */
    private final FormLayout formLayout = FormLayout.createEmbeddedDefault(this);
    private final InnerFormPanel buttonPanel = new InnerFormPanel();
    private final HorizontalFormFlowLayout buttonLayout =
            HorizontalFormFlowLayout.createForToolBarButtons(buttonPanel);

    /**
     * Registered on the table's selection model in initComponents.
     */
    private final TableSelectionListener selectionListener = new TableSelectionListener();
    private final List<ListEditorViewModelListener> viewModelListeners = new ArrayList<ListEditorViewModelListener>();
    private final List<ListEditorFocusedRowListener> focusedRowListeners = new ArrayList<ListEditorFocusedRowListener>();
    /**
     * An action with location BOTH sits in both this list and toolbarActions; updateActionStates
     * refreshes it through this list only.
     */
    private final List<ListEditorUserAction> popupActions = new ArrayList<ListEditorUserAction>();
    private final List<ListEditorUserAction> toolbarActions = new ArrayList<ListEditorUserAction>();
    private PrintHandlerAndExcelExportFactory printFactory = new DefaultPrintExportFactory();
    private HyperlinkHandler hyperlinkHandler;
    /**
     * Current data model, replaced by setModel. Its view mode state is paused and resumed around
     * batch edits and handed over on replacement.
     */
    private ListEditorModel model;
    private AddEmptyRowHandler addEmptyRowHandler;

    /**
     * Starts with an EmptyListEditorModel; call setModel later to show data.
     */
    public ListEditor() {
        this(new EmptyListEditorModel());
    }

    public ListEditor(BiFunction<ListEditor, ListEditor.CommentHandler, ListEditorViewModel> factory) {
        this(new EmptyListEditorModel(), factory);
    }

    public ListEditor(@NotNull ListEditorModel model) {
        this(model, true);
    }

    public ListEditor(@NotNull ListEditorModel model, BiFunction<ListEditor, ListEditor.CommentHandler, ListEditorViewModel> factory) {
        this(model, true, factory);
    }

    public ListEditor(@NotNull ListEditorModel model, boolean emptyRowVisible) {
        this(model, null, false, emptyRowVisible);
    }

    public ListEditor(@NotNull ListEditorModel model, boolean emptyRowVisible, BiFunction<ListEditor, ListEditor.CommentHandler, ListEditorViewModel> factory) {
        this(model, null, false, emptyRowVisible, factory);
    }

    public ListEditor(@NotNull ListEditorModel model,
                      @Nullable ColumnWidthSupport columnWidthSupport,
                      boolean adjustTableToPreferredWidth) {
        this(model, columnWidthSupport, adjustTableToPreferredWidth, true);
    }

    public ListEditor(@NotNull ListEditorModel model,
                      @Nullable ColumnWidthSupport columnWidthSupport,
                      boolean adjustTableToPreferredWidth,
                      BiFunction<ListEditor, ListEditor.CommentHandler, ListEditorViewModel> factory) {
        this(model, columnWidthSupport, adjustTableToPreferredWidth, true, factory);
    }

    public ListEditor(@NotNull ListEditorModel model,
                      @Nullable ColumnWidthSupport columnWidthSupport,
                      boolean adjustTableToPreferredWidth,
                      boolean emptyRowVisible) {
        this(null, model, columnWidthSupport, adjustTableToPreferredWidth, emptyRowVisible);
    }

    public ListEditor(@NotNull ListEditorModel model,
                      @Nullable ColumnWidthSupport columnWidthSupport,
                      boolean adjustTableToPreferredWidth,
                      boolean emptyRowVisible,
                      BiFunction<ListEditor, ListEditor.CommentHandler, ListEditorViewModel> factory) {
        this(null, model, columnWidthSupport, adjustTableToPreferredWidth, emptyRowVisible, factory);
    }

    /**
     * Every constructor without a factory parameter ends here and uses ListEditorViewModel's
     * constructor as the factory.
     */
    public ListEditor(@Nullable ListEditor.CommentHandler commentHandler,
                      @NotNull ListEditorModel model,
                      @Nullable ColumnWidthSupport columnWidthSupport,
                      boolean adjustTableToPreferredWidth,
                      boolean emptyRowVisible) {
        this(commentHandler, model, columnWidthSupport, adjustTableToPreferredWidth, emptyRowVisible, ListEditorViewModel::new);
    }

    /**
     * The order matters. The view model must exist before the table that renders it. The selection
     * model must be installed before setModel writes a selection. toolbarEnabled must be set
     * before initComponents adds the default actions.
     */
    public ListEditor(@Nullable ListEditor.CommentHandler commentHandler,
                      @NotNull ListEditorModel model,
                      @Nullable ColumnWidthSupport columnWidthSupport,
                      boolean adjustTableToPreferredWidth,
                      boolean emptyRowVisible,
                      BiFunction<ListEditor, ListEditor.CommentHandler, ListEditorViewModel> factory) {
        // The factory receives this editor while table is still unassigned; field initializers
        // such as formLayout and the listener lists have already run.
        viewModel = factory.apply(this, commentHandler);
        table = new LNTable(viewModel, viewModel, viewModel);
        addEmptyRowHandler = viewModel;
        // createSelectionModel is overridable and runs during construction; getLNTable already
        // returns the new table at this point.
        table.setSelectionModel( createSelectionModel() );
        // With this.model still null, setModel skips the view-mode handover and only installs the
        // model and an initial selection.
        setModel( model );
        if ( columnWidthSupport != null ) {
            viewModel.setColumnWidthSupport( columnWidthSupport );
            if ( adjustTableToPreferredWidth ) {
                table.adjustToPreferredColumnWidth( false );
            }
        }
        // The emptyRowVisible argument is stored as toolbarEnabled. When it is false, the default
        // actions created in initComponents get no toolbar buttons but remain in the action lists.
        this.toolbarEnabled = emptyRowVisible;
        initComponents();
        // Pastes into the table go through a handler that holds this editor, so pasted values can
        // reach the editor's rows.
        setTablePasteHandler(new ListEditorTablePasteHandler(this));

    }

    /**
     * setzt PasteHandler für LNTable.
     */
    public final void setTablePasteHandler( ListEditorTablePasteHandler handler ) {
        table.setPasteHandler( handler );
    }

    public void setControlModel( LNTableControlModel controlModel ) {
        getLNTable().setControlModel( controlModel );
    }

    public void setCellFormatHandler( LNTableModelHandler.CellFormatHandler cellFormatHandler ) {
        table.setCellFormatHandler( cellFormatHandler );
        // Refreshes right away so cells already shown are re-rendered with the new formatting.
        table.refresh();
    }

    public void setSynchronizedLNTableScrollHandler( SynchronizedLNTableScrollHandler handler ) {
        table.setSynchronizedLNTableScrollHandler( handler );
    }

    public AdjustmentListener[] getHorizontalScrollbarAdjustmentListeners() {
        return table.getHSBAdjustmentListeners();
    }

    public void setShowScrollBarsAsNeeded( boolean showScrollBar ) {
        // horizontal
        table.setShowHorizontalScrollBarAsNeeded( showScrollBar );
        // vertikal
        table.setShowVerticalScrollBarAsNeeded( showScrollBar );
    }

    /**
     * Couples this table's horizontal scrolling to the other editor's table, read directly from
     * its private field.
     */
    public void setSynchronizedListEditor( ListEditor controlListEditor ) {
        table.setSynchronizedHorizontalTable( controlListEditor.table );
    }

    public void adjustToSynchronizedPreferredColumnWitdh() {
        table.adjustToSynchronizedPreferredColumnWitdhs();
    }

    /**
     * Can return null; getFocusedRowIndex, getAdjustedFocusedColumnIndex and updateFocusedRow
     * check for that.
     */
    public LNTableCell getFocusedCell() {
        return table.getSelectionModel().getSelection().getFocusedCell();
    }

    @Override
    public void requestFocus() {
        // Focus requests on the panel are forwarded to the table so that it, not the wrapper,
        // receives keyboard input.
        table.requestFocus();
    }

    @Override
    public boolean requestFocus( boolean temporary ) {
        return table.requestFocus( temporary );
    }

    /**
     * Der Parameter bestimmt ob ein Eintrag automatisch selektiert wird, wenn ListEditor auf "usable" gesetzt wird.
     */
    public void setAutoSetSelectionOnUsable( boolean autoSetSelectionOnUsable ) {
        this.autoSetSelectionOnUsable = autoSetSelectionOnUsable;
    }

    /**
     * Der Parameter bestimmt ob listener auf focusedRowChanged forced ausgeloesst werden sollen.
     * */
    public void setForceFireOnSelectedRowChanged( boolean forceFireOnSelectedRowChanged ) {
        this.forceFireOnRowChange = forceFireOnSelectedRowChanged;
    }

    public void setAutoCalcPreferredColWidth( boolean autoCalcPreferredColWidth ) {
        table.setAutoCalcPreferredColumnWidth(autoCalcPreferredColWidth);
    }

    public void setAutoCalcPreferredRowHeight(boolean autoCalcPreferredRowHeight) {
        table.setAutoCalcPreferredRowHeight(autoCalcPreferredRowHeight);
    }

    @Override
    public boolean requestFocusInWindow() {
        return table.requestFocusInWindow();
    }

    /**
     * Clears with the suppression flag set, so the selection listener neither refreshes actions
     * nor reports a focused row. Actions are then refreshed once; focused-row listeners are not
     * notified here.
     */
    public void clearSelection() {
        selectionSuppressed = true;
        if( table.getSelectionModel().getSelection() != null ) {
            table.getSelectionModel().clearSelection(true);
        }
        selectionSuppressed = false;
        updateActionStates();
    }

    public void clearAllRows() {
        int rowCount = viewModel.getViewRowCount();
        // Collects every view row 0..rowCount-1; removeRows skips the empty row among them.
        ArrayList<Integer> rowIndices = new ArrayList<Integer>();
        for( int i = 0; i < rowCount; i++ ) {
            rowIndices.add(i);
        }
        // Goes through removeRows, so the removal runs in a RowChangeScope and honours
        // shouldRemoveRows.
        removeRows(rowIndices);
    }

    /**
     * This setter and the ones below refresh action states immediately, so button and menu state
     * follows the new flag without waiting for a selection change.
     */
    public void setPrintAvailable(boolean printAvailable) {
        this.printAvailable = printAvailable;
        updateActionStates();
    }

    public void setMoveAvailable(boolean moveAvailable) {
        this.moveAvailable = moveAvailable;
        updateActionStates();
    }

    public void setAddAndRemoveAvailable(boolean addAndRemoveAvailable) {
        this.addAndRemoveAvailable = addAndRemoveAvailable;
        // The view model is told first, so its rows match the flag before actions are
        // re-evaluated.
        viewModel.onAddAndRemoveAvailableChanged();
        updateActionStates();
    }

    public void setAddUsability( boolean usability ) {
        addAllowed = usability;
        updateActionStates();
    }

    public void setRemoveUsability( boolean usable ) {
        removeAllowed = usable;
        updateActionStates();
    }

    public void setCopyAvailable(boolean copyAvailable) {
        this.copyAvailable = copyAvailable;
        updateActionStates();
    }

    public void setAutoScrollAvailable(boolean autoScrollAvailable) {
        this.autoScrollAvailable = autoScrollAvailable;
    }

    public boolean isAutoScrollAvailable() {
        return autoScrollAvailable;
    }

    public void setAddEmptyRowHandler( AddEmptyRowHandler addEmptyRowHandler ) {
        this.addEmptyRowHandler = addEmptyRowHandler;
    }

    public void addListEditorUserAction( List<ListEditorUserAction> actions ) {
        for( ListEditorUserAction action : actions ) {
            addListEditorUserAction( action );
        }
    }

    /**
     * The action refreshes its state before any button is created from it. TOOLBAR and BOTH
     * actions get a button, or a hyperlink when isShownAsHyperlink is true, but only while
     * toolbarEnabled. They are listed in toolbarActions either way. BOTH actions are also added to
     * the popup list, POPUP actions go to the popup list only, and any other location is not
     * registered. Buttons appear in the order the actions are added.
     */
    public void addListEditorUserAction( ListEditorUserAction action ) {
        action.refreshState();
        if ( action.getLocation() == ListEditorUserAction.Location.TOOLBAR
                ||action.getLocation() == ListEditorUserAction.Location.BOTH ) {
            if ( toolbarEnabled ) {
                buttonLayout.addColumn( action.isShownAsHyperlink() ? action.createHyperLink() : action.createToolbarButton() );
            }

            toolbarActions.add( action );
            if( action.getLocation() == ListEditorUserAction.Location.BOTH ) {
                popupActions.add( action );
            }
        } else if ( action.getLocation() == ListEditorUserAction.Location.POPUP ) {
            popupActions.add( action );
        }
    }

    /**
     * If the outgoing model was paused, it is resumed and a running incoming model is paused
     * instead, so a batch that was in progress stays paused on the model now shown. For example,
     * old PAUSED and new RUNNING become old RUNNING and new PAUSED. Afterwards the selection is
     * reset with events suppressed: none when unusable, otherwise row 0 in the row header column.
     */
    public void setModel( @NotNull ListEditorModel model ) {
        if ( this.model != null
                && this.model.getViewModeState() == ListEditorModel.ViewModeState.PAUSED ) {
            this.model.setViewModeState( ListEditorModel.ViewModeState.RUNNING );
            if ( model.getViewModeState() == ListEditorModel.ViewModeState.RUNNING ) {
                model.setViewModeState( ListEditorModel.ViewModeState.PAUSED );
            }
        }
        this.model = model;
        viewModel.setListEditorModel( model );
        if ( !isUsable() ) {
            table.getSelectionModel().setSelection( LNTableSelection.EMPTY, true, true );
        } else {
            table.getSelectionModel().setSelection(
                    new LNTableSelection( new LNTableCell(0, viewModel.getRowHeaderColumn())), true, true );
        }
        updateActionStates();
    }

    /**
     * Selects the whole row by focusing its row header column.
     */
    public void setSelection( int row ) {
        setSelection( row, viewModel.getRowHeaderColumn() );
    }

    /**
     * Suppresses selection events, so neither action states nor focused-row listeners react to
     * this call.
     */
    public void setSelection( int row, int column ) {
        LNTableCell cell = new LNTableCell(row, column);
        LNTableSelection selection = new LNTableSelection( cell );
        final boolean suppressEvents = true;
        table.getSelectionModel().setSelection( selection, suppressEvents, true );
    }

    /**
     * Unlike the row and column overload, this fires selection events, so the selection listener
     * updates actions and the focused row.
     */
    public void setSelection( LNTableCell selectedCell ) {
        LNTableSelection selection = new LNTableSelection( selectedCell );
        final boolean suppressEvents = false;
        table.getSelectionModel().setSelection( selection, suppressEvents, true );
    }

    public void addListViewModelEditorListener( ListEditorViewModelListener listener ) {
        viewModelListeners.add( listener );
    }

    public void removeListEditorViewModelListener( ListEditorViewModelListener listener ) {
        viewModelListeners.remove( listener );
    }

    public void addListEditorFocusedRowEditorListener( ListEditorFocusedRowListener listener ) {
        focusedRowListeners.add( listener );
    }

    public void removeListEditorFocusedRowListener( ListEditorFocusedRowListener listener ) {
        focusedRowListeners.remove( listener );
    }

    /**
     * Returns -1 when nothing is focused, the model has no rows, or focus is on the empty row.
     * Otherwise the focused view row is converted to a model row. With an empty model it is -1
     * even if the table shows an empty row.
     */
    public int getFocusedRowIndex() {
        LNTableCell cell = getFocusedCell();
        if ( cell == null || model.getRowCount() <= 0 || viewModel.isEmptyRow(cell.getRow()) ) {
            return -1;
        }
        return viewModel.toModelRow( cell.getRow() );
    }

    /**
     * Same null and empty-row checks as getFocusedRowIndex, but without the model row-count test;
     * the view column is converted to a model column.
     */
    public int getAdjustedFocusedColumnIndex() {
        LNTableCell cell = getFocusedCell();
        if ( cell == null || viewModel.isEmptyRow(cell.getRow()) ) {
            return -1;
        }
        return viewModel.toModelColumn( cell.getColumn() );
    }

    public void setHyperlinkHandler( HyperlinkHandler hyperlinkHandler ) {
        this.hyperlinkHandler = hyperlinkHandler;
    }

    public void setButtonOrientation( ButtonOrientation orientation ) {
        // The panel is removed first so that calling this again moves it instead of adding it
        // twice.
        remove( buttonPanel );
        switch ( orientation ) {
        case NORTH:
            formLayout.add( 0, 0, buttonPanel );
            break;

        case EAST:
            formLayout.add( 1, 1, buttonPanel, FormLayout.NORTHWEST );
            break;

        default:
            // Unreachable for the two constants; a null orientation makes the switch itself throw
            // NullPointerException.
            throw new RuntimeException();
        }
    }

    /**
     * No-op when the table already has this usability. The selection is captured before anything
     * changes, and both branches below rely on that snapshot.
     */
    @Override
    public void setUsable( boolean usable ) {
        if ( table.isUsable() == usable ) {
            return;
        }

        ListEditorSelection selection = createEditorSelection();
        // Going unusable with auto-selection: with no focused-row listeners the selection is
        // cleared. Otherwise the focus is moved to a row header cell, shifted past the empty row.
        // Example: empty row at 2 and focus at 5 give row 4; focus on the empty row clears; an
        // empty row after the focus, or none (-1), keeps the row.
        if ( !usable && autoSetSelectionOnUsable ) {
            if ( focusedRowListeners.isEmpty() ) {
                table.getSelectionModel().setSelection( LNTableSelection.EMPTY, true, true );
            } else if ( selection.isSelected() ) {
                int row = selection.getFocusedRow();
                if ( viewModel.getEmptyRowIndex() == -1 ) {
                    table.getSelectionModel().setSelection( new LNTableSelection( new LNTableCell(row, viewModel.getRowHeaderColumn()) ), true, true );
                } else if ( viewModel.getEmptyRowIndex() == row ) {
                    table.getSelectionModel().setSelection( LNTableSelection.EMPTY, true, true );
                } else if ( viewModel.getEmptyRowIndex() < row ) {
                    table.getSelectionModel().setSelection( new LNTableSelection( new LNTableCell(row - 1, viewModel.getRowHeaderColumn()) ), true, true );
                } else {
                    table.getSelectionModel().setSelection( new LNTableSelection( new LNTableCell(row, viewModel.getRowHeaderColumn()) ), true, true );
                }
            }
        }

        table.setUsable( usable );
        viewModel.setUsable( usable );

        // Going usable with auto-selection selects row 0 only if nothing was selected before the
        // switch.
        if ( usable && autoSetSelectionOnUsable && !selection.isSelected() ) {
            table.getSelectionModel().setSelection( new LNTableSelection( new LNTableCell(0, viewModel.getRowHeaderColumn()) ), true, true );
        }

        // Auto-sizing only grows columns and rows while the editor is usable.
        table.setAutoCalcPreferredColumnWidthOnlyExpand(usable);
        table.setAutoCalcPreferredRowHeightOnlyExpand(usable);
    }

    public void setAutoCalcPreferredColumnWidthOnlyExpand(boolean autoCalcPreferredColEnabled) {
        table.setAutoCalcPreferredColumnWidthOnlyExpand(autoCalcPreferredColEnabled);
    }

    @Override
    public boolean isUsable() {
        return table.isUsable();
    }

    public void setUseAlternatingBackground( boolean useAlternatingBackground ) {
        alternatingBackground = useAlternatingBackground;
    }

    public Component getButtonPanel() {
        return buttonPanel;
    }

    /**
     * Elements are applied from the focused row onward with the model paused; the assert requires
     * it to be running on entry. The row advances by however much the view row count grew.
     * Example: start at row 3 with 10 rows; an apply that grows to 11 sends the next element to
     * row 4, and one that leaves the count unchanged keeps row 3. The finally resumes the model
     * even if an apply fails.
     */
    @Override
    public void handleAdditionalSelection( Object sourceObject, Collection selectedElements ) {
        int row = createEditorSelection().getFocusedRow();

        try {
            assert model.getViewModeState() == ListEditorModel.ViewModeState.RUNNING;
            model.setViewModeState( ListEditorModel.ViewModeState.PAUSED );
            for ( Object o : selectedElements ) {
                int rowCount = viewModel.getRowCount();
                setRowValue( row, o );
                row += viewModel.getRowCount() - rowCount;
            }
        } finally {
            model.setViewModeState( ListEditorModel.ViewModeState.RUNNING );
        }
    }

    public void setNoElementsText( @NotNull UIText uiText ) {
        viewModel.setNoElementsText( uiText );
    }

    /**
     * Integer.MAX_VALUE is clamped to the last view row, so with 5 view rows rows 4..4 are
     * selected and focused. viewModelChanged then reports the new focused row to listeners.
     */
    public void focusLastRow() {
        setSelectionRange( Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE );
        viewModelChanged();
    }

    public final void setCommentHandler( @Nullable ListEditor.CommentHandler commentHandler ) {
        viewModel.setCommentHandler( commentHandler );
    }

    @Override
    public FirstLineSize getFirstLineSize() {
        return table.getFirstLineSize();
    }

    public void addSelectionListener( LNTableSelectionListener listener ) {
        table.getSelectionModel().addSelectionListener( listener );
    }

    public void removeSelectionListener( LNTableSelectionListener listener ) {
        table.getSelectionModel().removeSelectionListener( listener );
    }

    public LNTableSelection getSelection() {
        return table.getSelectionModel().getSelection();
    }

    public void deactivateEmptyRowText() {
        viewModel.deactivateEmptyRowText();
    }

    public ListEditorModel getListEditorModel() {
        return model;
    }

    public void setSelectionPolicy(int selectionPolicy) {
        getSelectionModel().setSelectionPolicy(selectionPolicy);
    }

    public int getEmptyRowIndex(){
        return viewModel.getEmptyRowIndex();
    }


    CommentHandler getCommentHandler() {
        return viewModel.getCommentHandler();
    }

    boolean isEmptyRowVisible() {
        return emptyRowVisible;
    }

    void setEmptyRowVisible( boolean emptyRowVisible ) {
        this.emptyRowVisible = emptyRowVisible;
    }

    boolean hasSelection() {
        return table.getSelectionModel().getSelection().isSelected();
    }

    void setPrintFactory( PrintHandlerAndExcelExportFactory printFactory ) {
        this.printFactory = printFactory;
    }

    void adjustPreferredColumnWidth( int colIndex ) {
        table.adjustToPreferredColumnWidth( colIndex, true );
    }

    /**
     * The counter is bumped even while suppressed, so an open RowChangeScope sees that the view
     * model changed. Otherwise the selection is clamped into range, actions refreshed, listeners
     * notified and the focused row reported unconditionally.
     */
    protected void viewModelChanged() {
        changeCount++;
        if ( selectionSuppressed ) {
            return;
        }
        clampSelection();
        updateActionStates();
        fireViewModelChanged();
        updateFocusedRow( false );

        if ( !autoScrollAvailable ) {
            return;
        }

        // Scrolls to the last view row; with 5 view rows this asks for row 4.
        makeRowVisible( clampRow( viewModel.getViewRowCount() - 1 ) );
    }

    /**
     * Does nothing on the empty row. Any cell edit in progress is committed before rows shift, so
     * the typed value lands in the row it was typed into.
     */
    void insertEmptyRowAt( int row ) {
        if ( viewModel.isEmptyRow( row ) ) {
            return;
        }

        table.getKeyHandler().commitCellEditing();

        // If the empty row directly follows, it is only selected and no row is inserted.
        if ( viewModel.isEmptyRow( row + 1 ) ) {
            table.getSelectionModel().setSelection( new LNTableSelection( row + 1, viewModel.getRowHeaderColumn() ), true, false );
            return;
        }

        int emptyRow = viewModel.getEmptyRowIndex();
        // Focus goes to the row itself when the empty row lies above it, otherwise to the next
        // row. Example: empty row at 0 and insert at 4 give focus row 4; an empty row at 8, or
        // none (-1), gives row 5.
        RowChangeScope changeScope = new RowChangeScope( (emptyRow != -1 && emptyRow < row) ? row : row + 1 );

        addEmptyRowHandler.addEmptyRow( row );

        changeScope.complete();
    }

    /**
     * Override hook; returning false skips the removal, but removeRows still completes its scope
     * so that actions and listeners are refreshed.
     */
    protected boolean shouldRemoveRows() {
        return true;
    }

    /**
     * The scope targets the first selected row, not the rows passed in, so after deleting the
     * focus stays at that position, clamped to the remaining rows by setSelectionRange.
     */
    void removeRows( Collection<Integer> rows ) {
        ListEditorSelection selection = createEditorSelection();
        RowChangeScope changeScope = new RowChangeScope( selection.getFirstSelectedRow() );

        if( shouldRemoveRows() ) {
            viewModel.removeRows( rows );
        }

        changeScope.complete();
    }

    boolean hasDefaultEmptyRowHandler() {
        return addEmptyRowHandler instanceof ListEditorViewModel;
    }

    /**
     * The copy is focused at row + 1 when the view model reports a change.
     */
    private void duplicateRow( int row ) {
        if ( viewModel.isEmptyRow( row ) ) {
            return;
        }

        RowChangeScope changeScope = new RowChangeScope( row + 1 );
        viewModel.duplicateRow( row );
        changeScope.complete();
    }

    /**
     * Writes the value through the view model, then runs handleSelection for that row;
     * handleAdditionalSelection calls this once per element.
     */
    void setRowValue( int row, Object value ) {
        viewModel.applyValue( row, value );
        handleSelection( row );
    }

    /**
     * The target row is the next row, unless the given row is the empty row, in which case it is
     * kept: row 4 becomes 5, and the empty row stays as it is. Completing the scope runs
     * viewModelChanged.
     */
    protected void handleSelection( int row ) {
        // Auswahl aktualisieren...
        row = viewModel.isEmptyRow( row ) ? row : row + 1;
        new RowChangeScope( row ).complete();
    }

    /**
     * Each popup action adds its own entries for the clicked context, then the table appends its
     * items via addCPMenuItems.
     */
    UserActionList createPopupMenu( boolean forToolBar, LNTableContext context ) {
        UserActionList list = new UserActionList();

        for ( ListEditorUserAction anAction : popupActions ) {
            anAction.fillPopupMenu( list, context );
        }

        table.addCPMenuItems( list, forToolBar );

        return list;
    }

    List<ListEditorUserAction> getToolbarActions() {
        return toolbarActions;
    }

    void openHyperlink( String to ) {
        if ( hyperlinkHandler != null ) {
            hyperlinkHandler.handleHyperlink( to );
        }
    }

    /**
     * Walks every selected cell. It flags the empty row, and flags header or footer rows, meaning
     * negative rows or rows the view model marks as such. These flags go into the
     * ListEditorSelection that actions test for usability.
     */
    ListEditorSelection createEditorSelection() {
        LNTableSelection selection = table.getSelectionModel().getSelection();
        boolean emptyRowSelected = false;
        boolean headerOrFooterSelected = false;
        LNTableSelection.CellIterator iterator = selection.selectedCellIterator( table );
        while ( iterator.hasNext() ) {
            LNTableCell cell = iterator.nextCell();
            emptyRowSelected |= viewModel.isEmptyRow( cell.getRow() );
            headerOrFooterSelected |= cell.getRow() < 0;
            headerOrFooterSelected |= viewModel.isHeaderOrFooterRow( cell.getRow() );
        }
        return new ListEditorSelection( selection, table, emptyRowSelected, headerOrFooterSelected, model );
    }

    void focusTable() {
        table.requestFocusInWindow();
    }

    ColumnWidthSupport getColumnWidthSupport() {
        return viewModel.getColumnWidthSupport();
    }

    public LNTable getLNTable() {
        return table;
    }

    boolean isAddAndRemoveAvailable() {
        return addAndRemoveAvailable;
    }

    boolean canAddRowAt( int row ) {
        return isUsable()
               && isAddAndRemoveAvailable()
               && viewModel.canAddRowAt( row );
    }

    boolean isAlternatingBackground() {
        return alternatingBackground;
    }

    protected LNTableSelectionModel getSelectionModel() {
        return table.getSelectionModel();
    }

    protected LNTableSelectionModel createSelectionModel() {
        return new DefaultLNTableSelectionModel( getLNTable() );
    }

    /**
     * Places the table, attaches the selection listener and puts buttons to the east. The default
     * actions are added in this order, which is the toolbar button order: print, add, delete, move
     * up, move down, duplicate. A final refresh sets their initial state.
     */
    private void initComponents() {
        formLayout.add( 0, 1, table, FormLayout.BOTH_FILL );
        formLayout.setColumnToCrunchIfNecessary( table, 20 );
        table.setAutoCalc( true, isUsable(), true, isUsable() );
        table.setAddCPMenuItems( false );
        table.getSelectionModel().addSelectionListener( selectionListener );
        table.setSelectFirstTraversableCellOnRequestFocus( false );
        setButtonOrientation( ButtonOrientation.EAST );
        addListEditorUserAction( new PrintAction() );
        addListEditorUserAction( new AddRowAction() );
        addListEditorUserAction( new DeleteRowAction() );
        addListEditorUserAction( new MoveRowUpAction() );
        addListEditorUserAction( new MoveRowDownAction() );
        addListEditorUserAction( new DuplicateRowAction() );
        updateActionStates();
    }

    private void fireViewModelChanged() {
        for ( ListEditorViewModelListener listener : viewModelListeners ) {
            listener.listEditorViewModelChanged();
        }
    }

    /**
     * Only an in-range focused cell yields a model row. The empty row counts only while unusable,
     * so a usable editor focused on the empty row reports -1. With onlyOnChange the listeners are
     * skipped when the row equals lastFocusedRow.
     */
    private void updateFocusedRow(boolean onlyOnChange) {
        LNTableCell cell = getFocusedCell();
        int focusedRow = -1;
        if ( cell != null && cell.getRow() >= 0 && cell.getRow() < viewModel.getViewRowCount() ) {
            if ( !isUsable() || !viewModel.isEmptyRow( cell.getRow() ) ) {
                focusedRow = viewModel.toModelRow( cell.getRow() );
            }
        }

        if( !onlyOnChange || lastFocusedRow != focusedRow ) {
            lastFocusedRow = focusedRow;

            for ( ListEditorFocusedRowListener listener : focusedRowListeners ) {
                listener.focusedRowChanged( focusedRow );
            }
        }
    }

    private void updateActionStates() {
        // All popupActions are refreshed, and toolbar-only actions as well; BOTH actions sit in
        // both lists and are refreshed once.
        for ( ListEditorUserAction anAction : popupActions ) {
            anAction.refreshState();
        }
        for ( ListEditorUserAction anAction : toolbarActions ) {
            if ( anAction.getLocation() == ListEditorUserAction.Location.TOOLBAR ) {
                anAction.refreshState();
            }
        }
    }

    /**
     * Used for the print header and the Excel export; falls back to a fixed text when the view
     * model's title is NIL.
     */
    private Data getPrintTitle() {
        Data data = viewModel.getTitle();
        if ( data.isNIL() ) {
            data = (Data) UIText.DE("Liste");
        }
        return data;
    }

    /**
     * Runs after view changes: when rows vanished below the focus, the focus moves to the last
     * view row and events are fired. Example: focus at 7 with 5 view rows moves to row 4.
     */
    private void clampSelection() {
        ListEditorSelection editorSelection = createEditorSelection();
        if ( !editorSelection.isSelected() ) {
            return;
        }
        if ( editorSelection.getFocusedRow() < viewModel.getViewRowCount() ) {
            return;
        }

        table.getSelectionModel().setSelection(
                new LNTableSelection( viewModel.getViewRowCount() - 1, viewModel.getRowHeaderColumn() ), false, false );
    }

    /**
     * All three rows are clamped, and the range is built in the row header column, so whole rows
     * are selected. Events are suppressed.
     */
    private void setSelectionRange( int firstRow, int lastRow, int focusRow ) {
        firstRow = clampRow( firstRow );
        lastRow = clampRow( lastRow );
        focusRow = clampRow( focusRow );

        LNTableCellRange range = new LNTableCellRange(
                new LNTableCell(firstRow, viewModel.getRowHeaderColumn()),
                new LNTableCell(lastRow, viewModel.getRowHeaderColumn()) );

        LNTableCell focusCell = new LNTableCell( focusRow, viewModel.getRowHeaderColumn() );

        table.getSelectionModel().setSelection(
                new LNTableSelection( range, focusCell, focusCell, focusCell ), true, false );
    }

    /**
     * With 5 view rows, 9 becomes 4 and -2 becomes 0; with no view rows every input becomes 0.
     */
    private int clampRow( int row ) {
        if ( row >= viewModel.getViewRowCount() ) {
            row = viewModel.getViewRowCount() - 1;
        }

        if ( row < 0 ) {
            row = 0;
        }
        return row;
    }

    private void makeRowVisible(int row) {
        table.makeRowAndColumnVisible( row, viewModel.getRowHeaderColumn(), LNTableCellSelectionPosition.DEFAULT );
    }

    /**
     * Brackets a row edit: create it before changing the view model, then call complete. The
     * constructor sets selectionSuppressed, and the field initializer snapshots changeCount when
     * the scope is created.
     */
    private final class RowChangeScope {

        private final int initialChangeCount = changeCount;
        private final int rangeStart;
        private final int rangeEnd;
        private final int focusRow;

        private RowChangeScope( int row ) {
            this( row, row, row );
        }

        private RowChangeScope( int rangeStart, int rangeEnd, int focusRow ) {
            selectionSuppressed = true;

            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.focusRow = focusRow;
        }

        /**
         * The selection range is applied only if viewModelChanged ran since construction, while
         * still suppressed so the listener stays quiet. Suppression is lifted afterwards, and
         * viewModelChanged then clamps, refreshes actions and notifies listeners exactly once.
         */
        private void complete() {
            if ( initialChangeCount != changeCount ) {
                setSelectionRange( rangeStart, rangeEnd, focusRow );
            }
            selectionSuppressed = false;
            viewModelChanged();
        }

    }

    private final class TableSelectionListener implements LNTableSelectionListener {

        @Override
        public void selectionWillChange( LNTableSelectionEvent event ) {
        }

        /**
         * Ignored while suppressed. Otherwise focused-row listeners fire only on an actual
         * model-row change, unless forceFireOnRowChange is set.
         */
        @Override
        public void selectionChanged( LNTableSelectionEvent event ) {
            if ( !selectionSuppressed ) {
                updateActionStates();
                updateFocusedRow( !forceFireOnRowChange );
            }
        }

    }

    private final class PrintAction extends ListEditorUserAction {

        /**
         * Set only when a toolbar button is created; execute uses it to anchor the menu.
         */
        private AbstractButton toolbarButton;

        private PrintAction() {
            super( ListEditor.this, (Data) UIText.DE("Drucken"), Symbol.PRINT_16, LNKeyStroke.PRINT );
        }

        @Override
        public AbstractButton createToolbarButton() {
            toolbarButton = super.createToolbarButton();
            return toolbarButton;
        }

        @Override
        protected void execute( ListEditorSelection selection ) {
            UserActionList menu = createPrintMenu();
            // The menu opens under the toolbar button, which createToolbarButton stores. An editor
            // built without toolbar buttons opens it at the top left corner of the table.
            if ( toolbarButton != null ) {
                PopupManager.showPopup( menu, toolbarButton, 0, toolbarButton.getHeight(), false );
            } else {
                PopupManager.showPopup( menu, table, 0, 0, false );
            }
        }

        @Override
        protected boolean isVisible( boolean forToolBar ) {
            return printAvailable;
        }

        @Override
        protected boolean isUsable( ListEditorSelection selection ) {
            // Printing needs at least one column.
            return viewModel.getColumnCount() > 0;
        }

        @Override
        protected SeparatorPosition getSeparatorPosition() {
            return SeparatorPosition.AFTER;
        }

        /**
         * One print handler is created per menu and shared by the print, save-as-graphic and
         * clipboard entries; the Excel entry gets its own export table from the factory.
         */
        private UserActionList createPrintMenu() {
            UserActionList list = new UserActionList( (Data) UIText.DE("Drucken"), LNKeyStroke.PRINT);
            list.setSymbol( Symbol.PRINT_16 );
            ScalablePrintHandler printHandler = printFactory.getPrintHandler();
            list.add( new LisaUserActions.PrintUserAction( getUIContext(), printHandler, null ) );
            list.addSeparator();
            list.add( new LisaUserActions.SaveAsGraphicUserAction( getUIContext(), printHandler ) );
            list.add( new LisaUserActions.CopyGraphicToClipboardUserAction( getUIContext(), printHandler ) );
            list.addSeparator();
            list.add( new LisaUserActions.ExportToExcelUserAction( getUIContext(), printFactory.getExcelExportTable() ) );
            return list;
        }

    }

    private final class MoveRowUpAction extends ListEditorUserAction {

        private MoveRowUpAction() {
            super( ListEditor.this, (Data) UIText.DE("Zeile nach oben verschieben"), Symbol.ARROW_UP_16, LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN);
        }

        /**
         * Pending edits are committed first. If committing changed the row count, the captured
         * selection rows no longer match and the move is dropped. Example: rows 3..5 focused at 4
         * call moveRows(2, 3), and the scope reselects 2..4 with focus 3. startMoveRows and
         * endMoveRows always pair through the finally.
         */
        @Override
        protected void execute( ListEditorSelection selection ) {
            int rowCount = viewModel.getRowCount();
            LNSwingUtilities.commitChanges( ListEditor.this );
            if ( viewModel.getRowCount() != rowCount ) {
                return;
            }

            int firstRow = selection.getFirstSelectedRow();
            int lastRow = selection.getLastSelectedRow();
            int focusedRow = selection.getFocusedRow();

            model.startMoveRows();
            try {
                RowChangeScope changeScope = new RowChangeScope(
                        firstRow - 1, lastRow - 1, focusedRow - 1 );
                viewModel.moveRows( firstRow - 1, lastRow - firstRow + 1 );
                changeScope.complete();
            } finally {
                model.endMoveRows();
            }
        }

        @Override
        protected boolean isVisible( boolean forToolBar ) {
            return moveAvailable && super.isVisible( forToolBar );
        }

        /**
         * Every selected row must be non-negative and movable up. The selection must be one range
         * without header or footer, and it must not start at row 0.
         */
        @Override
        protected boolean isUsable( ListEditorSelection selection ) {
            for( int row = selection.getFirstSelectedRow(); row <= selection.getLastSelectedRow() ; row++ ) {
                boolean headerOrFooterRow = row < 0;
                if( headerOrFooterRow||!viewModel.isRowMovable( row, ListEditorModel.MoveDirection.UP ) ) {
                    return false;
                }
            }
            return selection.isSingleRangeSelected()
                   && !selection.isHeaderOrFooterSelected()
                   && selection.getFirstSelectedRow() > 0;
        }

    }

    private final class MoveRowDownAction extends ListEditorUserAction {

        private MoveRowDownAction() {
            super( ListEditor.this, (Data) UIText.DE("Zeile nach unten verschieben"), Symbol.ARROW_DOWN_16, LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN);
        }

        /**
         * Mirrors the upward move. Example: rows 3..5 focused at 4 call moveRows(6, -3), and the
         * scope reselects 4..6 with focus 5.
         */
        @Override
        protected void execute( ListEditorSelection selection ) {
            int rowCount = viewModel.getRowCount();
            LNSwingUtilities.commitChanges( ListEditor.this );
            if ( viewModel.getRowCount() != rowCount ) {
                return;
            }

            int firstRow = selection.getFirstSelectedRow();
            int lastRow = selection.getLastSelectedRow();
            int focusedRow = selection.getFocusedRow();

            model.startMoveRows();
            try {
                RowChangeScope changeScope = new RowChangeScope(
                        firstRow + 1, lastRow + 1, focusedRow + 1 );
                viewModel.moveRows( lastRow + 1, -(lastRow - firstRow + 1) );
                changeScope.complete();
            } finally {
                model.endMoveRows();
            }
        }

        @Override
        protected boolean isVisible( boolean forToolBar ) {
            return moveAvailable && super.isVisible( forToolBar );
        }

        /**
         * Usable only if the last selected row is above the last view row and every selected row
         * is movable down.
         */
        @Override
        protected boolean isUsable( ListEditorSelection selection ) {
            for(int row = selection.getFirstSelectedRow(); row <= selection.getLastSelectedRow() ; row++) {
                boolean headerOrFooterRow = row < 0;
                if( headerOrFooterRow|| !viewModel.isRowMovable( row, ListEditorModel.MoveDirection.DOWN ) ) {
                    return false;
                }
            }
            return selection.isSingleRangeSelected()
                   && !selection.isHeaderOrFooterSelected()
                   && selection.getLastSelectedRow() < viewModel.getViewRowCount() - 1;
        }

    }

    private final class DuplicateRowAction extends ListEditorUserAction {

        private DuplicateRowAction() {
            super( ListEditor.this, (Data) UIText.DE("Zeile duplizieren"), Symbol.createCascadingSymbol( Symbol.COPY_16, Symbol.SMALL_ADD_16 ), null);
        }

        @Override
        protected void execute( ListEditorSelection selection ) {
            duplicateRow( selection.getLastSelectedRow() );
        }

        @Override
        protected boolean isVisible( boolean forToolBar ) {
            return copyAvailable && super.isVisible( forToolBar );
        }

        /**
         * Requires exactly one selected row that is not the empty row and that the view model
         * reports copyable; addAllowed must also be true.
         */
        @Override
        protected boolean isUsable( ListEditorSelection selection ) {
            return selection.isSingleRangeSelected()
                   && !selection.isHeaderOrFooterSelected()
                   && !selection.isEmptyRowSelected()
                   && selection.getFirstSelectedRow() == selection.getLastSelectedRow()
                   && viewModel.isRowCopyable(selection.getLastSelectedRow())
                   && addAllowed;
        }

    }

    private final class AddRowAction extends ListEditorUserAction {

        private AddRowAction() {
            super( ListEditor.this, (Data) UIText.DE("Zeile hinzufügen"), Symbol.ROW_ADD_16, LNKeyStroke.INSERT );
        }

        @Override
        protected void execute( ListEditorSelection selection ) {
            // Edits are committed first; the empty row is then inserted relative to the last
            // selected row.
            LNSwingUtilities.commitChanges( ListEditor.this );
            insertEmptyRowAt( selection.getLastSelectedRow() );
        }

        @Override
        protected boolean isVisible( boolean forToolBar ) {
            return addAndRemoveAvailable && super.isVisible( forToolBar );
        }

        /**
         * canAddRowAt further requires the editor to be usable and add/remove available, plus the
         * view model's consent for that row.
         */
        @Override
        protected boolean isUsable( ListEditorSelection selection ) {
            return selection.isSingleRangeSelected()
                   && !selection.isHeaderOrFooterSelected()
                   && !selection.isEmptyRowSelected()
                   && canAddRowAt( selection.getLastSelectedRow() )
                    && addAllowed;
        }

    }

    private final class DeleteRowAction extends ListEditorUserAction {

        private DeleteRowAction() {
            super( ListEditor.this, (Data) UIText.DE("Zeile löschen"), Symbol.ROW_DELETE_16, null );
        }

        /**
         * Collects every row of every range in selection order; ranges 1..2 and 5..5 give [1, 2,
         * 5]. removeRows then removes them in one scope.
         */
        @Override
        protected void execute( ListEditorSelection selection ) {
            List<Integer> rowsToDelete = new ArrayList<Integer>();

            for ( int rangeIndex = 0; rangeIndex < selection.getRangeCount(); rangeIndex++ ) {
                LNTableCellRange range = selection.getRangeAt( rangeIndex );
                for ( int row = range.getFirstPosition().getRow(); row <= range.getLastPosition().getRow(); row++ ) {
                    rowsToDelete.add( row );
                }
            }

            removeRows( rowsToDelete );
        }

        @Override
        protected boolean isVisible( boolean forToolBar ) {
            return addAndRemoveAvailable && super.isVisible( forToolBar );
        }

        /**
         * Needs a selection without header or footer rows, each selected row removable, and
         * removeAllowed.
         */
        @Override
        protected boolean isUsable( ListEditorSelection selection ) {
            if ( !selection.isSelected() || selection.isHeaderOrFooterSelected() ) {
                return false;
            }
            for ( int rangeIndex = 0; rangeIndex < selection.getRangeCount(); rangeIndex++ ) {
                LNTableCellRange range = selection.getRangeAt( rangeIndex );
                for ( int row = range.getFirstPosition().getRow(); row <= range.getLastPosition().getRow(); row++ ) {
                    if ( !viewModel.isRowRemovable(row) ) {
                        return false;
                    }
                }
            }
            return selection.getRangeCount() > 0 && removeAllowed;
        }

        @Override
        protected void doUpdateState() {
            if ( isFocusOnRowHeaderColumn() ) {
                setAccelerator( LNKeyStroke.DELETE_SELECTION );
            } else {
                setAccelerator( null );
            }
        }

        private boolean isFocusOnRowHeaderColumn() {
            LNTableCell cell = getFocusedCell();
            return cell != null && cell.getColumn() == viewModel.getRowHeaderColumn();
        }

    }

    /**
     * Each call builds a new object using the title current at that moment, so a title change is
     * picked up the next time the menu is built.
     */
    private final class DefaultPrintExportFactory implements ListEditor.PrintHandlerAndExcelExportFactory {

        @Override
        public ExcelExportTable getExcelExportTable() {
            return new LNTableExcelExportTable( table, getPrintTitle() );
        }

        @Override
        public ScalablePrintHandler getPrintHandler() {
            return new ListPrintHandler();
        }

    }

    /**
     * Prints the table itself, under a header with the title centred. The print properties are
     * null until setScalablePrintProperties stores them.
     */
    private final class ListPrintHandler extends AbstractScalablePrintHandler {

        private ScalablePrintProperties printProperties;

        @Override
        public PrintableComponent getPrintableComponent() {
            return table;
        }

        @Override
        public HeaderFooter getHeader() {
            HeaderFooter headerFooter = new HeaderFooter( true );
            headerFooter.setCenterComponent( new StringHeaderFooterPart( getPrintTitle() ) );
            return headerFooter;
        }

        @Override
        public ScalablePrintProperties getScalablePrintProperties() {
            return  printProperties;
        }

        @Override
        public void setScalablePrintProperties( ScalablePrintProperties printProperties ) {
            this.printProperties = printProperties;
        }

    }

}
