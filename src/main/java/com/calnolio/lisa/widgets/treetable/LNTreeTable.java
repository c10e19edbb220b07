/*
 * Shows a tree model as an editable table by wrapping an inner LNTable whose row label column
 * draws the tree and whose other columns hold the model's remaining columns. Support models adapt
 * the tree model and format model to table rows through the TreeTableCore, which maps visible tree
 * paths to row indexes and holds the expansion state. Model and format events are turned into
 * table model events, and every expansion or collapse in the core triggers rowsChanged, which
 * rebuilds the table and moves the selection onto visible rows. Cell conversion looks up the row
 * of a path in the core and shifts the column by one: model column 0 becomes table column -1. Bulk
 * changes deactivate the table selection model and reactivate it in a finally block. Mouse, focus,
 * size and print calls are forwarded to the inner table.
 */
package com.calnolio.lisa.widgets.treetable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableCellSelectionPosition;
import com.calnolio.lisa.widgets.table.LNTableClipboardHandler;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableControlModel;
import com.calnolio.lisa.widgets.table.LNTableKeyHandler;
import com.calnolio.lisa.widgets.table.LNTableModelEvent;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableUserInteractionEvent;
import com.calnolio.lisa.widgets.table.TableScrollBar;
import com.calnolio.ui_scaling.dto.UIScaleContext;

/**
 * A tree shown as a table: the first column of the {@link LNTreeTableModel} is the tree column, shown as
 * the row label column of an inner {@link LNTable}; the other columns are the table's columns. Rows are
 * the visible tree paths, kept by a {@link TreeTableCore}.
 * <p>
 * Cells are addressed as {@link LNTreeTableCell} (tree path and model column, 0 being the tree column)
 * and converted to table cells (row and column, -1 being the tree column) with
 * {@link #toLNTableCell(LNTreeTableCell)} and {@link #toLNTreeTableCell(int, int)}.
 */
public class LNTreeTable extends LNPanel implements PrintableComponent, Expandable {

    /** Width of the expansion control of a node, unscaled. */
    private static final int CONTROL_BOX_SIZE = 16;

    private final LNTable table;
    private final TreeModelDelegate treeModel;
    /**
     * Holds the expansion state and the mapping between visible rows and tree paths; every row
     * lookup, conversion and expansion in this class goes through it.
     */
    private final TreeTableCore core;
    private final LNTreeTableSupportModel supportModel;
    private final LNTreeTableSupportFormatModel supportFormatModel;
    private final DefaultLNTreeTableSelectionModel selectionModel;
    private final LNTreeTableTableSelectionModel tableSelectionModel;
    /**
     * Handed to the selection model so it can query and change expansion without reaching the core
     * directly.
     */
    private final TreeState treeState = new TreeState();

    /**
     * Never null after construction: the constructor substitutes defaults for null arguments, and
     * setAllModels only swaps in new instances.
     */
    private LNTreeTableModel model;
    private LNTreeTableFormatModel formatModel;
    private LNTreeTableControlModel controlModel;

    /**
     * The method references are stored in fields because each evaluation of a method reference
     * creates a new object, and removal in setAllModels needs the same instance that was added.
     */
    private final LNTreeTableModelListener modelListener = this::modelChanged;
    private final LNTreeTableModelListener formatModelListener = this::formatModelChanged;

    public LNTreeTable() {
        this(null, null, null);
    }

    public LNTreeTable(@Nullable LNTreeTableModel model, @Nullable LNTreeTableFormatModel formatModel) {
        this(model, formatModel, null);
    }

