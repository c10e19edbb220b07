/*
 * Stacks several ListEditor instances in one vertically scrolling area and puts one shared header
 * editor above them, plus a toolbar. The header shows the column labels of whichever editor has
 * focus, and the toolbar shows that editor's actions. setListEditorList must run before most other
 * methods, because it builds the header, links the editors, lays out the panel and makes the first
 * selection. A FocusedRowTracker on each editor updates focusedEditorIndex and previousEditorIndex
 * when that editor's focused row moves, then reselects and re-points the header. The inner
 * SyncScrollPanel takes scroll callbacks from every editor and drives one shared horizontal scroll
 * bar. Printing and Excel export combine the header table and all editor tables under a name from
 * a replaceable builder.
 */
package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.excel.export.ExcelExportTable;
import com.calnolio.lisa.excel.export.MultiLNTableExcelExportTable;
import com.calnolio.lisa.util.print.AbstractScalablePrintHandler;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.util.print.ScalablePrintHandler;
import com.calnolio.lisa.util.print.ScalablePrintProperties;
import com.calnolio.lisa.util.print.StringHeaderFooterPart;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.scroll.ScrollBarFactory;
import com.calnolio.lisa.widgets.table.ColumnWidthSupport;
import com.calnolio.lisa.widgets.table.DefaultColumnWidthSupport;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.table.MultiLNTablePrintComponent;
import com.calnolio.lisa.widgets.table.SynchronizedLNTableScrollHandler;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public class MultiListEditorsPanel extends InnerFormPanel
        implements Scrollable, Usable, IndividualFirstLineOwner {

    /**
     * The print and export factory is shared: synchronizeEditors hands it to every editor, so
     * printing or exporting from any one of them covers all the tables.
     */
    private final PrintAndExcelFactory printExcelFactory = new PrintAndExcelFactory();

    /**
     * In compact mode layoutPanel leaves out the toolbar and header rows, and the first editor
     * draws its own top border.
     */
    private final boolean compact;

    private final VerticalFormFlowLayout layout;
    private ListEditorHolderPanel headerEditorPanel;
    private InnerFormPanel toolbarPanel;
    private HorizontalFormFlowLayout toolbarLayout;

    private List<ListEditor> listEditors;
    /**
     * Index into listEditors of the editor that owns the current focus; the header, the toolbar,
     * column widths and comments all follow it.
     */
    private int focusedEditorIndex;
    /**
     * Focus index from before the last change, used by updateSelection to carry the focused cell's
     * row and column over to the newly focused editor.
     */
    private int previousEditorIndex;

    private boolean usable;

    /**
     * -1 never matches a real column count, so the next refreshColumnWidths is forced to adjust
     * the widths.
     */
    private int lastColumnCount = -1;

    public MultiListEditorsPanel() {
        this(false);
    }

    public MultiListEditorsPanel(boolean compact) {
        layout = VerticalFormFlowLayout.createEmbeddedDefault(this);

        this.compact = compact;
    }

    @Override
    public FirstLineSize getFirstLineSize() {
        // Delegates to the first editor, which sits at the top of the stack; an empty list yields
        // a zero size.
        return ((!listEditors.isEmpty()) ? listEditors.get(0).getFirstLineSize() : new FirstLineSize(0, 0));
    }

    public void setListEditorList(final List<ListEditor> list) {
        // After this check, index 0 is valid for the lifetime of this list.
        if (list.isEmpty()) throw new IllegalStateException("snh: listEditorList must not be empty!");

        // The caller's list is copied, so later changes to it do not reorder or resize the editors
        // shown here.
        this.listEditors = new ArrayList<>(list);
        this.previousEditorIndex = 0;
        this.focusedEditorIndex = 0;
        this.lastColumnCount = -1;

        // The header starts on the focused editor's model, which is index 0 at this point. The
        // width support and comment handler look up the focused editor on each call, so they
        // follow focus changes without being replaced.
        headerEditorPanel = new ListEditorHolderPanel(
                list.get(focusedEditorIndex).getListEditorModel(),
                new ActiveEditorColumnWidthSupport(),
                new ActiveEditorCommentHandler());

        // Order matters: synchronizeEditors needs headerEditorPanel. layoutPanel creates
        // toolbarPanel and the SyncScrollPanel, which registers itself on the editors and calls
        // refreshColumnWidths. updateSelection rebuilds the toolbar, so it must come last.
        synchronizeEditors();
        layoutPanel();
        for (final ListEditor editor : listEditors) {
            editor.setUsable(usable);
        }

        // Passing true selects the first cell of the focused editor unless that editor already has
        // a selection.
        updateSelection(true);
    }

    /**
     * Replaces the default headline and sheet name; later print and export calls ask this builder
     * each time.
     */
    public void setPrintSheetHeadlineBuilder(final PrintAndExcelSheetNameBuilder builder) {
        this.sheetNameBuilder = builder;
    }

    @Override
    public boolean isUsable() {
        return usable;
    }

    @Override
    public void setUsable(final boolean usable) {
        this.usable = usable;
        // Before the list is set, only the flag is stored; setListEditorList hands it to the editors.
        if (listEditors == null) return;

        for (final ListEditor editor : listEditors) {
            editor.setUsable(usable);
        }
        // Widths are refreshed before reselecting so the selection lands on the re-adjusted
        // tables.
        refreshColumnWidths();
        updateSelection(true);
    }

    public boolean isInitialized() {
        if (listEditors == null) return false;
        return (!listEditors.isEmpty());
    }

    public void refreshColumnWidths() {
        // The header panel only exists after setListEditorList has been called.
        if (headerEditorPanel == null) throw new IllegalStateException("please set ListEditor-List first!");

        refreshColumnLabels();

        final int columnCount = headerEditorPanel.editor.getListEditorModel().getColumnCount();
        // With two or more editors the widths are always re-synchronized; a single editor is
        // adjusted only when its column count changes. Example: one editor with 5 columns gives -1
        // != 5, so it adjusts and stores 5. A second call with 5 skips, and a change to 6 adjusts
        // again.
        if (listEditors.size() > 1 || lastColumnCount != columnCount) {
            headerEditorPanel.editor.adjustToSynchronizedPreferredColumnWitdh();
            lastColumnCount = columnCount;
        }
    }

    public void sortRows() {
        // Only editors whose model is a ListEditorSortableModel are sorted; the others keep their
        // row order.
        listEditors.forEach(ed -> {
            final ListEditorModel model = ed.getListEditorModel();
            if (model instanceof ListEditorSortableModel) {
                ((ListEditorSortableModel)model).sortRows();
            }
        });
    }

    public void refreshColumnLabels() {
        // Before setListEditorList this does nothing.
        if (isInitialized()) {
            final ListEditor sourceEditor = listEditors.get(focusedEditorIndex);
            // setDelegate fires a model change, so the header editor redraws with the focused
            // editor's column labels and counts.
            headerEditorPanel.setModel(sourceEditor.getListEditorModel());
        }
    }

    /**
     * When ignoreCurrentFocus is true, an editor without a selection gets its first cell selected.
     * When it is false, the previously focused cell's row and column are reused if they fit the
     * focused editor's table.
     */
    private void updateSelection(final boolean ignoreCurrentFocus) {
        LNTableCell previousCell = null;
        // Guards the lookup so an out-of-range previous index just leaves previousCell null.
        if (previousEditorIndex >= 0 && previousEditorIndex < listEditors.size()) {
            previousCell = listEditors.get(previousEditorIndex).getFocusedCell();
        }

        for (final ListEditor editor : listEditors) {
            // Every editor except the focused one loses its selection, so at most one editor shows
            // a selection.
            if (focusedEditorIndex != listEditors.indexOf(editor)) {
                editor.clearSelection();
            }
        }
        // Example: the previous cell was row 7, column 2 and the focused editor has 5 rows. 7 is
        // not below 5, so the else branch selects the first cell instead.
        if (listEditors.get(focusedEditorIndex).hasSelection()) {
            // editor already has its selection
        } else if (ignoreCurrentFocus || previousCell == null) {
            listEditors.get(focusedEditorIndex).setSelection(0);
        } else {
            // The bounds are checked against the focused editor's table, and the selection below
            // is applied to that same editor.
            final int rowCount = listEditors.get(focusedEditorIndex).getLNTable().getModel().getRowCount();
            final int colCount = listEditors.get(focusedEditorIndex).getLNTable().getModel().getColumnCount();
            final int row = previousCell.getRow();
            final int col = previousCell.getColumn();
            if (row < rowCount && col < colCount) {
                // old previous row and column still exists
                listEditors.get(focusedEditorIndex).setSelection(row, col);
            } else {
                listEditors.get(focusedEditorIndex).setSelection(0);
            }
        }
        // The toolbar is rebuilt on each selection update so it always shows the focused editor's
        // actions.
        rebuildToolbar();
    }

    private void rebuildToolbar() {
        // The toolbar layout is refilled with one column per action.
        toolbarPanel.removeAll();
        for (final ListEditorUserAction action : listEditors.get(focusedEditorIndex).getToolbarActions()) {
            // Actions that allow an empty row appear as hyperlinks; all others appear as toolbar
            // buttons.
            toolbarLayout.addColumn(action.isEmptyRowAllowed() ?
                                            action.createHyperLink() : action.createToolbarButton());
        }
    }

    /**
     * Links the editors into a ring: editor 0 follows the header editor, each later editor follows
     * the one before it, and the header follows the last one. With a single editor, it and the
     * header point at each other.
     */
    private void synchronizeEditors() {
        for (int i = 0; i < listEditors.size(); i++) {
            ListEditor ed = listEditors.get(i);

            if (i == 0) {
                ed.setSynchronizedListEditor(headerEditorPanel.editor);
                // Only the first editor's top border depends on compact mode, since in compact
                // mode no header row sits above it.
                ed.getLNTable().setHasFirstRowTopCellBorder(compact);
            }
            // The editors do not manage their own scroll bars or auto-sizing; scrolling goes
            // through SyncScrollPanel and widths through adjustToSynchronizedPreferredColumnWitdh.
            ed.setShowScrollBarsAsNeeded(false);
            ed.setAutoCalcPreferredColWidth(false);
            ed.setAutoCalcPreferredRowHeight(false);
            ed.setPrintFactory(printExcelFactory);
            if (i > 0) ed.setSynchronizedListEditor(listEditors.get(i - 1));
            if (i == listEditors.size() - 1) headerEditorPanel.editor.setSynchronizedListEditor(ed);

            configureEditor(ed);
        }
    }

    private void configureEditor(final ListEditor ed) {
        // Automatic selection on setUsable is turned off because this panel sets the selection
        // itself in setUsable and updateSelection.
        ed.setAutoSetSelectionOnUsable(false);
        ed.setForceFireOnSelectedRowChanged(true);
        // Each editor gets its own tracker, which knows which editor reported the row change.
        ed.addListEditorFocusedRowEditorListener(new FocusedRowTracker(ed));
    }

    private void layoutPanel() {
        // Clears any previous layout, so a repeated setListEditorList starts from an empty panel.
        removeAll();

        // The toolbar panel is created even in compact mode, where it is not added, because
        // rebuildToolbar always fills it.
        toolbarPanel = new InnerFormPanel();
        toolbarLayout = HorizontalFormFlowLayout.createForToolBarButtons(toolbarPanel);

        if (!compact) {
            layout.addRow(toolbarPanel);
            layout.addRow(headerEditorPanel);
        }

        final SyncScrollPanel scrollPanel = new SyncScrollPanel();
        layout.addRow(scrollPanel);
        // The negative gap pulls the scroll area up against the header row in normal mode.
        layout.setVerticalGapBefore(scrollPanel, (compact ? FormGap.NO_GAP : FormGap.createCustomFormGap(-2)));

        refreshColumnWidths();
    }

    private List<LNTable> collectLNTables() {
        // The header table comes first, followed by the editors' tables in list order; print and
        // export use this same order.
        final List<LNTable> tables = new ArrayList<>();
        tables.add(headerEditorPanel.getLNTable2());
        for (final ListEditor le : this.listEditors) {
            tables.add(le.getLNTable());
        }
        return tables;
    }

    /**
     * Holds all editors in one grid inside a scroll pane that scrolls only vertically. The native
     * horizontal bar is disabled, and a single separate bar is placed in a strip that overlaps the
     * bottom of the scroll pane. The editors report their horizontal range, value and visibility
     * here, and this class mirrors them on that shared bar.
     */
    private final class SyncScrollPanel extends InnerFormPanel implements SynchronizedLNTableScrollHandler {

        private final VerticalFormFlowLayout layout;
        private final InnerFormPanel gridPanel;
        private final FormLayout gridLayout;
        private final LNScrollPane scrollPane;
        private final JScrollBar horizontalScrollBar;
        private final InnerFormPanel toolbarPanel;
        private final FormLayout toolbarLayout;

        private int scrollOffset = 0;
        private boolean verticalBarVisible;
        private boolean horizontalBarVisible;

        private SyncScrollPanel() {
            layout = VerticalFormFlowLayout.createEmbeddedDefault(this);
            gridPanel = new InnerFormPanel();
            gridLayout = FormLayout.createEmbeddedDefault(gridPanel);
            scrollPane = LNScrollPane.createForInnerFormPanel(gridPanel);
            horizontalScrollBar = ScrollBarFactory.createHorizontalScrollPaneBar();
            toolbarPanel = new InnerFormPanel();
            toolbarLayout = FormLayout.createEmbeddedDefault(toolbarPanel);

            // It can only be created after listEditors and headerEditorPanel are set, because
            // these calls read both.
            registerScrollHandler();
            addHorizontalAdjustmentListeners();

            buildLayout();
        }

        @Override
        public void handleHSBMaxAndExtend(final int extend, final int maximum) {
            // Skips the update when neither maximum nor extent has changed, which avoids needless
            // scroll events.
            if (horizontalScrollBar.getMaximum() == maximum &&
                    horizontalScrollBar.getModel().getExtent() == extend) return;

            final int val = horizontalScrollBar.getValue();
            // The value is reset to 0 before the range changes, then restored. The model clamps
            // the restored value to maximum minus extent: for example, 80 becomes 70 for maximum
            // 100 and extent 30.
            horizontalScrollBar.setValue(0);
            horizontalScrollBar.setMaximum(maximum);
            horizontalScrollBar.getModel().setExtent(extend);
            horizontalScrollBar.setValue(val);
        }

        @Override
        public void handleHSBValue(final int value) {
            // While the shared bar is hidden, value reports are ignored.
            if (horizontalScrollBar.isVisible()) {
                horizontalScrollBar.setValue(value);
            }
        }

        @Override
        public void handleVSBValue(final int value) {
            // The value is a y position inside the focused editor; it is converted to a position
            // in the stacked grid and scrolled into view.
            final JScrollBar vsb = scrollPane.getVerticalScrollBar();
            if (vsb.isVisible()) {
                scrollBarToRow(vsb, computeScrollOffset(value));
            }
        }

        @Override
        public void handleHSBVisibility(final boolean visible, final int scrollOffset) {
            horizontalScrollBar.setVisible(visible);
            updateScrollState(scrollOffset);
        }

        @Override
        public boolean isHSBVisible() {
            return horizontalScrollBar.isVisible();
        }

        private int computeScrollOffset(final int value) {
            // Adds the height of each editor above the focused one plus one layout gap each.
            // Example: focus on index 2, heights 100 and 150, gap 5 gives 150+5+100+5 = 260, and a
            // value of 30 yields 290.
            int offset = 0;
            final int gap = gridLayout.getDefaultGap().getPixels(getUIScaleContext());
            for (int i = focusedEditorIndex - 1; i >= 0; i--) {
                offset += listEditors.get(i).getHeight() + gap;
            }
            return offset + value;
        }

        private void scrollBarToRow(final JScrollBar bar, final int y) {
            final JViewport vp = this.scrollPane.getViewport();
            // Row 0 of the first editor gives the row height used for every row.
            final int rowHeight = listEditors.get(0).getLNTable()
                    .getFormatModel().getRowHeight(0, listEditors.get(0).getLNTable().getUIScaleContext());
            final int startY = vp.getViewPosition().y;
            final int vpHeight = vp.getHeight();

            // Scrolls only as far as needed: down when the row's bottom is below the viewport, up
            // when its top is above. Example: startY 0, height 200, y 290, row height 20 gives 200
            // < 310, so the bar moves down by 110.
            if (startY + vpHeight < y + rowHeight) {
                final int diff = y + rowHeight - (startY + vpHeight);
                bar.setValue(bar.getValue() + diff);
            } else if (startY > y) {
                final int diff = startY - y;
                bar.setValue(bar.getValue() - diff);
            }
        }

        private void updateScrollState(final int scrollOffset) {
            // The last seen visibility of both bars and the offset are cached, so the layout is
            // rebuilt only when one of them changes.
            final boolean verticalVisible = scrollPane.getVerticalScrollBar().isVisible();
            final boolean verticalChanged = (verticalVisible != this.verticalBarVisible);
            final boolean horizontalChanged = (horizontalScrollBar.isVisible() != this.horizontalBarVisible);
            if (this.scrollOffset != scrollOffset || verticalChanged || horizontalChanged) {
                boolean adjChanged = false;

                if (verticalChanged) this.verticalBarVisible = verticalVisible;
                if (horizontalChanged) this.horizontalBarVisible = horizontalScrollBar.isVisible();
                if (this.scrollOffset != scrollOffset) {
                    this.scrollOffset = scrollOffset;
                    adjChanged = true;
                }

                updateHorizontalLayout();
                // Only an offset change forces the strip to validate and repaint.
                if (adjChanged) {
                    LNSwingUtilities.validateAndRepaint(toolbarPanel);
                }
            }
        }

        private void updateHorizontalLayout() {
            // The bar is re-added so the gap before its column can be set from the current
            // scrollOffset.
            toolbarLayout.removeAllComponents();
            toolbarLayout.add(0, 0, horizontalScrollBar, FormLayout.HORIZONTAL_FILL);
            toolbarLayout.setColumnToCrunchIfNecessary(0, 0);

            // The gap is scrollOffset divided by the UI scale factor, times 100, then truncated.
            // Example: offset 30 at scale 1.5 gives 20 * 100 = 2000.
            final int colOneGap = (int)((scrollOffset / getUIScaleContext().getScaleFactor()) * 100.0 );
            toolbarLayout.setHorizontalGapBefore(0, FormGap.createCustomFormGap(colOneGap));
        }

        private void registerScrollHandler() {
            // Each editor is re-adjusted to the synchronized column widths as it is registered.
            for (final ListEditor editor : listEditors) {
                editor.setSynchronizedLNTableScrollHandler(this);
                editor.adjustToSynchronizedPreferredColumnWitdh();
            }
            // The header editor reports here too, so its horizontal scrolling drives the same
            // shared bar.
            headerEditorPanel.editor.setSynchronizedLNTableScrollHandler(this);
        }

        private void addHorizontalAdjustmentListeners() {
            // The first editor's horizontal adjustment listeners are attached to the shared bar,
            // so moving the bar scrolls through them.
            for (final AdjustmentListener listener : listEditors.get(0).getHorizontalScrollbarAdjustmentListeners()) {
                horizontalScrollBar.addAdjustmentListener(listener);
            }
        }

        private void buildLayout() {
            // Horizontal scrolling happens only through the separate shared bar.
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            // Remove border from vertical scroll-bar
            scrollPane.getVerticalScrollBar().setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder());

            int r = 0;
            for (final ListEditor ed : listEditors) {
                // One editor per grid row, in list order; computeScrollOffset relies on this
                // order.
                gridLayout.add(0, r++, ed);
            }

            // The 12-pixel height matches the -12 gap below, so the bar strip overlays the bottom
            // edge of the scroll pane.
            horizontalScrollBar.setPreferredSize(new Dimension(12, 12));
            horizontalScrollBar.setOpaque(false);

            toolbarLayout.add(0, 0, horizontalScrollBar, FormLayout.HORIZONTAL_FILL);
            toolbarLayout.addColumnToFillIfSpaceAvailable(0);

            layout.addCrunchableRow(scrollPane, 40);
            layout.addRow(toolbarPanel);
            layout.setVerticalGapBefore(toolbarPanel, FormGap.createCustomFormGap(-12));

            // paint the overlapping horizontal scroll bar panel on top
            setComponentZOrder(toolbarPanel, 0);
        }
    }

    /**
     * Wraps the header-only editor: adding, removing, moving, printing and the empty row are all
     * disabled. Its model is a delegate, so switching focus swaps the delegate instead of building
     * a new editor.
     */
    private static final class ListEditorHolderPanel extends InnerFormPanel {
        private final ListEditor editor;
        private final FormLayout layout;
        private final DelegatingListEditorModel model;

        private ListEditorHolderPanel(final ListEditorModel model,
                                      final ColumnWidthSupport colWidthSupport,
                                      final ListEditor.CommentHandler commentHandler) {
            this.layout = FormLayout.createEmbeddedDefault(this);
            this.model = new DelegatingListEditorModel(model);
            this.editor = new ListEditor(this.model, colWidthSupport, false);

            editor.setShowScrollBarsAsNeeded(false);
            editor.setAddAndRemoveAvailable(false);
            editor.setMoveAvailable(false);
            editor.setPrintAvailable(false);
            editor.setEmptyRowVisible(false);
            editor.setAutoCalcPreferredColWidth(false);
            editor.setAutoCalcPreferredRowHeight(false);
            editor.setCommentHandler(commentHandler);

            rebuild();
        }

        private void setModel(final ListEditorModel model) {
            this.model.setDelegate(model);
        }

        private void rebuild() {
            // Clears both the components and the layout's records before re-adding the editor at
            // the only cell.
            removeAll();
            layout.removeAllComponents();
            layout.add(0, 0, editor);
        }

        LNTable getLNTable2() {
            return this.editor.getLNTable();
        }
    }

    /**
     * Stands in for the header editor's model: column count, labels, label spanning and
     * non-scrollable column count come from the current delegate. getList is empty, so there are
     * no rows, and the row and cell operations throw UnsupportedOperationException.
     */
    private static final class DelegatingListEditorModel extends AbstractListEditorModel {

        private ListEditorModel delegate;

        private DelegatingListEditorModel(final ListEditorModel delegate) {
            // The label row and column counts are copied from the delegate because the base class
            // stores them itself.
            super(0);
            this.setColumnLabelRowCount(delegate.getColumnLabelRowCount());
            this.setRowLabelColumnCount(delegate.getRowLabelColumnCount());
            this.delegate = delegate;
        }

        void setDelegate(final ListEditorModel delegate) {
            this.delegate = delegate;
            this.setColumnLabelRowCount(delegate.getColumnLabelRowCount());
            this.setRowLabelColumnCount(delegate.getRowLabelColumnCount());
            // The counts are copied before firing, so listeners read the new delegate's label
            // structure.
            fireModelChanged();
        }

        @Override
        public int getNonScrollableColumnCount() {
            return delegate.getNonScrollableColumnCount();
        }

        @Override
        protected List getList() {
            return Collections.emptyList();
        }

        @Override
        public int getColumnCount() {
            return delegate.getColumnCount();
        }

        @Override @NotNull
        public Data getColumnLabel(final int col, final int headRow) {
            return delegate.getColumnLabel(col, headRow);
        }

        @Override
        public int getColumnLabelCellSpanning(final int headRow, final int col) {
            return delegate.getColumnLabelCellSpanning(headRow, col);
        }

        @Override
        public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
            // Returns no format for the master column's empty row.
            return null;
        }

        @Override
        public boolean isMasterColumnValueInsertable(final Object value) {
            throw new UnsupportedOperationException("not supported: isMasterColumnValueInsertable");
        }

        @Override
        public boolean isRowRemovable(final int row) {
            throw new UnsupportedOperationException("not supported: isRowRemovable");
        }

        @Override
        public void insertRow(final int row, final Object modelObject) {
            throw new UnsupportedOperationException("not supported: insertRow");
        }

        @Override
        public Object getValue(final int row, final int col) {
            throw new UnsupportedOperationException("not supported: getValue");
        }

        @Override
        public void setValue(final int row, final int col, final Object value) {
            throw new UnsupportedOperationException("not supported: setValue");
        }

        @Override
        public LNCellFormat getCellFormat(final int row, final int col) {
            throw new UnsupportedOperationException("not supported: getCellFormat");
        }

        @Override
        public LNTableCellType getCellType(final int row, final int col) {
            throw new UnsupportedOperationException("not supported: getCellType");
        }

        @Override
        public LNTableCellType getCellTypeForMasterColumnInEmptyRow() {
            throw new UnsupportedOperationException("not supported: getCellTypeForMasterColumnInEmptyRow");
        }
    }

    private final class FocusedRowTracker implements ListEditorFocusedRowListener {

        private final ListEditor editor;

        private FocusedRowTracker(final ListEditor ed) {
            this.editor = ed;
        }

        @Override
        public void focusedRowChanged(final int newFocusedRow) {
            final LNTableCell cell = editor.getFocusedCell();
            if (cell != null) {
                // The indices are updated first, so updateSelection(false) can carry over the cell
                // from the editor that was focused before.
                updateFocusIndices(cell);
                updateSelection(false);
                refreshColumnLabels();
            }
        }

        private void updateFocusIndices(final LNTableCell cell) {
            if (cell != null) {
                previousEditorIndex = focusedEditorIndex;
                // An editor that is not in the current list maps to index 0.
                focusedEditorIndex = (listEditors.contains(editor) ? listEditors.indexOf(editor) : 0);
            }
        }
    }

    /**
     * Resize hit-testing and minimum widths in the header come from whichever editor has focus at
     * the time of the call.
     */
    private final class ActiveEditorColumnWidthSupport extends DefaultColumnWidthSupport {

        @Override
        public int getResizeColumnIndex(final int x) {
            return listEditors.get(focusedEditorIndex).getColumnWidthSupport().getResizeColumnIndex(x);
        }

        @Override
        public int getMinColumnWidth(final int col) {
            return listEditors.get(focusedEditorIndex).getColumnWidthSupport().getMinColumnWidth(col);
        }
    }

    private final class ActiveEditorCommentHandler implements ListEditor.CommentHandler {
        @Override
        public String getCommentForCell(final int row, final int col) {
            final ListEditor.CommentHandler handler = listEditors.get(focusedEditorIndex).getCommentHandler();
            // Returns null when the focused editor has no comment handler.
            return (handler != null) ? handler.getCommentForCell(row, col) : null;
        }
    }

    // Supplies the print headline and the Excel sheet name
    public interface PrintAndExcelSheetNameBuilder {
        @NotNull Data createPrintHeadline();
        @NotNull Data createExcelSheetName();
    }

    /**
     * Uses the same default text for the print headline and the Excel sheet name.
     */
    private static final class DefaultSheetNameBuilder implements PrintAndExcelSheetNameBuilder {
        @Override @NotNull
        public Data createPrintHeadline() {
            return defaultHeadline();
        }

        @Override @NotNull
        public Data createExcelSheetName() {
            return defaultHeadline();
        }

        @NotNull
        private UIText defaultHeadline() {
            return UIText.DE("Alle Listen");
        }
    }

    /**
     * Initialized at construction and read by the print header and Excel export each time they
     * run.
     */
    private PrintAndExcelSheetNameBuilder sheetNameBuilder = new DefaultSheetNameBuilder();

    /**
     * A fresh handler is made for each print request by PrintAndExcelFactory, so printProperties
     * starts null until setScalablePrintProperties is called on that instance.
     */
    private final class PrintHandler extends AbstractScalablePrintHandler {

        private ScalablePrintProperties printProperties;

        @Override
        public PrintableComponent getPrintableComponent() {
            // The tables are collected on each call, so the print reflects the current editors and
            // header.
            return new MultiLNTablePrintComponent(collectLNTables());
        }

        @Override
        public HeaderFooter getHeader() {
            final HeaderFooter result = new HeaderFooter(true);
            result.setCenterComponent(new StringHeaderFooterPart(sheetNameBuilder.createPrintHeadline()));
            return result;
        }

        @Override
        public ScalablePrintProperties getScalablePrintProperties() {
            return printProperties;
        }

        @Override
        public void setScalablePrintProperties(final ScalablePrintProperties props) {
            this.printProperties = props;
        }
    }

    private final class PrintAndExcelFactory implements ListEditor.PrintHandlerAndExcelExportFactory {
        @Override
        public ExcelExportTable getExcelExportTable() {
            // The sheet name is taken from the builder on every export, so a replaced builder
            // takes effect right away.
            return new MultiLNTableExcelExportTable(collectLNTables(), 0, sheetNameBuilder.createExcelSheetName());
        }

        @Override
        public ScalablePrintHandler getPrintHandler() {
            return new PrintHandler();
        }
    }
}
