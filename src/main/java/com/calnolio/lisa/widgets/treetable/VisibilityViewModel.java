/*
 * Wraps a delegate tree-table model and, while the delegate reports an active filter, hides rows
 * and columns whose derived show state is HIDE, among those the delegate lets it hide. Every
 * visible column and child index is mapped to the delegate's index before the call is forwarded.
 * The inner Cache holds per-node and per-column show states, per-parent child index tables and the
 * visible column list. It is built from the expanded paths of the expanded-nodes controller and
 * stays inactive until a rebuild runs with a controller set. Bursts of delegate data events are
 * throttled by a 200 ms reset timer, and expand or collapse events are batched by a 100 ms
 * expansion timer before listeners get a TOTAL_RESET.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.table.ColumnWidthContainer;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisibilityViewModel<T extends VisibilityDelegateViewModel> implements LNTreeTableFormatModel,
        LNTreeTableControlModel, LNTreeTableModel {

    /**
     * Show states of nodes and columns.
     */
    public static final byte UNKNOWN = 0;
    public static final byte SHOW = 1;
    public static final byte HIDE = 2;

    /**
     * Boxed copies of SHOW and HIDE, stored in the cache's Byte arrays and maps and compared there
     * with equals.
     */
    private static final Byte showByte = SHOW;
    private static final Byte hideByte = HIDE;

    /**
     * Marker child count stored for a parent that has delegate children but none visible;
     * getChildCount reports it as 1 so that getChild can return a VisibilityInformationNode in its
     * place.
     */
    private static final int unboundedChildCount = Integer.MAX_VALUE;
    /**
     * Marker for a visible or cached column count that has not been computed; any accessor that
     * sees it calls rebuildVisibleColumns first.
     */
    private static final int uninitializedMarker = -5;
    /**
     * Cap on how often resetTimer.restart() may push its delay further out before the timer fires.
     */
    private static final int maxRestartCount = 20;

    protected final T delegateViewModel;
    protected final LNTreeTableFormatModel delegateFormatModel;
    protected final LNTreeTableControlModel delegateControlModel;

    protected VisibilityViewModel<T>.Cache cache;
    private LNExpandedNodesController expandedNodesController;
    private final List<LNTreeTableModelListener> listeners = new ArrayList<>();
    /**
     * Counts resetTimer.restart() calls since the timer last fired; it is incremented even when a
     * restart is refused, and set back to 0 only in the timer's action.
     */
    private int restartCount = 0;

    /**
     * Nodes reported by collapse and expansion events between two expansionTimer ticks; these sets
     * match nodes by equals, while the cache maps key nodes by identity.
     */
    private final Set<Object> collapsedNodes = new HashSet<>();
    private final Set<Object> expandedNodes = new HashSet<>();

    /**
     * The first event of a burst was already handled directly by modelListener, which then starts
     * this timer with restartCount at 1. A value above 1 therefore means later events were
     * suppressed, so a deferred rebuild plus TOTAL_RESET is still owed.
     */
    private final Timer resetTimer = new Timer(200, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            if (restartCount > 1) { // no need to rebuild cache if one/less event was seen
                cache.rebuild();
                for (LNTreeTableModelListener listener : listeners) {
                    listener.modelChanged(new LNTreeTableModelEvent(this, LNTreeTableModelEvent.Type.TOTAL_RESET));
                }
            }
            restartCount = 0;
            resetTimer.stop();
        }
    }) {
        // restartCount is compared before its increment, so the first 20 calls push the delay out;
        // later calls leave the running timer on its schedule, so a steady stream of events still
        // fires within 200 ms of the twentieth restart.
        @Override
        public void restart() {
            // limit the number of restarts so that the timer doesn't run indefinitely
            if (restartCount++ < maxRestartCount) {
                super.restart();
            }
        }
    };

    /**
     * Handles the collected expand and collapse events together and notifies listeners only if a
     * visible child count or the visible column count changed.
     */
    private final Timer expansionTimer = new Timer(100, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            boolean changed = false;
            if (expandedNodes.size() > 2) {
                // rebuild the whole cache when many nodes were expanded at once
                changed = cache.rebuild();
            } else {
                // Collapsed nodes are refreshed before expanded ones, each call updating the
                // shared cache in place.
                for (Object item : collapsedNodes) {
                    if (refreshCollapsedNode(item)) {
                        changed = true;
                    }
                }
                for (Object item : expandedNodes) {
                    if (refreshExpandedNode(item)) {
                        changed = true;
                    }
                }
            }
            // Both sets are emptied on every tick, also after a full rebuild, so the next batch
            // starts fresh.
            collapsedNodes.clear();
            expandedNodes.clear();
            if (changed) {
                for (LNTreeTableModelListener listener : listeners) {
                    listener.modelChanged(new LNTreeTableModelEvent(this, LNTreeTableModelEvent.Type.TOTAL_RESET));
                }
            }
            // Swing timers repeat by default; stopping here makes each batch fire once until the
            // next restart.
            expansionTimer.stop();
        }
    });


    /**
     * Data and reset events pass straight through when hiding is off: no controller, at most one
     * column, or no active filter. Otherwise the first event is handled at once and later ones
     * inside the reset timer's window are left to the timer. An event that forces recalculation,
     * or a delegate column count that differs from the cached one, is still handled at once.
     */
    protected LNTreeTableModelListener modelListener = new LNTreeTableModelListener() {
        public void modelChanged(LNTreeTableModelEvent e) {
            if (e.getType() == LNTreeTableModelEvent.Type.TABLE_DATA_CHANGED
                    || e.getType() == LNTreeTableModelEvent.Type.TOTAL_RESET
                    || e.getType() == LNTreeTableModelEvent.Type.TREE_TABLE_CELL_DATA_CHANGED) {
                if (expandedNodesController == null || delegateViewModel.getColumnCount() <= 1
                        || !delegateViewModel.isFilterActive()) {
                    // Without an active filter nothing is hidden, so the cache drops all states
                    // and turns inactive; indices then pass through unmapped.
                    if (!delegateViewModel.isFilterActive()) {
                        cache.reset(); // filter states are reset when no filter is active
                    }
                    for (LNTreeTableModelListener listener : listeners) {
                        listener.modelChanged(e);
                    }
                } else {
                    // resets are throttled by the reset timer
                    if (!resetTimer.isRunning() || isForceRecalculation(e) || cache.hasColumnCountChanged()) {
                        // only full resets and table data changes rebuild the cache
                        boolean mayImpact = e.getType() == LNTreeTableModelEvent.Type.TOTAL_RESET
                                            || e.getType() == LNTreeTableModelEvent.Type.TABLE_DATA_CHANGED;
                        // Cell data changes do not rebuild the cache but still trigger a
                        // TOTAL_RESET so the view repaints.
                        if (mayImpact) {
                            cache.rebuild();
                        }
                        for (LNTreeTableModelListener listener : listeners) {  // trigger a gui update
                            listener.modelChanged(new LNTreeTableModelEvent(this, LNTreeTableModelEvent.Type.TOTAL_RESET));
                        }
                    }
                    // Every event on this path restarts the timer, whether or not it was handled
                    // right away, which extends the window during a burst.
                    resetTimer.restart();
                }
            } else {
                // Other event types are forwarded unchanged and never touch the cache.
                for (LNTreeTableModelListener listener : listeners) {
                    listener.modelChanged(e);
                }
            }
        }
    };

    /**
     * Any property change cancels a pending deferred rebuild without resetting restartCount.
     */
    protected PropertyChangeListener propertyListener = e -> resetTimer.stop();

    /**
     * Expansion events arriving while the reset timer runs are ignored; otherwise the node is
     * queued and the expansion timer restarted, so several quick expansions are processed in one
     * tick.
     */
    private final TreeExpansionListener expansionListener = new TreeExpansionListener() {
        @Override
        public void treeExpanded(TreeExpansionEvent e) {
            if (!resetTimer.isRunning()) {
                Object treeNode = e.getPath().getLastPathComponent();
                expandedNodes.add(treeNode);
                expansionTimer.restart();
            }
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent e) {
            if (!resetTimer.isRunning()) {
                Object treeNode = e.getPath().getLastPathComponent();
                collapsedNodes.add(treeNode);
                expansionTimer.restart();
            }
        }
    };


    /**
     * The cache starts uninitialized, so nothing is hidden until a rebuild succeeds, for example
     * when an expanded-nodes controller is set.
     */
    public VisibilityViewModel(T delegateViewModel, LNTreeTableControlModel delegateControlModel,
                               LNTreeTableFormatModel delegateFormatModel) {
        this.delegateViewModel = delegateViewModel;
        this.delegateFormatModel = delegateFormatModel;
        this.delegateControlModel = delegateControlModel;
        this.cache = new Cache();
    }

    @Override
    public TreePath getTreePath(TreePath parent, Object child) {
        return this.delegateViewModel.getTreePath(parent, child);
    }

    @Override
    public Object getChild(Object parent, int index) {
        // A parent whose delegate children are all hidden yields a single
        // VisibilityInformationNode built from the parent and its first delegate child, whatever
        // index is asked.
        if (cache.getVisibleChildCount(parent) == unboundedChildCount) {
            return this.delegateViewModel.generateVisibilityInformationNode(parent,
                    this.delegateViewModel.getChild(parent, 0));
        }
        // With at most one column the index goes to the delegate unmapped.
        if (this.delegateViewModel.getColumnCount() <= 1) {
            return this.delegateViewModel.getChild(parent, index);
        }

        // Maps a visible index through the parent's child table; -1 comes back past the table's
        // end and in a slot beyond the visible count, and both fall back to the delegate index
        // equal to the visible one.
        int delegateIndex = cache.toDelegateChildIndex(parent, index);
        if (delegateIndex == -1) {
            return this.delegateViewModel.getChild(parent, index);
        }

        return this.delegateViewModel.getChild(parent, delegateIndex);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // An information node is reported at index 0, the single row of a parent whose children
        // are all hidden.
        if (child instanceof VisibilityInformationNode) {
            return 0;
        }
        int delegateIndex = this.delegateViewModel.getIndexOfChild(parent, child);
        if (delegateIndex == -1) {
            return -1;
        }
        // Gives -1 when the child exists in the delegate but is hidden. Example: delegate children
        // A, B, C with B hidden give C the visible index 1.
        return cache.toVisibleChildIndex(parent, delegateIndex);
    }

    @Override
    public int getChildCount(Object parent) {
        int count = cache.getVisibleChildCount(parent);
        if (count == unboundedChildCount) {
            return 1; //(as long as child count is 1, getchild(0) will be requested and the VisibilityInformationNode returned)
        }
        return count;
    }

    @Override
    public Object getRoot() {
        return this.delegateViewModel.getRoot();
    }

    @Override
    public boolean isLeaf(Object node) {
        // The information node has no children and cannot be expanded.
        if (node instanceof VisibilityInformationNode) {
            return true;
        }
        return this.delegateViewModel.isLeaf(node);
    }

    @Override
    public LNTableCellType getCellType(Object node, int column) {
        if (node instanceof VisibilityInformationNode) {
            return null;
        }
        // Columns from the view are visible indices and are mapped to delegate columns before each
        // delegate call that takes one.
        return this.delegateViewModel.getCellType(node, cache.mapToDelegateColumn(column));
    }

    @Override
    public Object getDataItem(Object node, int column) {
        // The information node shows itself in the first column and is empty in the others.
        if (node instanceof VisibilityInformationNode) {
            if (column == 0) {
                return node;
            }
            return null;
        }
        return this.delegateViewModel.getDataItem(node, cache.mapToDelegateColumn(column));
    }

    @Override
    public void setDataItems(TreeDataItem[] dataItems) {
        this.delegateViewModel.setDataItems(dataItems);
    }

    @Override
    @Nullable
    public LNCellFormat getCellFormat(Object node, int column, boolean userDefined) {
        // For the information node the format comes from its format node with the column unmapped;
        // in the first column, a non-null format is passed to the node, which derives its own from
        // it.
        if (node instanceof VisibilityInformationNode) {
            VisibilityInformationNode visNode = (VisibilityInformationNode) node;
            LNCellFormat format = this.delegateFormatModel.getCellFormat(visNode.getFormatNode(), column, userDefined);
            if (column == 0 && format != null) {
                return visNode.getFormat(format);
            }

            return format;
        }
        return this.delegateFormatModel.getCellFormat(node, cache.mapToDelegateColumn(column), userDefined);
    }

    @Override
    public String getCellComment(LNTreeTableCell cell, boolean userdefined) {
        return this.delegateViewModel.getCellComment(toDelegateCell(cell), userdefined);
    }

    @Override
    @NotNull
    public Data getToolTip(LNTreeTableCell cell, boolean userDefined) {
        // Unlike toDelegateCell, this builds the mapped cell without a null check, so the cell
        // must not be null.
        LNTreeTableCell delegateCell = new LNTreeTableCell(cell.getTreePath(), cache.mapToDelegateColumn(cell.getColumn()));
        return this.delegateViewModel.getToolTip(delegateCell, userDefined);
    }

    @Override
    @NotNull
    public Symbol getSymbol(LNTreeTableCell cell) {
        return this.delegateViewModel.getSymbol(toDelegateCell(cell));
    }

    @Override
    public int getColumnCount() {
        // The reduced count is reported only while the cache is active, a filter is active and the
        // delegate has more than one column; otherwise the delegate's count.
        if (!isCacheActive() || !this.delegateViewModel.isFilterActive() || this.delegateViewModel.getColumnCount() <= 1) {
            return this.delegateViewModel.getColumnCount();
        }
        return cache.getVisibleColumnCount();
    }

    @Override
    public int getColumnLabelRowCount() {
        return this.delegateViewModel.getColumnLabelRowCount();
    }

    @Override
    public Object getColumnLabel(int row, int column) {
        return this.delegateViewModel.getColumnLabel(row, cache.mapToDelegateColumn(column));
    }

    @Override
    public int getColumnLabelSpanning(int row, int column) {
        // Spanning is only adjusted when the delegate also asks for spanned columns to be hidden;
        // otherwise the delegate's spanning at the mapped column is used.
        if (!isCacheActive() || !this.delegateViewModel.isFilterActive() || this.delegateViewModel.getColumnCount() <= 1
                || !this.delegateViewModel.hideSpannedColumns()) {
            return this.delegateViewModel.getColumnLabelSpanning(row, cache.mapToDelegateColumn(column));
        }
        return getAdjustedColumnLabelSpanning(row, column);
    }

    @Override
    public int getColumnSpanning(int row, int column) {
        return this.delegateViewModel.getColumnSpanning(row, cache.mapToDelegateColumn(column));
    }

    @Override
    public boolean isBreakableAfterColumn(int column) {
        return this.delegateViewModel.isBreakableAfterColumn(cache.mapToDelegateColumn(column));
    }

    @Override
    public boolean isBreakableAfterRow(Object node) {
        if (node instanceof VisibilityInformationNode) {
            return true;
        }
        return this.delegateViewModel.isBreakableAfterRow(node);
    }

    @Override
    public void localeChanged() {
        this.delegateViewModel.localeChanged();
    }

    @Override
    public void setRoot(Object root) {
        this.delegateViewModel.setRoot(root);
    }

    @Override
    public void addTreeTableModelListener(LNTreeTableModelListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeTreeTableModelListener(LNTreeTableModelListener listener) {
        this.listeners.remove(listener);
    }

    @NotNull
    @Override
    public Symbol getSymbol(Object node) {
        return this.delegateFormatModel.getSymbol(node);
    }

    @Override
    public int getRowHeight(Object node, boolean userDefined, UIScaleContext uiScaleContext) {
        return this.delegateFormatModel.getRowHeight(node, userDefined, uiScaleContext);
    }

    @Override
    public void setRowHeight(Object node, int height) {
        this.delegateFormatModel.setRowHeight(node, height);
    }

    @Override
    public void setRowHeight(NodeHeightContainer[] nodes) {
        this.delegateFormatModel.setRowHeight(nodes);
    }

    @Override
    public int getColumnWidth(int columnIndex, UIScaleContext uiScaleContext) {
        return this.delegateFormatModel.getColumnWidth(cache.mapToDelegateColumn(columnIndex), uiScaleContext);
    }

    @Override
    public void setColumnWidth(int columnIndex, int width) {
        this.delegateFormatModel.setColumnWidth(cache.mapToDelegateColumn(columnIndex), width);
    }

    @Override
    public void setColumnWidth(ColumnWidthContainer[] widths) {
        this.delegateFormatModel.setColumnWidth(widths);
    }

    @Override
    public double getColumnAdjustingWeight(int columnIndex) {
        return this.delegateFormatModel.getColumnAdjustingWeight(cache.mapToDelegateColumn(columnIndex));
    }

    @Override
    public void setColumnAdjustingWeight(int columnIndex, double weight) {
        this.delegateFormatModel.setColumnAdjustingWeight(cache.mapToDelegateColumn(columnIndex), weight);
    }

    @Override
    public int getColumnLabelRowHeight(int row, UIScaleContext uiScaleContext) {
        return this.delegateFormatModel.getColumnLabelRowHeight(row, uiScaleContext);
    }

    @Override
    public LNCellFormat getRowFormat(Object node, boolean userDefined) {
        if (node instanceof VisibilityInformationNode) {
            // The information node gets a new default row format instead of one from the delegate.
            return new LNCellFormat();
        }
        return this.delegateFormatModel.getRowFormat(node, userDefined);
    }

    @Override
    public LNCellFormat getColumnCellFormat(int column, boolean userDefined) {
        return this.delegateFormatModel.getColumnCellFormat(cache.mapToDelegateColumn(column), userDefined);
    }

    @Override
    public int getResizeColumnIndex(int column) {
        return this.delegateFormatModel.getResizeColumnIndex(column);
    }

    @Override
    public LNCellFormat getColumnLabelFormat(int row, int column, boolean userDefined) {
        return this.delegateFormatModel.getColumnLabelFormat(row, cache.mapToDelegateColumn(column), userDefined);
    }

    @Override
    public void addFormatTreeTableModelListener(LNTreeTableModelListener listener) {
        this.delegateFormatModel.addFormatTreeTableModelListener(listener);
    }

    @Override
    public void removeFormatTreeTableModelListener(LNTreeTableModelListener listener) {
        this.delegateFormatModel.removeFormatTreeTableModelListener(listener);
    }

    @Override
    public void folderUp(int row) {
        this.delegateViewModel.folderUp(row);
    }

    @Override
    public boolean sortChildren(Object node) {
        return this.delegateViewModel.sortChildren(node);
    }

    /**
     * Delegate events reach modelListener only between activate() and deactivate().
     */
    @Override
    public void activate() {
        this.delegateViewModel.addTreeTableModelListener(modelListener);
    }

    @Override
    public void deactivate() {
        this.delegateViewModel.removeTreeTableModelListener(modelListener);
    }

    @Override
    public boolean isSingleClickInteractable(LNTreeTableCell ltc) {
        LNTreeTableCell delegateCell = new LNTreeTableCell(ltc.getTreePath(), cache.mapToDelegateColumn(ltc.getColumn()));
        return this.delegateControlModel.isSingleClickInteractable(delegateCell);
    }

    @Override
    public UserActionList getUserActionList(LNTreeTableContext context) {
        // Each selected column range is translated into delegate columns and split wherever hidden
        // delegate columns lie between two neighbouring visible ones. Example: visible columns 1
        // to 3 mapped to delegate 1, 3 and 4 give the ranges 1 to 1 and 3 to 4, since delegate
        // column 2 is skipped.
        List<TreePathRange> selectedRanges = new ArrayList<>();
        LNTreeTableSelection.RangeIterator rangeIterator = context.getSelection().rangeIterator();
        while (rangeIterator.hasNext()) {
            TreePathRange range = rangeIterator.next();
            ColumnRange columnRange = range.getColumnRange();
            int valuedStart = columnRange.getStartColumn();
            int valuedEnd = columnRange.getEndColumn();
            int newStart = Integer.MIN_VALUE;
            for (int i = valuedStart; i <= valuedEnd; i++) {
                int newStartIfNotValid = cache.mapToDelegateColumn(i);
                // The first column of a range only opens a delegate run.
                if (newStart == Integer.MIN_VALUE) {
                    newStart = newStartIfNotValid;
                } else if (newStartIfNotValid > cache.mapToDelegateColumn(i - 1) + 1) {
                    selectedRanges.add(new TreePathRange(range.getTreePath(),
                            new ColumnRange(newStart, cache.mapToDelegateColumn(i - 1))));
                    newStart = newStartIfNotValid;
                }
                // The last column closes the open run; a range whose start lies after its end adds
                // nothing.
                if (i == valuedEnd) {
                    selectedRanges.add(new TreePathRange(range.getTreePath(),
                            new ColumnRange(newStart, newStartIfNotValid)));
                }
            }
        }
        final TreePathRange[] selectionArray = selectedRanges.toArray(new TreePathRange[selectedRanges.size()]);

        // The focused, traverse and select cells are mapped too; null cells stay null through
        // toDelegateCell.
        final LNTreeTableSelection newSelection = new LNTreeTableSelection(selectionArray,
                toDelegateCell(context.getSelection().getFocusedCell()),
                toDelegateCell(context.getSelection().getVirtualKeyboardTraverseCell()),
                toDelegateCell(context.getSelection().getVirtualKeyboardSelectCell()));

        LNTreeTableContext delegateContext = new LNTreeTableContext(context.getUIContext(), context.isUsable(),
                newSelection, toDelegateCell(context.getInteractedCell()), context.getTableClipBoardHandler());

        return this.delegateControlModel.getUserActionList(delegateContext);
    }

    @Override
    public void userInteracted(LNTreeTableUserInteractionEvent event) {
        LNTreeTableCell interactedCell = event.getTreeTableContext().getInteractedCell();
        // Only the interacted cell is mapped, and it must not be null; the selection is passed on
        // as the view reported it.
        LNTreeTableCell cell = new LNTreeTableCell(interactedCell.getTreePath(), cache.mapToDelegateColumn(interactedCell.getColumn()));
        LNTreeTableContext cxt = event.getTreeTableContext();
        LNTreeTableUserInteractionEvent delegateEvent = new LNTreeTableUserInteractionEvent(event.getDelegate(),
                new LNTreeTableContext(cxt.getUIContext(), cxt.isUsable(), cxt.getSelection(),
                        cell, cxt.getTableClipBoardHandler()));

        this.delegateControlModel.userInteracted(delegateEvent);
    }

    /**
     * Moves the expansion listener from the old controller to the new one, hands the controller to
     * the delegate control model and rebuilds. With a null controller the rebuild does nothing,
     * and isCacheActive treats the cache as inactive.
     */
    @Override
    public void setExpandedNodesController(LNExpandedNodesController expandedNodesController) {
        if (this.expandedNodesController != null) {
            this.expandedNodesController.removeExpansionListener(expansionListener);
        }
        this.expandedNodesController = expandedNodesController;
        if (this.expandedNodesController != null) {
            this.expandedNodesController.addExpansionListener(expansionListener);
        }
        this.delegateControlModel.setExpandedNodesController(expandedNodesController);
        cache.rebuild();
    }

    /**
     * The cache maps rows and columns only after a rebuild has run with a controller present;
     * reset() turns this off again.
     */
    private boolean isCacheActive() {
        return expandedNodesController != null && cache.isCacheInitialized();
    }

    // label spanning adjusted for hidden spanned columns
    private int getAdjustedColumnLabelSpanning(int row, int column) {
        // only the top label row is adjusted, all other rows use the delegate's spanning
        int columnLabelRowCount = this.delegateViewModel.getColumnLabelRowCount();
        // Only the top label row, addressed as the negative label row count, and only while some
        // columns are hidden, uses the override recorded for that visible column; a null override
        // means the label lost no columns.
        if (columnLabelRowCount > 1 && this.delegateViewModel.getColumnCount() != getColumnCount()
                && row == -columnLabelRowCount) {
            Integer adjustment = cache.getLabelSpanOverride(column);
            if (adjustment != null) {
                return adjustment;
            }
        }
        return this.delegateViewModel.getColumnLabelSpanning(row, cache.mapToDelegateColumn(column));
    }

    /**
     * Maps the cell's column from visible to delegate index and keeps its tree path; a null cell
     * gives null.
     */
    private LNTreeTableCell toDelegateCell(LNTreeTableCell cell) {
        return cell != null ? new LNTreeTableCell(cell.getTreePath(),
                cache.mapToDelegateColumn(cell.getColumn())) : null;
    }

    /**
     * Lets an event bypass the reset timer's throttling so the model reacts at once.
     */
    private boolean isForceRecalculation(LNTreeTableModelEvent e) {
        return (e instanceof VisibilityViewModelResetEvent)
                && ((VisibilityViewModelResetEvent) e).isForceDirectRecalculation();
    }

    /**
     * Returns true when expanding changed the node's visible child count or the visible column
     * count. A full rebuild runs when no column states exist yet or the visible column count
     * differs from the delegate's; only when all delegate columns are visible is just this node
     * invalidated and re-derived.
     */
    private boolean refreshExpandedNode(Object node) {
        if (isCacheActive() && this.delegateViewModel.isFilterActive()) {
            int oldColumnCount = cache.getVisibleColumnCount();
            int oldChildCount = cache.getVisibleChildCount(node);
            if (cache.columnShowStates == null || cache.getVisibleColumnCount() != this.delegateViewModel.getColumnCount()) {
                cache.rebuild();
            } else {
                cache.invalidateNode(node); // only the expanded node is recalculated
            }
            return (oldChildCount != cache.getVisibleChildCount(node)
                 || oldColumnCount != cache.getVisibleColumnCount());
        }
        return false;
    }

    /**
     * Returns true when collapsing changed the node's visible child count or the visible column
     * count. Collapsing the root reports a change without touching the cache; other nodes get
     * their own and their direct children's states recomputed together with all column states.
     */
    private boolean refreshCollapsedNode(Object node) {
        if (isCacheActive() && this.delegateViewModel.isFilterActive()) {
            if (node.equals(this.delegateViewModel.getRoot())) {
                return true;
            }
            int oldColumnCount = cache.getVisibleColumnCount();
            int oldChildCount = cache.getVisibleChildCount(node);
            cache.refreshNode(node);
            return (oldChildCount != cache.getVisibleChildCount(node)
                    || oldColumnCount != cache.getVisibleColumnCount());
        }
        return false;
    }

    /**
     * Node maps use identity keys, so the same node object must be passed each time. rebuild()
     * derives column states first and then node states from the controller's expanded paths. Child
     * tables, visible counts, the visible column list and label span overrides are built on first
     * access and dropped when the states they depend on change.
     */
    protected class Cache {
        /**
         * Per node, the delegate's show state for each delegate column, fetched one cell at a time
         * by getNodeColumnState; a null slot means not fetched yet.
         */
        private final Map<Object, Byte[]> nodeColumnStates = new IdentityHashMap<>();
        /**
         * Derived state of each node computed so far; missing nodes are computed on demand by
         * computeNodeState.
         */
        private final Map<Object, Byte> nodeShowStates = new IdentityHashMap<>();
        /**
         * Show state per delegate column; null before the first rebuild and after reset.
         */
        private Byte[] columnShowStates;

        /**
         * Per parent, the int[childCount][2] table built by buildChildMappings.
         */
        private final Map<Object, int[][]> childMappings = new IdentityHashMap<>();
        /**
         * Per parent, the number of visible children, or unboundedChildCount when children exist
         * but none are visible.
         */
        private final Map<Object, Integer> visibleChildCounts = new IdentityHashMap<>();

        /**
         * Delegate column index of each visible column in order; only the first visibleColumnCount
         * slots are filled from the current states.
         */
        private int[] visibleColumnIndices;
        private int visibleColumnCount = uninitializedMarker;
        /**
         * Delegate column count at the last visible column computation, compared by
         * hasColumnCountChanged.
         */
        private int cachedColumnCount = uninitializedMarker;
        // spanning of top row labels that contain hidden columns.
        // key is visible column, value is adjusted spanning
        private final Map<Integer, Integer> labelSpanOverrides = new HashMap<>();
        /**
         * Set by a successful rebuild and cleared by reset; isCacheActive also needs a controller.
         */
        private boolean initialized = false;

        public boolean isCacheInitialized() {
            return initialized;
        }

        /**
         * True when the delegate's column count differs from the one recorded at the last visible
         * column computation, including before the first one.
         */
        private boolean hasColumnCountChanged() {
            return VisibilityViewModel.this.delegateViewModel.getColumnCount() != cachedColumnCount;
        }

        /**
         * With the cache inactive the delegate count is returned. Otherwise the count comes from
         * visibleChildCounts, building the parent's child table first when it is missing; the
         * result can be the unboundedChildCount marker.
         */
        private int getVisibleChildCount(Object node) {
            if (!VisibilityViewModel.this.isCacheActive()) {
                return VisibilityViewModel.this.delegateViewModel.getChildCount(node);
            }

            Integer count = this.visibleChildCounts.get(node);
            if (count == null) {
                buildChildMappings(node);
                count = this.visibleChildCounts.get(node);
            }
            if (count == null) {
                return VisibilityViewModel.this.delegateViewModel.getChildCount(node);
            }
            return count;
        }

        /**
         * Makes sure the visible columns, and with them the overrides, are computed before the
         * lookup; null means the label at this visible column keeps its delegate spanning.
         */
        private Integer getLabelSpanOverride(int column) {
            if (visibleColumnCount == uninitializedMarker) {
                rebuildVisibleColumns();
            }
            return labelSpanOverrides.get(column);
        }

        private int getVisibleColumnCount() {
            if (visibleColumnCount == uninitializedMarker) {
                rebuildVisibleColumns();
            }

            return visibleColumnCount;
        }

        /**
         * Mapping applies only while a filter is active and visible indices exist; otherwise the
         * visible index is the delegate index. The column should be below the visible column
         * count.
         */
        private int mapToDelegateColumn(int column) {
            if (visibleColumnCount == uninitializedMarker) {
                rebuildVisibleColumns();
            }

            if (visibleColumnIndices != null && VisibilityViewModel.this.delegateViewModel.isFilterActive()) {
                return visibleColumnIndices[column];
            }
            return column;
        }

        /**
         * Returns the visible index of a delegate child, or -1 when it is hidden; the delegate
         * index must lie within the parent's child count.
         */
        private int toVisibleChildIndex(Object parent, int delegateChildIndex) {
            int[][] mappings = buildChildMappings(parent);
            return mappings[delegateChildIndex][1];
        }

        private int toDelegateChildIndex(Object parent, int childIndex) {
            int[][] mappings = buildChildMappings(parent);
            return childIndex < mappings.length ? mappings[childIndex][0] : -1;
        }

        /**
         * Returns true only when it recomputed states. With no controller or at most one column
         * the cache is left as it is; with no active filter it is reset. Otherwise the old column
         * states are copied as fallbacks for columns reported UNKNOWN, and the old node states
         * kept as fallbacks for rows whose async state is UNKNOWN, before all maps are cleared.
         */
        boolean rebuild() {
            if (VisibilityViewModel.this.expandedNodesController == null
                    || VisibilityViewModel.this.delegateViewModel.getColumnCount() <= 1) {
                return false;
            }

            if (!VisibilityViewModel.this.delegateViewModel.isFilterActive()) {
                reset();
                return false;
            }

            // The visible column list is recomputed lazily on the next access, after the new
            // column states exist.
            visibleColumnCount = uninitializedMarker;
            int delegateColumnCount = VisibilityViewModel.this.delegateViewModel.getColumnCount();
            Byte[] existingShowStates;
            if (this.columnShowStates != null) {
                existingShowStates = new Byte[this.columnShowStates.length];
                System.arraycopy(this.columnShowStates, 0, existingShowStates, 0, this.columnShowStates.length);
            } else {
                existingShowStates = new Byte[0];
            }
            this.columnShowStates = new Byte[delegateColumnCount];
            Map<Object, Byte> tempStates = new HashMap<>(this.nodeShowStates);
            this.nodeShowStates.clear();
            this.nodeColumnStates.clear();
            this.visibleChildCounts.clear();
            this.childMappings.clear();

            this.visibleColumnIndices = new int[this.columnShowStates.length];
            this.labelSpanOverrides.clear();

            // Without expanded paths the root path alone is used, so the root and its direct
            // children still get states.
            TreePath[] expandedNodes = VisibilityViewModel.this.expandedNodesController.getExpandedNodes();
            if (expandedNodes.length == 0) {
                TreePath rootPath = VisibilityViewModel.this.delegateViewModel.getPath(VisibilityViewModel.this.delegateViewModel.getRoot());
                expandedNodes = new TreePath[]{rootPath};
            }

            // column states are computed before the node states
            computeColumnStates(expandedNodes, existingShowStates);
            propagateNodeStates(expandedNodes, tempStates);
            // From here on getChildCount, getChild and the column accessors map through the cache.
            initialized = true;
            return true;
        }

        /**
         * Drops all cached states, for subclasses whose model changed unobserved; they are built
         * again on the next access.
         */
        void invalidate() {
            reset();
        }

        /**
         * Clears every cached state and marks the cache uninitialized, so the enclosing model
         * passes indices through unmapped until the next successful rebuild.
         */
        private void reset() {
            this.visibleColumnCount = uninitializedMarker;
            this.nodeShowStates.clear();
            this.nodeColumnStates.clear();
            this.columnShowStates = null;
            this.visibleChildCounts.clear();
            this.childMappings.clear();
            this.visibleColumnIndices = null;
            this.labelSpanOverrides.clear();
            initialized = false;
        }

        /**
         * Drops the node's own state, count and child table and re-derives them, revealing columns
         * that a visible child shows. Column states must already exist, as updateColumnsForNode
         * reads them.
         */
        private void invalidateNode(Object node) {
            this.nodeShowStates.remove(node);
            this.visibleChildCounts.remove(node);
            this.childMappings.remove(node);
            updateColumnsForNode(node);
        }

        /**
         * The node's and its direct children's states are discarded and every column state is
         * recomputed from the current expanded paths, with the old column states as fallbacks. The
         * column state array must exist, which holds whenever the cache is active. Per-node column
         * states in nodeColumnStates are kept and reused.
         */
        private void refreshNode(Object node) {
            int childCount = VisibilityViewModel.this.delegateViewModel.getChildCount(node);

            // remove the cached show states of the node and its direct children
            for (int count = 0; count < childCount; count++) {
                Object childNode = VisibilityViewModel.this.delegateViewModel.getChild(node, count);
                this.nodeShowStates.remove(childNode);
            }

            this.nodeShowStates.remove(node);
            // The visible column list is rebuilt lazily on the next access.
            this.visibleColumnCount = uninitializedMarker;
            Byte[] existingShowStates = new Byte[this.columnShowStates.length];
            System.arraycopy(this.columnShowStates, 0, existingShowStates, 0, this.columnShowStates.length);
            this.columnShowStates = new Byte[VisibilityViewModel.this.delegateViewModel.getColumnCount()];

            this.visibleColumnIndices = new int[this.columnShowStates.length];
            this.labelSpanOverrides.clear();

            this.visibleChildCounts.remove(node);
            this.childMappings.remove(node);

            TreePath[] expandedNodes = VisibilityViewModel.this.expandedNodesController.getExpandedNodes();
            if (expandedNodes.length == 0) {
                TreePath rootPath = VisibilityViewModel.this.delegateViewModel.getPath(VisibilityViewModel.this.delegateViewModel.getRoot());
                expandedNodes = new TreePath[]{rootPath};
            }

            // column states are computed before the node states
            computeColumnStates(expandedNodes, existingShowStates);
            // nodeShowStates serves as its own fallback map, so states still cached for other
            // nodes are reused; for the removed nodes an UNKNOWN async state falls back to SHOW.
            propagateNodeStates(expandedNodes, this.nodeShowStates);
        }

        /**
         * Nodes already in nodeShowStates return their cached state, so a node reached twice is
         * computed once.
         */
        private void propagateNodeStates(TreePath[] expandedNodes, Map tempStates) {
            // computes the states of every expanded node and of its direct children
            for (TreePath treePath : expandedNodes) {
                Object node = treePath.getLastPathComponent();
                computeNodeState(node, treePath, tempStates);
                int delegateChildCount = VisibilityViewModel.this.delegateViewModel.getChildCount(node);
                for (int count = 0; count < delegateChildCount; count++) {
                    Object childNode = VisibilityViewModel.this.delegateViewModel.getChild(node, count);
                    TreePath path = VisibilityViewModel.this.delegateViewModel.getPath(childNode);
                    computeNodeState(childNode, path, tempStates);
                }
            }
        }

        /**
         * Every slot of the fresh array is filled, each column after the first decided by
         * computeColumnState.
         */
        private void computeColumnStates(TreePath[] expandedNodes, Byte[] initialColumnStates) {
            this.columnShowStates[0] = showByte; // the first column is always shown

            for (int column = 1; column < this.columnShowStates.length; column++) {
                computeColumnState(column, expandedNodes, initialColumnStates);
            }
        }

        /**
         * Asks the delegate for one node and column only once until nodeColumnStates is cleared;
         * the per-node array is sized to the delegate column count when created.
         */
        private byte getNodeColumnState(Object node, int column) {
            Byte[] columnStates = this.nodeColumnStates.get(node);
            if (columnStates == null) {
                columnStates = new Byte[VisibilityViewModel.this.delegateViewModel.getColumnCount()];
                this.nodeColumnStates.put(node, columnStates);
            }

            Byte state = columnStates[column];
            if (state == null) {
                state = VisibilityViewModel.this.delegateViewModel.getShowState(node, column);
                columnStates[column] = state;
            }

            return state.byteValue();
        }

        /**
         * Returns and caches a node's state. A node for which checkHideNode is false is shown.
         * Otherwise the delegate's async state is used, UNKNOWN replaced by the fallback map's
         * entry or SHOW. An expanded node reported HIDE becomes SHOW as soon as one child,
         * computed recursively, is SHOW; the remaining children are then not visited.
         */
        private byte computeNodeState(Object node, TreePath nodePath, Map tempStates) {
            Byte state = this.nodeShowStates.get(node);
            if (state != null) {
                return state.byteValue();
            }

            if (!VisibilityViewModel.this.delegateViewModel.checkHideNode(node)) {
                this.nodeShowStates.put(node, showByte);
                return SHOW;
            }

            Byte fallbackState = (Byte) tempStates.get(node);
            if (fallbackState == null) {
                fallbackState = showByte; // nodes without a previous state default to shown
            }

            byte nodeState = VisibilityViewModel.this.delegateViewModel.isEmptyRowAsync(node);
            if (nodeState == UNKNOWN) {
                nodeState = fallbackState.byteValue();
            }
            if (nodeState == HIDE && VisibilityViewModel.this.expandedNodesController.isExpanded(nodePath)) {
                for (int count = 0; (nodeState == HIDE) && count < VisibilityViewModel.this.delegateViewModel.getChildCount(node); count++) {
                    Object childNode = VisibilityViewModel.this.delegateViewModel.getChild(node, count);
                    byte childState = computeNodeState(childNode,
                            nodePath.pathByAddingChild(childNode), tempStates);
                    switch (childState) {
                        case SHOW:
                            nodeState = SHOW;
                            break;
                        case HIDE:
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                }
            }
            this.nodeShowStates.put(node, nodeState);

            return nodeState;
        }

        /**
         * Returns and stores one delegate column's state. A column for which checkHideColumn,
         * asked with the column minus one, is false is shown. Otherwise the column stays hidden
         * unless an expanded node or one of its direct children shows it; an UNKNOWN met on the
         * way survives later HIDE answers and finally turns into the column's previous state or
         * SHOW.
         */
        private byte computeColumnState(int column, TreePath[] expandedNodes, Byte[] existingShowStates) {
            Byte state = this.columnShowStates.length <= column ? null : this.columnShowStates[column];
            if (state != null) {
                return state.byteValue();
            }

            if (!VisibilityViewModel.this.delegateViewModel.checkHideColumn(column - 1)) {
                this.columnShowStates[column] = showByte;
                return SHOW;
            }

            // Example: with a previous state of HIDE, one expanded node reporting UNKNOWN and
            // another reporting HIDE for itself and all children leave UNKNOWN, which falls back
            // to HIDE; any SHOW would have made the column SHOW.
            byte columnState = HIDE;
            Byte fallbackState = column < existingShowStates.length
                    ? existingShowStates[column] : showByte;
            for (int count = 0; columnState != SHOW && count < expandedNodes.length; count++) {
                Object node = expandedNodes[count].getLastPathComponent();
                byte nodeColumnState = getNodeColumnState(node, column);
                boolean checkChildren = true;
                switch (nodeColumnState) {
                    case UNKNOWN:
                        columnState = UNKNOWN;
                        checkChildren = false;
                        break;
                    case SHOW:
                        columnState = SHOW;
                        checkChildren = false;
                        break;
                    case HIDE:
                        break;
                    default:
                        throw new IllegalArgumentException();
                }

                // Only an expanded node that reports HIDE has its direct children checked;
                // children are also skipped when the delegate reports the unbounded child count.
                if (checkChildren) {
                    int childCount = VisibilityViewModel.this.delegateViewModel.getChildCount(node);
                    for (int count2 = 0; columnState != SHOW && childCount != unboundedChildCount && count2 < childCount; count2++) {
                        Object childNode = VisibilityViewModel.this.delegateViewModel.getChild(node, count2);
                        switch (getNodeColumnState(childNode, column)) {
                            case UNKNOWN:
                                columnState = UNKNOWN;
                                break;
                            case SHOW:
                                columnState = SHOW;
                                break;
                            case HIDE:
                                break;
                            default:
                                throw new IllegalArgumentException();
                        }
                    }
                }
            }

            if (columnState == UNKNOWN) {
                columnState = fallbackState.byteValue();
            }
            this.columnShowStates[column] = columnState;
            return columnState;
        }

        /**
         * Walks the node's visible children through the enclosing getChild, which maps each index
         * to its delegate index, and switches a column not yet SHOW to SHOW when a child shows it;
         * UNKNOWN leaves the column as it is. Changed columns rebuild the visible column list at
         * once, and the node's own state is then recomputed.
         */
        private void updateColumnsForNode(Object node) {
            int childCount = getVisibleChildCount(node);
            int delegateColumnCount = VisibilityViewModel.this.delegateViewModel.getColumnCount();
            boolean shouldRebuildColumnCache = false;

            // When all children are hidden the count is the marker and no child is checked.
            for (int count = 0; childCount != unboundedChildCount && count < childCount; count++) {
                Object childNode = VisibilityViewModel.this.getChild(node, count);
                for (int column = 1; column < delegateColumnCount; column++) {
                    if (this.columnShowStates[column].equals(showByte)) {
                        continue; // already shown
                    }
                    switch (getNodeColumnState(childNode, column)) {
                        case UNKNOWN:
                            break;
                        case SHOW:
                            this.columnShowStates[column] = showByte;
                            shouldRebuildColumnCache = true;
                            break;
                        case HIDE:
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                }
            }

            if (shouldRebuildColumnCache) {
                rebuildVisibleColumns();
            }
            computeNodeState(node, VisibilityViewModel.this.delegateViewModel.getPath(node),
                    this.nodeShowStates);
        }

        /**
         * Builds and caches a parent's table: row v, column 0 holds the delegate index of the v-th
         * visible child; row d, column 1 holds the visible index of delegate child d, or -1.
         * Example: A, B, C with B hidden give [0][0]=0, [1][0]=2, [2][0]=-1, [0][1]=0, [1][1]=-1,
         * [2][1]=1, visible count 2.
         */
        private int[][] buildChildMappings(Object node) {
            if (this.childMappings.containsKey(node)) {
                return this.childMappings.get(node);
            }

            int childCount = VisibilityViewModel.this.delegateViewModel.getChildCount(node);
            int[][] mappings = new int[childCount][2]; // vis->actual and actual->vis mapping
            for (int count = 0; count < mappings.length; count++) {
                mappings[count][0] = -1;
                mappings[count][1] = -1;
            }

            int visCount = 0;
            for (int count = 0; count < childCount; count++) {
                Object childNode = VisibilityViewModel.this.delegateViewModel.getChild(node, count);
                TreePath path = VisibilityViewModel.this.delegateViewModel.getPath(childNode);
                Byte stateValue = this.nodeShowStates.get(childNode);
                if (stateValue == null) {
                    // Missing child states are computed with an empty fallback map, so an UNKNOWN
                    // async state counts as shown.
                    stateValue = computeNodeState(childNode, path, Collections.emptyMap());
                }

                // A child for which the delegate returns no tree path counts as hidden, like a
                // HIDE state.
                if (path != null && stateValue.byteValue() != HIDE) {
                    mappings[visCount][0] = count;
                    mappings[count][1] = visCount;

                    visCount++;
                }
            }

            // A parent with children but none visible is recorded with the unboundedChildCount
            // marker; a parent without children gets 0.
            if (childCount <= 0 || visCount != 0) {
                this.visibleChildCounts.put(node, visCount);
            } else {
                this.visibleChildCounts.put(node, unboundedChildCount);
            }
            this.childMappings.put(node, mappings);
            return mappings;
        }

        /**
         * Without column states nothing is computed and the visible count keeps its marker.
         * Otherwise label groups in rows below the top are shown or hidden as a whole, top-row
         * label spans are shrunk by their hidden columns, and the delegate indices of all columns
         * not HIDE are listed.
         */
        private void rebuildVisibleColumns() {
            if (this.columnShowStates == null) {
                return;
            }

            int labelRowCount = VisibilityViewModel.this.delegateViewModel.getColumnLabelRowCount();
            if (labelRowCount > 1) {
                // a spanned label stays visible if any column below it is shown or cannot be hidden
                for (int row = 2; row <= (VisibilityViewModel.this.delegateViewModel.hideSpannedColumns() ? labelRowCount - 1 : labelRowCount); row++) {
                    // Rows run from 2 upward and are addressed as negative numbers; the top row is
                    // left out when spanned columns get hidden, as the next step handles it.
                    // Within a row the column advances by each label's spanning, read at the
                    // column minus one.
                    int spanning;
                    for (int column = 1; column < VisibilityViewModel.this.delegateViewModel.getColumnCount();
                         column += spanning - 1, column++) {
                        // Example: a label over states 3 and 4 with state 3 HIDE and state 4 SHOW
                        // makes both SHOW; both HIDE and both hideable leave both HIDE.
                        Byte newShowState = hideByte;
                        spanning = VisibilityViewModel.this.delegateViewModel.getColumnLabelSpanning(-row, column - 1);
                        for (int count = 0; count < spanning; count++) {
                            if (!this.columnShowStates[column + count].equals(hideByte)
                                    || !VisibilityViewModel.this.delegateViewModel.checkHideColumn(column + count - 1)) {
                                newShowState = showByte;
                                break;
                            }
                        }

                        for (int count = 0; count < spanning; count++) {
                            this.columnShowStates[column + count] = newShowState;
                        }
                    }
                }
            }

            if (labelRowCount > 1 && VisibilityViewModel.this.delegateViewModel.hideSpannedColumns()) {
                // shrink the spanning of top row labels by their hidden columns
                int columnOffset = 0; // number of columns removed by the preceding shrunk labels
                int spanning;
                for (int column = 1; column < VisibilityViewModel.this.delegateViewModel.getColumnCount();
                     column += spanning - 1, column++) {
                    spanning = VisibilityViewModel.this.delegateViewModel.getColumnLabelSpanning(-labelRowCount, column - 1);
                    // Example: the first top label spans states 1 to 3 and state 2 is HIDE, so
                    // newSpan is 2; visible columns 0 and 1 get an override of 2, and columnOffset
                    // becomes 1, shifting the keys of the next shrunk label one visible column
                    // left.
                    int newSpan = spanning;
                    for (int count = 0; count < spanning; count++) {
                        if (this.columnShowStates[column + count].equals(hideByte)) {
                            newSpan--;
                        }
                    }

                    // Labels without a hidden column record no override and keep the delegate's
                    // spanning.
                    if (newSpan < spanning) {
                        for (int count = column - 1; count < column - 1 + newSpan; count++) {
                            this.labelSpanOverrides.put(count - columnOffset, newSpan);
                        }

                        columnOffset += spanning - newSpan;
                    }
                }
            }

            // The array is reused while its length matches the delegate column count. Example:
            // states SHOW, HIDE, SHOW, HIDE give indices 0 and 2 and a visible count of 2. The
            // delegate column count is remembered for hasColumnCountChanged.
            if (this.columnShowStates.length > 0) {
                int columnCount = VisibilityViewModel.this.delegateViewModel.getColumnCount();
                if (this.visibleColumnIndices == null || this.visibleColumnIndices.length != columnCount) {
                    this.visibleColumnIndices = new int[columnCount];
                }
                int visCount = 0;
                for (int i = 0; i < columnCount; i++) {
                    // Columns beyond the state array, present when the delegate's count grew since
                    // the states were computed, are left out.
                    if (i < this.columnShowStates.length) {
                        if (!this.columnShowStates[i].equals(hideByte)) {
                            this.visibleColumnIndices[visCount++] = i;
                        }
                    }
                }
                this.visibleColumnCount = visCount;
                this.cachedColumnCount = columnCount;
            }
        }
    }
}