    public LNTreeTable(@Nullable LNTreeTableModel model, @Nullable LNTreeTableFormatModel formatModel,
            @Nullable LNTreeTableControlModel controlModel) {
        super(new BorderLayout());
        // A null model becomes an empty default model with a single root node, so the later
        // getRoot and expandPath calls always have a root.
        this.model = model != null ? model : new DefaultLNTreeTableModel(new DefaultMutableTreeNode());
        this.formatModel = formatModel != null ? formatModel : new DefaultLNTreeTableFormatModel();
        this.controlModel = controlModel != null ? controlModel : new DefaultLNTreeTableControlModel();

        // The delegate wraps the current model, so setAllModels can switch models by changing the
        // delegate instead of rebuilding the core that listens to it.
        this.treeModel = new TreeModelDelegate(this.model);
        this.core = new TreeTableCore(this.treeModel, this);
        // The support models read values and formats through the core, so a table row index
        // resolves to whichever tree path is shown at that row.
        this.supportModel = new LNTreeTableSupportModel(this.model, this.core);
        this.supportFormatModel = new LNTreeTableSupportFormatModel(this.formatModel, this.core);

        this.table = new LNTable(supportModel, supportFormatModel, new ControlModelAdapter());
        this.tableSelectionModel = new LNTreeTableTableSelectionModel(table);
        // The tree-aware table selection model is installed before the tree selection model binds
        // to it in the next steps, so the binding sees the model the table actually uses.
        this.table.setSelectionModel(tableSelectionModel);
        this.selectionModel = new DefaultLNTreeTableSelectionModel(this);
        this.selectionModel.bindTableSelectionModel(tableSelectionModel);

        this.table.setCustomMouseHandler(new TreeMouseHandler(this));
        this.table.setCellEditorBoundsCalculator(new TreeCellEditorBounds(this, table.createCellEditorBoundsCalculator()));
        // The tree column is the table's row label column, so its default format gets the renderer
        // that draws indentation and expansion controls.
        this.table.getDefaultRowLabelCellFormat().setCellRenderer(new TreeTableCellRenderer(this, core));
        // The tree column holds the nodes, so its cells can be selected unless a row format says otherwise.
        this.table.getDefaultRowLabelCellFormat().setTraversable(true);
        // Key actions are routed to a handler that knows about tree nodes rather than only table
        // cells.
        this.table.getKeyHandler().setActionHandler(new LNTreeTableActionHandler(this));

        // Any expansion change alters which rows exist, so both directions rebuild the table
        // through rowsChanged.
        this.core.addExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                rowsChanged();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                rowsChanged();
            }
        });
        // The model listeners are added only after the whole inner table has been built, so no
        // event arrives while the table is incomplete.
        this.model.addTreeTableModelListener(modelListener);
        this.formatModel.addFormatTreeTableModelListener(formatModelListener);
        // Gives the control model a way to read and change the expanded nodes of this tree table.
        this.controlModel.setExpandedNodesController(new LNExpandedNodesController(this));

        add(table, BorderLayout.CENTER);
        core.setRootVisible(true);
        // Runs after the expansion listener is registered, so expanding the root also rebuilds the
        // table and shows the root's children as rows.
        core.expandPath(new TreePath(this.model.getRoot()));
    }

    // ---------------------------------------------------------------------------------------------
    // models
    // ---------------------------------------------------------------------------------------------

    @NotNull
    public LNTreeTableModel getModel() {
        return model;
    }

    public void setModel(@NotNull LNTreeTableModel model) {
        setAllModels(model, formatModel, controlModel);
    }

    @NotNull
    public LNTreeTableFormatModel getFormatModel() {
        return formatModel;
    }

    public void setFormatModel(@NotNull LNTreeTableFormatModel formatModel) {
        setAllModels(model, formatModel, controlModel);
    }

    @NotNull
    public LNTreeTableControlModel getControlModel() {
        return controlModel;
    }

    public void setControlModel(@NotNull LNTreeTableControlModel controlModel) {
        setAllModels(model, formatModel, controlModel);
    }

    /**
     * Sets the three models at once; the tree is rebuilt once, with the root expanded and the
     * selection cleared.
     */
    public void setAllModels(@NotNull LNTreeTableModel model, @NotNull LNTreeTableFormatModel formatModel,
            @NotNull LNTreeTableControlModel controlModel) {
        // Computed before the swap below, because once this.model is replaced the comparison can
        // no longer tell whether the data model changed.
        final boolean modelChanged = model != this.model;
        if (this.model != model) {
            this.model.removeTreeTableModelListener(modelListener);
            this.model = model;
            model.addTreeTableModelListener(modelListener);
            // Repoints the existing tree model delegate and support model at the new model instead
            // of creating new ones, so the core and the inner table keep their references.
            treeModel.setDelegate(model);
            supportModel.setModel(model);
        }
        if (this.formatModel != formatModel) {
            this.formatModel.removeFormatTreeTableModelListener(formatModelListener);
            this.formatModel = formatModel;
            formatModel.addFormatTreeTableModelListener(formatModelListener);
            supportFormatModel.setFormatModel(formatModel);
        }
        // A new control model needs its own expanded nodes controller; a control model that stays
        // the same keeps the one it already has.
        if (this.controlModel != controlModel) {
            this.controlModel = controlModel;
            controlModel.setExpandedNodesController(new LNExpandedNodesController(this));
        }
        // Only a new data model rebuilds the tree structure; a new format or control model alone
        // just resets the table display below.
        if (modelChanged) {
            // The table selection model is switched off while the structure is rebuilt and the
            // root re-expanded, and the finally block turns it back on even if a step throws.
            tableSelectionModel.setActivated(false);
            try {
                treeModel.fireStructureChanged(new TreeModelEvent(this, new TreePath(model.getRoot())));
                // The root is expanded again after the structure change, so the new model's
                // top-level nodes show as rows.
                core.expandPath(new TreePath(model.getRoot()));
            } finally {
                tableSelectionModel.setActivated(true);
            }
            // Old paths refer to nodes of the previous model, so the selection is cleared rather
            // than carried over.
            selectionModel.clearSelection(true);
        }
        // Fired on every call, even when none of the three models changed, so the inner table
        // always redraws after setAllModels.
        supportModel.fireModelChanged(new LNTableModelEvent(supportModel, LNTableModelEvent.TOTAL_RESET));
    }

    /**
     * Detaches this table from its models: they get empty default models, so the old ones can be
     * collected.
     */
    public void removeModels() {
        // Passing three new instances makes every identity check in setAllModels differ, so all
        // listeners move onto the empty models.
        setAllModels(new DefaultLNTreeTableModel(new DefaultMutableTreeNode()), new DefaultLNTreeTableFormatModel(),
                new DefaultLNTreeTableControlModel());
    }

    /**
     * Translates each tree model event into the table event that the inner table understands,
     * passing on the event's mode for a running edit.
     */
    private void modelChanged(LNTreeTableModelEvent e) {
        switch (e.getType()) {
            case TOTAL_RESET:
                // The expanded paths are saved before the structure change and restored after it
                // through setExpandedNodes, which skips paths that no longer exist in the model.
                final TreePath[] expanded = getExpandedNodes();
                tableSelectionModel.setActivated(false);
                try {
                    treeModel.fireStructureChanged(new TreeModelEvent(this, new TreePath(model.getRoot())));
                    core.expandPath(new TreePath(model.getRoot()));
                    setExpandedNodes(expanded);
                } finally {
                    tableSelectionModel.setActivated(true);
                }
                // The table is reset after the selection model is reactivated, so the rebuilt rows
                // and the selection are in step.
                supportModel.fireModelChanged(new LNTableModelEvent(supportModel, LNTableModelEvent.TOTAL_RESET,
                        e.getHandleEditingCellMode()));
                break;
            case TABLE_COLUMN_WIDTH_CHANGED:
                supportModel.fireModelChanged(new LNTableModelEvent(supportModel, LNTableModelEvent.TABLE_COLUMN_WIDTH_CHANGED,
                        e.getHandleEditingCellMode()));
                break;
            case TABLE_DATA_CHANGED:
            case TREE_TABLE_CELL_DATA_CHANGED:
            // Any other event type, including ones added later, is handled as a data change that
            // repaints values without rebuilding rows.
            default:
                supportModel.fireModelChanged(new LNTableModelEvent(supportModel, LNTableModelEvent.TABLE_DATA_CHANGED,
                        e.getHandleEditingCellMode()));
                break;
        }
    }

    private void formatModelChanged(LNTreeTableModelEvent e) {
        // Only a column width change keeps its own type; every other format event resets the whole
        // table.
        final int type = e.getType() == LNTreeTableModelEvent.Type.TABLE_COLUMN_WIDTH_CHANGED
                ? LNTableModelEvent.TABLE_COLUMN_WIDTH_CHANGED
                : LNTableModelEvent.TOTAL_RESET;
        supportModel.fireModelChanged(new LNTableModelEvent(supportModel, type, e.getHandleEditingCellMode()));
    }

    /** The visible rows changed (expansion): the table is rebuilt and the selection kept visible. */
    private void rowsChanged() {
        // STAY_EDITING is passed so an edit already running in a cell is not cancelled just
        // because a node was expanded or collapsed.
        supportModel.fireModelChanged(new LNTableModelEvent(supportModel, LNTableModelEvent.TOTAL_RESET,
                LNTableModelEvent.STAY_EDITING));
        final LNTreeTableSelection selection = selectionModel.getSelection();
        // Collapsing can hide selected cells, so the selection is first mapped onto visible rows
        // by the core and then converted to table rows.
        if (selection != null && selection != LNTreeTableSelection.EMPTY) {
            tableSelectionModel.setSelection(DefaultLNTreeTableSelectionModel.toLNTableSelection(this,
                    core.toVisibleSelection(selection), true), false, true);
        }
    }

    /** Called by the core when nodes changed: their rows are repainted with fresh values. */
    void refreshPaths(TreePath[] paths) {
        // Sent as a data change that keeps editing, which redraws values without rebuilding the
        // rows; the given paths are not used to narrow the redraw.
        supportModel.fireModelChanged(new LNTableModelEvent(supportModel, LNTableModelEvent.TABLE_DATA_CHANGED,
                LNTableModelEvent.STAY_EDITING));
    }

    // ---------------------------------------------------------------------------------------------
    // parts
    // ---------------------------------------------------------------------------------------------

    /** The inner table. */
    @NotNull
    public LNTable getDelegate() {
        return table;
    }

    TreeTableCore getTreeCore() {
        return core;
    }

    TreeTableCore getTreeTableCore() {
        return core;
    }

    /** The expansion state as used by the selection model. */
    TreeState getTreeState() {
        return treeState;
    }

    @NotNull
    public LNTreeTableSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public LNTableClipboardHandler getClipboardHandler() {
        return table.getClipboardHandler();
    }

    public LNTableKeyHandler getKeyHandler() {
        return table.getKeyHandler();
    }

    public TableScrollBar getHorizontalScrollBar() {
        return table.getHorizontalScrollBar();
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return table.getUIScaleContext();
    }

    /**
     * The table field is still null while the superclass constructor runs, so a listener added at
     * that stage goes to this panel; afterwards listeners go to the inner table, which covers this
     * panel and receives the mouse events. The three overrides below follow the same rule.
     */
    @Override
    public synchronized void addMouseListener(MouseListener l) {
        // mouse events arrive at the inner table, which covers this panel
        if (table == null) {
            super.addMouseListener(l);
        } else {
            table.addMouseListener(l);
        }
    }

    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        if (table == null) {
            super.removeMouseListener(l);
        } else {
            table.removeMouseListener(l);
        }
    }

    @Override
    public synchronized void addMouseMotionListener(MouseMotionListener l) {
        if (table == null) {
            super.addMouseMotionListener(l);
        } else {
            table.addMouseMotionListener(l);
        }
    }

    @Override
    public synchronized void removeMouseMotionListener(MouseMotionListener l) {
        if (table == null) {
            super.removeMouseMotionListener(l);
        } else {
            table.removeMouseMotionListener(l);
        }
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    @Override
    public boolean requestFocusInWindow() {
        return table.requestFocusInWindow();
    }

    /**
     * The size is set on the inner table as well so its own layout follows the size given to this
     * panel.
     */
    @Override
    public void setPreferredSize(Dimension preferredSize) {
        super.setPreferredSize(preferredSize);
        table.setPreferredSize(preferredSize);
    }

    // ---------------------------------------------------------------------------------------------
    // table settings
    // ---------------------------------------------------------------------------------------------

    public boolean isUsable() {
        return table.isUsable();
    }

    public void setUsable(boolean usable) {
        table.setUsable(usable);
    }

    public boolean isEditing() {
        return table.isEditing();
    }

    /** Whether Enter in the last cell of a row goes on in the next row. */
    public boolean isAutoCarriageReturn() {
        // Returns true regardless of any setting; this class has no setter for it.
        return true;
    }

    public void setRenderOuterCellBorder(boolean renderOuterCellBorder) {
        table.setRenderOuterCellBorder(renderOuterCellBorder);
    }

    public void setAddCPMenuItems(boolean addCPMenuItems) {
        table.setAddCPMenuItems(addCPMenuItems);
    }

    public void setUserActionAcceleratorsEnabled(boolean enabled) {
        table.setUserActionAcceleratorsEnabled(enabled);
    }

    public void setAutoCalcPreferredColumnWidth(boolean active) {
        table.setAutoCalcPreferredColumnWidth(active);
    }

    public void setAutoCalcPreferredColumnWidthOnlyExtend(boolean active) {
        table.setAutoCalcPreferredColumnWidthOnlyExpand(active);
    }

    public void setCachingMode(byte mode) {
        table.setCachingMode(mode);
    }

    public void setColumnWidthResizingMode(int mode) {
        table.setColumnWidthResizingMode(mode);
    }

    public void ensureAllValuesFetched() {
        table.ensureAllValuesFetched();
    }

    public boolean isRootVisible() {
        return core.isRootVisible();
    }

    public void setRootVisible(boolean visible) {
        // An unchanged value returns early, so no needless table rebuild happens.
        if (visible == core.isRootVisible()) {
            return;
        }
        core.setRootVisible(visible);
        // When the root is hidden it is expanded, so its children can form the top rows instead of
        // leaving the table empty.
        if (!visible) {
            core.expandPath(new TreePath(model.getRoot()));
        }
        rowsChanged();
    }

    /** The number of visible rows of the tree. */
    public int getNumVisibleNodes() {
        return core.getRowCount();
    }

    // ---------------------------------------------------------------------------------------------
    // cells
    // ---------------------------------------------------------------------------------------------

    /** Whether the cell names a row and a column: a path and a column other than the -9999 marker. */
    public static boolean isValidCell(@Nullable LNTreeTableCell cell) {
        return cell != null && cell.getTreePath() != null && cell.getColumn() != LNTableCell.NO_ROW_OR_COLUMN;
    }

    /** The table cell of the tree cell, with the row -9999 if the cell's row is not visible; null for null. */
    @Nullable
    public LNTableCell toLNTableCell(@Nullable LNTreeTableCell cell) {
        return toLNTableCell(cell, false);
    }

    /**
     * The table cell of the tree cell; with {@code forcing}, a hidden row is made visible first. A
     * row that is not visible gets the row -9999, as in {@link #toLNTreeTableCell(int, int)}; null for null.
     */
    @Nullable
    public LNTableCell toLNTableCell(@Nullable LNTreeTableCell cell, boolean forcing) {
        // Mapping example: path P shown at row 4 with model column 3 gives table cell (4, 2);
        // model column 0 gives (4, -1), the row label column.
        if (cell == null) {
            return null;
        }
        final int row = rowOf(cell.getTreePath(), forcing);
        // The core returns -1 for a path that has no visible row, and that is turned into the
        // NO_ROW_OR_COLUMN marker used in the other direction.
        return new LNTableCell(row == -1 ? LNTableCell.NO_ROW_OR_COLUMN : row, cell.getColumn() - 1);
    }

    private int rowOf(@NotNull TreePath path, boolean forcing) {
        final Object node = path.getLastPathComponent();
        // Paths built by toTreeCell for points outside the rows carry a ColumnLabelRow, whose
        // stored row is returned directly so such cells convert back to the same table row.
        if (node instanceof ColumnLabelRow) {
            return ((ColumnLabelRow) node).getRow();
        }
        int row = core.getRowForPath(path);
        // With forcing, the parent and its ancestors are expanded and the row is looked up again;
        // a root path has no parent, so it is never forced.
        if (row == -1 && forcing && path.getParentPath() != null) {
            core.expandWithAncestors(path.getParentPath());
            row = core.getRowForPath(path);
        }
        return row;
    }

    /** The table range of the tree range; see {@link #toLNTableCell(LNTreeTableCell, boolean)}. */
    @Nullable
    public LNTableCellRange toLNTableCellRange(@Nullable TreePathRange range, boolean forcing) {
        if (range == null || range.getTreePath() == null) {
            return null;
        }
        final int row = rowOf(range.getTreePath(), forcing);
        // Unlike toLNTableCell, an invisible row gives null here rather than a marker row.
        if (row == -1) {
            return null;
        }
        final ColumnRange columns = range.getColumnRange();
        // Both ends of the range share the path's single row; only the model columns are shifted
        // down by one.
        return new LNTableCellRange(new LNTableCell(row, columns.getStartColumn() - 1),
                new LNTableCell(row, columns.getEndColumn() - 1));
    }

    /**
     * The tree cell at the point of the table (pixels), with -9999 markers outside the cells: outside the rows its node
     * is a {@link ColumnLabelRow} of the row -9999.
     */
    @NotNull
    public LNTreeTableCell toLNTreeTableCell(int x, int y) {
        return toTreeCell(table.XYToCell(x, y));
    }

    @NotNull
    private LNTreeTableCell toTreeCell(@NotNull LNTableCell cell) {
        // For a row with no path, such as a header or a point below the last row, the core gives
        // null and the fallback below keeps the row in a ColumnLabelRow.
        final TreePath path = core.getPathForRow(cell.getRow());
        // The marker column stays a marker; any other table column is shifted up, so the row label
        // column -1 becomes the tree column 0.
        final int column = cell.getColumn() == LNTableCell.NO_ROW_OR_COLUMN ? LNTableCell.NO_ROW_OR_COLUMN : cell.getColumn() + 1;
        return new LNTreeTableCell(path != null ? path : new TreePath(new ColumnLabelRow(cell.getRow())), column);
    }

    @Nullable
    private LNTreeTableCell toTreeCellOrNull(@Nullable LNTableCell cell) {
        // Unlike toTreeCell, rows without a path give null here instead of a ColumnLabelRow
        // placeholder.
        if (cell == null || cell.getRow() == LNTableCell.NO_ROW_OR_COLUMN) {
            return null;
        }
        final TreePath path = core.getPathForRow(cell.getRow());
        return path == null ? null : new LNTreeTableCell(path, cell.getColumn() + 1);
    }

    /** The tree selection of the table selection. */
    @NotNull
    public LNTreeTableSelection toLNTreeTableSelection(@Nullable LNTableSelection selection) {
        // A selection with nothing selected still counts if it has a focused cell, so keyboard
        // focus survives the conversion.
        if (selection == null || !selection.isSelected() && selection.getFocusedCell() == null) {
            return LNTreeTableSelection.EMPTY;
        }
        final List<TreePathRange> ranges = new ArrayList<>();
        // Each table range is split into one tree range per row, because rows map to separate tree
        // paths; for example rows 2 to 4 over table columns -1 to 1 give three ranges covering
        // model columns 0 to 2.
        for (int i = 0; i < selection.getRangeCount(); i++) {
            final LNTableCellRange range = selection.getRangeAt(i);
            if (range == null) {
                continue;
            }
            final ColumnRange columns = new ColumnRange(range.getFirstPosition().getColumn() + 1,
                    range.getLastPosition().getColumn() + 1);
            for (int row = range.getFirstPosition().getRow(); row <= range.getLastPosition().getRow(); row++) {
                final TreePath path = core.getPathForRow(row);
                if (path != null) {
                    ranges.add(new TreePathRange(path, columns));
                }
            }
        }
        // The focused and virtual keyboard cells are converted as well, and a cell whose row has
        // no path becomes null.
        final LNTreeTableSelection result = new LNTreeTableSelection(ranges.toArray(new TreePathRange[0]),
                toTreeCellOrNull(selection.getFocusedCell()), toTreeCellOrNull(selection.getVirtualKeyboardTraverseCell()),
                toTreeCellOrNull(selection.getVirtualKeyboardSelectCell()));
        result.setVisibilityPosition(selection.getVisibilityPosition());
        return result;
    }

    /** The ranges, one per row, of the block between the two cells. */
    @NotNull
    public TreePathRange[] toTreePathRanges(@NotNull LNTreeTableCell from, @NotNull LNTreeTableCell to) {
        // Only the rows come from the table conversion; the columns below are taken directly from
        // the tree cells, since they are already model columns.
        final LNTableCell a = toLNTableCell(from);
        final LNTableCell b = toLNTableCell(to);
        // If either end is on a hidden row, no block can be formed and an empty array is returned.
        if (a.getRow() == LNTableCell.NO_ROW_OR_COLUMN || b.getRow() == LNTableCell.NO_ROW_OR_COLUMN) {
            return new TreePathRange[0];
        }
        final ColumnRange columns = new ColumnRange(Math.min(from.getColumn(), to.getColumn()),
                Math.max(from.getColumn(), to.getColumn()));
        final List<TreePathRange> ranges = new ArrayList<>();
        // Rows are walked from the lower to the higher index, so the order of the two cells does
        // not matter; for example from row 5 to row 2 yields rows 2 to 5.
        for (int row = Math.min(a.getRow(), b.getRow()); row <= Math.max(a.getRow(), b.getRow()); row++) {
            final TreePath path = core.getPathForRow(row);
            if (path != null) {
                ranges.add(new TreePathRange(path, columns));
            }
        }
        return ranges.toArray(new TreePathRange[0]);
    }

    public boolean isTraversable(@Nullable LNTreeTableCell cell) {
        final LNTableCell tableCell = toLNTableCell(cell);
        // A null cell gives null here and counts as not traversable.
        return tableCell != null && table.isTraversable(tableCell.getRow(), tableCell.getColumn());
    }

    /** Whether the cell is covered by a spanning cell to its left. */
    public boolean isHiddenBySpanning(@Nullable LNTreeTableCell cell) {
        final LNTableCell tableCell = toLNTableCell(cell);
        if (tableCell == null) {
            return false;
        }
        // The table maps a covered cell to the spanning cell; a result other than the cell itself
        // means the cell is covered.
        return !tableCell.equals(table.adjustHiddenCellToSpanningCell(tableCell));
    }

    /** The spanning cell covering the cell, or the cell itself. */
    @Nullable
    public LNTreeTableCell adjustHiddenCellToSpanningCell(@Nullable LNTreeTableCell cell) {
        final LNTableCell tableCell = toLNTableCell(cell);
        if (tableCell == null) {
            return cell;
        }
        final LNTableCell anchor = table.adjustHiddenCellToSpanningCell(tableCell);
        // Only the column changes: the spanning cell keeps the original cell's tree path, and its
        // table column is shifted back into a model column.
        return anchor.equals(tableCell) ? cell : new LNTreeTableCell(cell.getTreePath(), anchor.getColumn() + 1);
    }

    @Nullable
    public LNCellEditor getCellEditor(@NotNull TreePath path, int column) {
        final int row = core.getRowForPath(path);
        // A path without a visible row has no editor; otherwise the model column is shifted down
        // to the table column.
        return row < 0 ? null : table.getCellEditor(row, column - 1);
    }

    /** The position of the cell within the table, unscrolled; (0, 0) if its row is not visible. */
    @NotNull
    public Point getCellPosition(@NotNull TreePath path, int column) {
        final int row = core.getRowForPath(path);
        if (row < 0) {
            return new Point(0, 0);
        }
        final Rectangle bounds = table.getCellBounds(row, column - 1);
        return bounds == null ? new Point(0, 0) : new Point(bounds.x, bounds.y);
    }

    /** The origin of the table's cells (the negated scroll offset). */
    @NotNull
    public Point getCellOrigin() {
        return table.getCellOrigin();
    }

    /** Whether the point of the table lies on the expansion control of a node in the tree column. */
    public boolean isPointInControlBox(@NotNull Point point) {
        final LNTableCell cell = table.XYToCell(point.x, point.y);
        // Only the tree column, which is table column -1, on a real row can hold an expansion
        // control.
        if (cell.getColumn() != -1 || cell.getRow() < 0) {
            return false;
        }
        final TreePath path = core.getPathForRow(cell.getRow());
        // Leaves have no expansion control, so a click on them never toggles anything.
        if (path == null || model.isLeaf(path.getLastPathComponent())) {
            return false;
        }
        final Rectangle bounds = table.getCellBounds(cell.getRow(), cell.getColumn());
        if (bounds == null) {
            return false;
        }
        final int size = getUIScaleContext().scaleValue(CONTROL_BOX_SIZE);
        // The control is indented one box per level, counted from the first shown level: with the
        // root visible a child of the root (path count 2) has depth 1, with the root hidden it has
        // depth 0.
        final int depth = path.getPathCount() - (isRootVisible() ? 1 : 2);
        // Example at scale 1 with the root visible: a child of the root in a cell starting at x =
        // 10 has its box at 26 through 41, since start = 10 + 1 * 16.
        final int start = bounds.x + depth * size;
        return point.x >= start && point.x < start + size;
    }

    /** Expands the ancestors of the cell and scrolls it into view. */
    public void makeVisible(@NotNull LNTreeTableCell cell) {
        // Forcing expands the ancestors; if the path still has no row, for example because it is
        // not in the model, nothing is scrolled.
        final LNTableCell tableCell = toLNTableCell(cell, true);
        if (tableCell.getRow() != LNTableCell.NO_ROW_OR_COLUMN) {
            table.makeVisible(tableCell, LNTableCellSelectionPosition.DEFAULT);
        }
    }

    /** A path of the model that exists: the longest prefix of the path whose nodes are in the model. */
    @NotNull
    public TreePath validatePath(@NotNull TreePath path) {
        final Object root = model.getRoot();
        // A path that does not start at the current root shares nothing with the model, so only
        // the root path is returned.
        if (path.getPathCount() == 0 || !root.equals(path.getPathComponent(0))) {
            return new TreePath(root);
        }
        TreePath valid = new TreePath(root);
        for (int i = 1; i < path.getPathCount(); i++) {
            final Object parent = valid.getLastPathComponent();
            final Object child = path.getPathComponent(i);
            // The walk stops at the first component that is not a child of the previous node: for
            // [root, a, x], where x is not a child of a, the result is [root, a].
            if (model.isLeaf(parent) || model.getIndexOfChild(parent, child) < 0) {
                break;
            }
            valid = valid.pathByAddingChild(child);
        }
        return valid;
    }

    /** The path of the node, searched from the root through the model; null if it is not found. */
    @Nullable
    public TreePath getTreePath(@Nullable Object node) {
        if (node == null) {
            return null;
        }
        final TreePath rootPath = new TreePath(model.getRoot());
        // The search depth is bounded at 64, so a node more than 64 levels below the root is
        // reported as not found.
        return find(rootPath, node, 64);
    }

    @Nullable
    private TreePath find(@NotNull TreePath path, @NotNull Object node, int depth) {
        final Object last = path.getLastPathComponent();
        // Nodes are compared with equals, and children are visited depth-first in model order, so
        // the first matching node in that order wins.
        if (last.equals(node)) {
            return path;
        }
        // Depth 0 still allows the equality check above, which is why nodes exactly 64 levels
        // below the root are found while deeper ones are not.
        if (depth == 0 || model.isLeaf(last)) {
            return null;
        }
        for (int i = 0; i < model.getChildCount(last); i++) {
            final TreePath found = find(path.pathByAddingChild(model.getChild(last, i)), node, depth - 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The path without its first {@code count} components; null if nothing remains.
     */
    @Nullable
    public static TreePath removeBeginningComponents(@Nullable TreePath path, int count) {
        // Example: [r, a, b] with count 1 gives [a, b], while count 3 or more gives null because
        // no component would remain.
        if (path == null || count >= path.getPathCount()) {
            return null;
        }
        final Object[] components = path.getPath();
        final Object[] rest = new Object[components.length - count];
        System.arraycopy(components, count, rest, 0, rest.length);
        return new TreePath(rest);
    }

    /** The context of the control model's user actions for the cell. */
    @NotNull
    public LNTreeTableContext createLNTreeTableContext(@Nullable LNTreeTableCell interactedCell) {
        // The context always carries the current selection, whichever cell was interacted with.
        return new LNTreeTableContext(createUIContext(), isUsable(), selectionModel.getSelection(), interactedCell,
                getClipboardHandler());
    }

    private UIContext createUIContext() {
        return new DefaultUIContext(table.getXWindowOrNull(), UIController.getInstance().getCurrentUIContainer());
    }

    // ---------------------------------------------------------------------------------------------
    // expansion
    // ---------------------------------------------------------------------------------------------

    public void toggleExpansion(@NotNull TreePath path) {
        // Each branch changes expansion in the core, and the expansion listener then rebuilds the
        // table.
        if (core.isPathExpanded(path)) {
            core.collapsePath(path);
        } else {
            core.expandPath(path);
        }
    }

    public void expandAllNodesOnPath(@NotNull TreePath path) {
        core.expandWithAncestors(path);
    }

    /** Expands every node; for large trees this loads the whole model. */
    public void expandAll() {
        expandPathes(new LNTreeTableExpansionController.ExpandAll());
    }

    /** Shows the given number of levels below the root expanded, deeper levels collapsed. */
    public void showLevels(int levels) {
        // The path count is compared with levels, and the root path has count 1: with levels 2 the
        // root and its children are expanded and every deeper node is collapsed with its
        // descendants, so rows reach down to the grandchildren.
        expandPathes((m, selection, path) -> path.getPathCount() <= levels
                ? LNTreeTableExpansionController.EXPAND_PATH
                : LNTreeTableExpansionController.COLLAPSE_PATH_AND_DESCENDANTS);
    }

    /** The expanded paths, the root's included. */
    @NotNull
    public TreePath[] getExpandedNodes() {
        final Enumeration<TreePath> expanded = core.getExpandedDescendants(new TreePath(model.getRoot()));
        // A null result from the core yields an empty array, so callers can always iterate the
        // result.
        return expanded == null ? new TreePath[0] : Collections.list(expanded).toArray(new TreePath[0]);
    }

    /** Expands the given paths with their ancestors; paths no longer in the model are skipped. */
    public void setExpandedNodes(@Nullable TreePath[] paths) {
        if (paths == null) {
            return;
        }
        for (TreePath path : paths) {
            if (path == null) continue;
            final TreePath valid = validatePath(path);
            // A path is expanded only if it is valid in full; a path that is only partly in the
            // model is skipped, and none of its prefix is expanded because of it.
            if (valid.equals(path)) {
                core.expandWithAncestors(path);
            }
        }
    }

    /**
     * Asks the controller for each path, from the root down, and expands or collapses it; the
     * children of a path are visited if it is expanded afterwards.
     */
    @Override
    public void expandPathes(@NotNull LNTreeTableExpansionController controller) {
        // The selection model stays deactivated for the whole walk, even if the controller throws,
        // and a single rowsChanged afterwards places the selection onto the final visible rows.
        tableSelectionModel.setActivated(false);
        try {
            // The selection is read once before the walk, so every controller call sees the same
            // selection.
            expand(new TreePath(model.getRoot()), controller, selectionModel.getSelection());
        } finally {
            tableSelectionModel.setActivated(true);
        }
        rowsChanged();
    }

    private void expand(@NotNull TreePath path, @NotNull LNTreeTableExpansionController controller,
            @NotNull LNTreeTableSelection selection) {
        final Object node = path.getLastPathComponent();
        // The controller is never asked about leaves, since they cannot be expanded.
        if (model.isLeaf(node)) {
            return;
        }
        // Modes not listed leave the path as it is, but its children are still visited if it is
        // expanded.
        switch (controller.getExpansionMode(model, selection, path)) {
            case LNTreeTableExpansionController.EXPAND_PATH:
                core.expandPath(path);
                break;
            case LNTreeTableExpansionController.COLLAPSE_PATH:
                core.collapsePath(path);
                break;
            // This returns at once, because after collapsing the node and its descendants none of
            // its children are shown or need to be visited.
            case LNTreeTableExpansionController.COLLAPSE_PATH_AND_DESCENDANTS:
                core.collapseWithDescendants(path);
                return;
            case LNTreeTableExpansionController.TOGGLE_EXPANSION:
                toggleExpansion(path);
                break;
            default:
                break;
        }
        // The check is made after the controller's decision, so a path just collapsed skips its
        // subtree and a path just expanded has its children visited.
        if (core.isPathExpanded(path)) {
            for (int i = 0; i < model.getChildCount(node); i++) {
                expand(path.pathByAddingChild(model.getChild(node, i)), controller, selection);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // PrintableComponent
    // ---------------------------------------------------------------------------------------------

    @Override
    public Dimension getPrintSize() {
        // All printing methods below delegate to the inner table, which holds the cells and the
        // tree column drawing.
        return table.getPrintSize();
    }

    @Override
    public void preparePrinting() {
        table.preparePrinting();
    }

    @Override
    public void print(PrintContext printContext) {
        table.print(printContext);
    }

    @Override
    public int[] getPreferredVerticalPageBreaks() {
        return table.getPreferredVerticalPageBreaks();
    }

    @Override
    public int[] getPreferredHorizontalPageBreaks() {
        return table.getPreferredHorizontalPageBreaks();
    }

    @Override
    public int getHorizontalRepeatingWidth() {
        return table.getHorizontalRepeatingWidth();
    }

    @Override
    public int getVerticalRepeatingHeight() {
        return table.getVerticalRepeatingHeight();
    }

    // ---------------------------------------------------------------------------------------------
    // nested
    // ---------------------------------------------------------------------------------------------

    /**
     * The expansion state of the paths, as used by {@link DefaultLNTreeTableSelectionModel}.
     */
    final class TreeState {

        boolean isExpanded(@NotNull TreePath path) {
            return core.isPathExpanded(path);
        }

        /** Expands the ancestors of the path, so its row is shown. */
        void makeVisible(@NotNull TreePath path) {
            // A path with no parent is the root, which needs no ancestors expanded; only the
            // ancestors are expanded, not the path itself.
            if (path.getParentPath() != null) {
                core.expandWithAncestors(path.getParentPath());
            }
        }

        void addTreeExpansionListener(@NotNull TreeExpansionListener listener) {
            core.addExpansionListener(listener);
        }

        void removeTreeExpansionListener(@NotNull TreeExpansionListener listener) {
            core.removeExpansionListener(listener);
        }

        /** The number of visible rows. */
        int getRowCount() {
            return core.getRowCount();
        }

        /** The selection moved to visible rows: hidden cells fall back to their visible ancestors. */
        @NotNull
        LNTreeTableSelection adjustSelection(@NotNull LNTreeTableSelection selection) {
            return core.toVisibleSelection(selection);
        }
    }

    /**
     * The control model of the inner table, passing the interactions on to the tree control model with
     * tree cells.
     */
    private final class ControlModelAdapter implements LNTableControlModel {

        @Override
        public boolean isSingleClickInteractable(int row, int column) {
            // Table rows without a tree path, and marker rows, give no tree cell and so are never
            // single-click interactable.
            final LNTreeTableCell cell = toTreeCellOrNull(new LNTableCell(row, column));
            return cell != null && controlModel.isSingleClickInteractable(cell);
        }

        @Override
        public UserActionList getUserActionList(LNTableContext context) {
            return controlModel.getUserActionList(toTreeContext(context));
        }

        @Override
        public void userInteracted(LNTableUserInteractionEvent event) {
            final LNTreeTableUserInteractionEvent treeEvent = new LNTreeTableUserInteractionEvent(event,
                    toTreeContext(event.getTableContext()));
            controlModel.userInteracted(treeEvent);
            // The consumed state is copied back so the inner table sees that the tree control
            // model handled the interaction.
            if (treeEvent.isConsumed()) {
                event.consume();
            }
        }

        private LNTreeTableContext toTreeContext(@Nullable LNTableContext context) {
            // Without a table context, a context built from the current tree selection with no
            // interacted cell is used instead.
            if (context == null) {
                return createLNTreeTableContext(null);
            }
            return new LNTreeTableContext(createUIContext(), context.isUsable(), toLNTreeTableSelection(context.getSelection()),
                    toTreeCellOrNull(context.getInteractedCell()), getClipboardHandler());
        }
    }
}
