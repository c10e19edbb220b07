/*
 * Shows the entries of a LogSource in an explorer tree table, either flat under the root node or
 * grouped under category nodes built from dotted category names. A listener is registered with the
 * source only while the section is selected. It moves each change onto the event dispatch thread
 * and then either patches the tree or rebuilds it through rebuildTree, which applies the filter
 * and sorts with EntryComparator. The table model maps view positions to logical columns. The
 * comparator, headers, format model and column actions all translate through that map, so it must
 * be rebuilt, and the sort column re-mapped, after any change to visibility or display mode.
 */
package com.calnolio.lisa.log;

import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.applicationframe.context.ExplorerContext;
import com.calnolio.lisa.applicationframe.section.DefaultExplorerDetailSection;
import com.calnolio.lisa.applicationframe.section.SectionGeneratorConfig;
import com.calnolio.lisa.applicationframe.section.detailpanel.AbstractDetailPanelController;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSection;
import com.calnolio.lisa.applicationframe.section.explorer.DefaultExplorerExpansionMenuController;
import com.calnolio.lisa.applicationframe.section.explorer.SortedExplorerViewModel;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.locale.DefaultExplorerDetailSectionNameSupport;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.LisaUserActions;
import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.widgets.FormattedObject;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellImage;
import com.calnolio.lisa.widgets.treetable.ColumnLabelRow;
import com.calnolio.lisa.widgets.treetable.Expandable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableContext;
import com.calnolio.lisa.widgets.treetable.LNTreeTableExpansionController;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;
import com.calnolio.lisa.widgets.treetable.LNTreeTableUserInteractionEvent;
import com.calnolio.lisa.widgets.treetable.Node;
import com.calnolio.lisa.widgets.treetable.NodeControlModel;
import com.calnolio.lisa.widgets.treetable.NodeExplorerViewModel;
import com.calnolio.lisa.widgets.treetable.NodeFormatModel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.time.point.DateTime;
import ln.base_locale.BaseLocaleManager;
import ln.base_log.LogEntryIF;
import ln.base_log.LogSource;
import ln.base_log.LogSourceListener;
import ln.base_log.Logger;
import ln.base_util.FormatUtil;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Logging-Bereich.
 */
public final class LogAnalyzer extends DefaultExplorerDetailSection {

    /**
     * Display modes. The code only ever tests for equality with MODE_FLAT, so MODE_BY_CATEGORY and
     * any other value both give the grouped tree of CategoryNodes.
     */
    static final byte MODE_BY_CATEGORY = 1;
    static final byte MODE_FLAT = 2;

    /**
     * Logical column ids. They index visibleColumns and are the values stored in
     * LogTableModel.columnIndexes. View positions differ once columns are hidden: with only
     * message and time visible, view column 0 shows logical column 1.
     */
    static final int COLUMN_CATEGORY = 0;
    static final int COLUMN_MESSAGE = 1;
    static final int COLUMN_TIME = 2;
    static final int COLUMN_VERSION = 3;
    static final int COLUMN_IP = 4;
    static final int COLUMN_PROCESS_ID = 5;
    static final int COLUMN_THREAD = 6;

    /**
     * Each header keeps its logical column so that getSymbol can decide whether to show the sort
     * arrow on it.
     */
    private final ColumnHeader categoryHeader = new ColumnHeader(COLUMN_CATEGORY, (Data) UIText.DE("Kategorie"));
    private final ColumnHeader messageHeader = new ColumnHeader(COLUMN_MESSAGE, Text.valueOf("Message"));
    private final ColumnHeader timeHeader = new ColumnHeader(COLUMN_TIME, (Data) UIText.DE("Zeit"));
    private final ColumnHeader versionHeader = new ColumnHeader(COLUMN_VERSION, (Data) UIText.DE("Version"));
    private final ColumnHeader ipHeader = new ColumnHeader(COLUMN_IP, Text.valueOf("IP"));
    private final ColumnHeader processIdHeader = new ColumnHeader(COLUMN_PROCESS_ID, (Data) UIText.DE("Process-ID"));
    private final ColumnHeader threadHeader = new ColumnHeader(COLUMN_THREAD, Text.valueOf("Thread"));

    /**
     * True between selected() and deselected(). setLogSource only registers the listener with a
     * source while this is set; otherwise selected() registers it later.
     */
    private boolean viewActive;
    /**
     * May be null. rebuildTree then shows a placeholder root name and no rows.
     */
    private LogSource logSource;

    /**
     * Shared by the explorer and by every path that changes columns or sorting, which clear its
     * cache before resetting the table.
     */
    private final LogFormatModel formatModel = new LogFormatModel();
    /** The comparator used to sort the nodes. */
    private final EntryComparator comparator = new EntryComparator();

    /**
     * Stays the same instance for the section's lifetime; rebuilds only clear and refill its
     * children, so the table model built on it stays valid.
     */
    private final RootCategoryNode rootNode = new RootCategoryNode();

    /**
     * Flat is the default, and the table model's initial category column visibility is derived
     * from this value.
     */
    private byte displayMode = MODE_FLAT;

    /**
     * Replaced only through setFilter. Rebuilds and appended batches add a row only for entries
     * whose matches() returns true.
     */
    private LogAnalyzerFilter filter = new LogAnalyzerFilter();

    /**
     * Assigned in setUpComponents. The listener, the comparator and the header symbols all
     * dereference it, so none of them may run before construction finishes.
     */
    private LogTableModel tableModel;
    private final LogAnalyzerToolBar toolBar;

    /** Keeps the tree in sync with the log source; all changes are applied on the event dispatch thread. */
    private final LogSourceListener logSourceListener = new LogSourceListener() {
        // Appends the batch without a rebuild. The row index counts only the entries that pass the
        // filter and restarts at 0 for each batch, so it is not a position in the whole source.
        // The whole root is then re-sorted and the table fully reset.
        public void logEntriesAppended(final List<? extends LogEntryIF> entries) {
            // Called off the event dispatch thread, the method reposts itself with the same list
            // and returns, so the batch is processed exactly once, on that thread.
            if (!LNSwingUtilities.isEventDispatchThread()) {
                LNSwingUtilities.invokeLater(() -> logEntriesAppended(entries));
                return;
            }
            int index = 0;
            if (displayMode == MODE_FLAT) {
                for (LogEntryIF logEntry : entries) {
                    if (filter.matches(logEntry)) {
                        rootNode.addChild(LogEntryRow.create(rootNode, logEntry, index++, isLogBookSource()));
                    }
                }
            } else {
                for (LogEntryIF logEntry : entries) {
                    if (filter.matches(logEntry)) {
                        // Creates any missing intermediate categories: "a.b.c" yields the nodes a,
                        // then b under a, then c under b, and the row goes under c.
                        final CategoryNode category = rootNode.findOrAddNode(logEntry.getCategory());
                        category.addChild(LogEntryRow.create(category, logEntry, index++, isLogBookSource()));
                    }
                }
            }
            rootNode.sortChildren(comparator);
            tableModel.fireTreeTableTotalReset();
        }

        @Override
        public void logCategoryDeleted(final String category) {
            if (!LNSwingUtilities.isEventDispatchThread()) {
                LNSwingUtilities.invokeLater(() -> logCategoryDeleted(category));
                return;
            }
            // In flat mode the rows cannot be removed in place, so the tree is rebuilt from the
            // source instead.
            if (displayMode == MODE_FLAT) {
                logTotalChange();
            } else {
                // Removes only the node named by the full dotted path, together with everything
                // below it. Parent categories stay, even when they become empty.
                rootNode.removeCategory(category);
                tableModel.fireTreeTableTotalReset();
            }
        }

        @Override
        public void logEntriesDeleted(final List<? extends LogEntryIF> entries) {
            if (!LNSwingUtilities.isEventDispatchThread()) {
                LNSwingUtilities.invokeLater(() -> logEntriesDeleted(entries));
                return;
            }
            // Flat mode rebuilds everything from the source. Grouped mode removes matching rows in
            // place throughout the category tree.
            if (displayMode == MODE_FLAT) {
                logTotalChange();
            } else {
                rootNode.removeEntries(entries);
                tableModel.fireTreeTableTotalReset();
            }
        }

        // Rebuilds the tree on the event dispatch thread and posts the table reset after it.
        @Override
        public void logTotalChange() {
            if (!LNSwingUtilities.isEventDispatchThread()) {
                LNSwingUtilities.invokeLater(() -> logTotalChange());
                return;
            }
            rebuildTree();
            LNSwingUtilities.invokeLater(tableModel::fireTreeTableTotalReset);
        }
    };

    /**
     * ct.
     *
     * @param generatorConfig config
     * @param nameSupport      name support
     * @param logSourceSupplier Supplier for LogSource
     */
    public LogAnalyzer(final SectionGeneratorConfig generatorConfig,
            final DefaultExplorerDetailSectionNameSupport nameSupport, @Nullable final LogSourceSupplier logSourceSupplier) {
        // toolBar is created before setUpComponents because the key accelerator and setToolBar
        // there use it. rebuildTree runs during setup while no source is set, so the root starts
        // with the placeholder name.
        super(generatorConfig, nameSupport);

        setHelpID(HelpID.create("ServerLogAnalyzerSection"));
        toolBar = new LogAnalyzerToolBar(this, new CategoryExpansionController(), logSourceSupplier);
        setUpComponents();
    }

    /**
     * ct. ohne LogSourceSupplier.
     *
     * @param generatorConfig config
     * @param nameSupport      names
     */
    public LogAnalyzer(final SectionGeneratorConfig generatorConfig,
            final DefaultExplorerDetailSectionNameSupport nameSupport) {
        // The null supplier is passed unchanged to LogAnalyzerToolBar.
        this(generatorConfig, nameSupport, null);
    }

    /**
     * Only the listener registration is swapped while the view is active; an inactive section gets
     * registered in selected(). A full rebuild is requested in every case, so a null source clears
     * the tree and shows the placeholder name.
     */
    public void setLogSource(final LogSource logSrc) {
        if (viewActive && this.logSource != null) {
            this.logSource.removeLogSourceListener(logSourceListener);
        }

        this.logSource = logSrc;
        if (viewActive && this.logSource != null) {
            this.logSource.addLogSourceListener(logSourceListener);
        }

        logSourceListener.logTotalChange();
    }

    /** Vorschlag für den Dateinamen: Protokoll plus Datum und Uhrzeit. */
    public static String getDefaultLogFileName() {
        final ApplicationConfig applicationConfig = ApplicationConfig.get();
        final DateTime now = DateTime.now();
        return DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Protokoll")) + " "
                + applicationConfig.getDefaultLogFileAdditionalInfo() + now.getDay() + "-" + now.getMonth() + "-"
                + now.getYear() + " " + FormatUtil.getStringForInteger(now.getHours(), 2, '0') + "_"
                + FormatUtil.getStringForInteger(now.getMinutes(), 2, '0') + ".lnlog";
    }

    /** Sets the sort column; selecting the current column again reverses the order. */
    public void setCompareColumn(final int compareColumn) {
        // The argument is a view position, such as a clicked header cell. The comparator is
        // updated at once, so clicking the same column twice flips the order. The rebuild,
        // re-sort, cache clear and table reset are queued on the event dispatch thread.
        comparator.setCompareColumn(compareColumn);
        LNSwingUtilities.invokeLater(() -> {
            rebuildTree();
            rootNode.sortChildren(comparator);
            formatModel.clearFormatCache();
            tableModel.fireTreeTableTotalReset();
        });
    }

    @Override
    public void deselected() {
        // After unregistering, changes to the source are not seen until selected() rebuilds the
        // tree.
        super.deselected();

        if (this.logSource != null) {
            this.logSource.removeLogSourceListener(logSourceListener);
        }

        viewActive = false;
    }

    @Override
    public void selected() {
        // viewActive is set before registering so that a setLogSource call from now on also
        // manages the registration. The full rebuild picks up anything that changed while the
        // section was deselected, and super.selected() runs last.
        viewActive = true;

        if (this.logSource != null) {
            this.logSource.addLogSourceListener(logSourceListener);
        }

        logSourceListener.logTotalChange();

        super.selected();
    }

    /**
     * The filter also supplies the root caption through RootCategoryNode.toString and decides the
     * root's red header format.
     */
    public void setFilter(final LogAnalyzerFilter filter) {
        this.filter = filter;
        logSourceListener.logTotalChange();
    }

    //
    // Package-private API
    //

    byte getDisplayMode() {
        return displayMode;
    }

    /**
     * Runs on the event dispatch thread and does nothing if the mode is unchanged. Flat mode
     * forces the category column visible. Grouped mode keeps it only when no other column is
     * visible, so at least one column remains. The logical sort column is read before the indexes
     * are rebuilt and then mapped to its new view position.
     */
    void setDisplayMode(final byte displayMode) {
        LNSwingUtilities.invokeLater(() -> {
            if (LogAnalyzer.this.displayMode == displayMode) {
                return;
            }

            LogAnalyzer.this.displayMode = displayMode;

            rebuildTree();
            formatModel.clearFormatCache();
            // Example: flat mode with logical columns 0, 1 and 2 visible switches to grouped mode.
            // The category column is hidden, columnIndexes becomes [1,2], and sorting by time
            // moves from view 2 to view 1 with its direction kept.
            tableModel.visibleColumns[COLUMN_CATEGORY] = (displayMode == MODE_FLAT ? true
                    : tableModel.isOnlyVisibleColumn(COLUMN_CATEGORY));
            final int oldSortColumn = tableModel.columnIndexes[comparator.getCompareColumn()];
            tableModel.rebuildColumnIndexes();
            comparator.resetCompareColumnIfNecessary(oldSortColumn);
            rootNode.sortChildren(comparator);
            tableModel.fireTreeTableTotalReset();
        });
    }

    LogSource getLogSource() {
        return logSource;
    }

    LogAnalyzerFilter getFilter() {
        return filter;
    }

    //
    // Private API
    //

    private void setUpComponents() {
        // The MASTER_KEY accelerator only asks the toolbar to refresh its connection monitor
        // access.
        LNKeyStrokeManager.addKeyAccelerator(this, LNKeyStroke.MASTER_KEY,
                new AbstractUserAction(getUIContext(), Text.valueOf("enableHiddenAction")) {
                    @Override
                    protected void execute(final ActionEvent e) {
                        toolBar.refreshConnectionMonitorAccess();
                    }
                });

        // The tree is built before the table model that wraps rootNode. The visibility listener
        // resets the whole table each time the section's visibility changes.
        rebuildTree();
        getExplorer().setFormatModel(formatModel);
        getExplorer().setControlModel(new LogControlModel());
        tableModel = new LogTableModel(rootNode, getExplorerContext());
        getExplorer().setViewModel(
                new SortedExplorerViewModel(tableModel, SortedExplorerViewModel.GET_DEFAULT_COMPARATOR()));
        setDetailPanelVisible(false);
        setDetailPanelController(new LogDetailPanelController());
        setToolBar(toolBar);

        addVisibilityListener(tableModel::fireTreeTableTotalReset);
    }

    private void rebuildTree() {
        // clearChildren on a CategoryNode also empties its name index, so findOrAddNode starts
        // from scratch. The index counts only filtered entries across the whole source, starting
        // at 0.
        rootNode.clearChildren();
        if (logSource == null) {
            rootNode.setName((Data) UIText.DE("Keine Protokolldatei geladen"));
        } else {
            rootNode.setName(logSource.getSourceName());
            final List<? extends LogEntryIF> entries = logSource.getLogEntries();
            int index = 0;
            if (displayMode == MODE_FLAT) {
                for (LogEntryIF logEntry : entries) {
                    if (filter.matches(logEntry)) {
                        rootNode.addChild(LogEntryRow.create(rootNode, logEntry, index++, isLogBookSource()));
                    }
                }
            } else {
                for (LogEntryIF logEntry : entries) {
                    if (filter.matches(logEntry)) {
                        final CategoryNode category = rootNode.findOrAddNode(logEntry.getCategory());
                        category.addChild(LogEntryRow.create(category, logEntry, index++, isLogBookSource()));
                    }
                }
            }

            rootNode.sortChildren(comparator);

            // aktuelle Selektion aufheben
            getExplorer().getTreeTable().getSelectionModel().clearSelection(true);
        }
    }

    /**
     * Passed to each LogEntryRow.create call, so rows know whether their source is a LogBook.
     */
    private boolean isLogBookSource() {
        return logSource instanceof LogBook;
    }

    //
    // Inner classes
    //

    private final class RootCategoryNode extends CategoryNode {
        /**
         * The root is a CategoryNode so that it can index the top-level categories in grouped
         * mode. The name "Wurzel" is replaced by rebuildTree, and the root symbol and format
         * override those set by the super constructor.
         */
        private RootCategoryNode() {
            super(null, "Wurzel");
            setSymbol(Symbol.FOLDER_ROOT_16);
            setRowFormatID(Resources.FORMAT_FOLDER_ROOT);
        }

        @Override
        public String toString() {
            // A non-empty filter caption replaces the source name as the root label.
            final String filterCaption = filter.toString();
            if (!StringUtil.isEmpty(filterCaption)) {
                return filterCaption;
            } else {
                return DisplayDataFormatContextManager.toDisplayString(getName());
            }
        }
    }

    /**
     * Splits a dotted category name at the first dot: "a.b.c" gives head "a" and tail "b.c", while
     * "a" and "a." both give head "a" and no tail. A leading dot, as in ".a", gives an empty head
     * and tail "a".
     */
    private static class NamePath {
        private final String head;
        private String tail;

        private NamePath(final String path) {
            final int firstDotIndex = path.indexOf('.');
            if (firstDotIndex == -1) {
                head = path;
                tail = null;
            } else {
                this.head = path.substring(0, firstDotIndex);
                this.tail = path.substring(firstDotIndex + 1);
            }

            if (tail != null && tail.length() == 0) {
                tail = null;
            }
        }
    }

    /** A category node. */
    private static class CategoryNode extends Node {
        private final Map<String, CategoryNode> childrenByName = new HashMap<>();
        private Data<?> cachedPath = Text.NIL;

        CategoryNode(final CategoryNode parent, final String name) {
            super(parent);
            setName(Text.valueOf(name));

            // "FATAL" is matched in any letter case, "SOUT" only exactly. Both get the error
            // symbol and the red row format.
            if (name.equalsIgnoreCase("FATAL") || name.equals("SOUT")) {
                setSymbol(Symbol.ERROR_16);
                setRowFormatID(Resources.FORMAT_CONTENT_RED);
            } else {
                setSymbol(Symbol.FOLDER_16);
                setRowFormatID(Resources.FORMAT_FOLDER_4_STANDARD);
            }
        }

        /**
         * Resolves one segment per recursion level, creating and indexing a missing child at each
         * level, and returns the node for the last segment. Repeated calls with the same name
         * return the same node.
         */
        CategoryNode findOrAddNode(final String itemName) {
            final NamePath namePath = new NamePath(itemName);
            CategoryNode node = childrenByName.get(namePath.head);
            if (node == null) {
                node = new CategoryNode(this, namePath.head);
                addChild(node);
                childrenByName.put(namePath.head, node);
            }
            if (namePath.tail == null) {
                return node;
            } else {
                return node.findOrAddNode(namePath.tail);
            }
        }

        /**
         * Follows the path like findOrAddNode but never creates nodes. The first missing segment
         * logs a warning with the remaining path at that level and stops, leaving the tree
         * unchanged.
         */
        void removeCategory(final String itemName) {
            final NamePath namePath = new NamePath(itemName);
            CategoryNode node = childrenByName.get(namePath.head);
            if (node == null) {
                Logger.warning(Text.safeValueOf(itemName));
                return;
            }

            if (namePath.tail == null) {
                childrenByName.remove(namePath.head);
                removeChild(node);
            } else {
                node.removeCategory(namePath.tail);
            }
        }

        /**
         * Recurses into subcategories first and collects this node's entry rows. The rows are
         * removed in a second pass, so the index loop over the children is not disturbed by
         * removals. Every non-category child is cast to LogEntryRow, and entries are matched with
         * equals().
         */
        void removeEntries(final List<? extends LogEntryIF> entries) {

            List<Node> children = new ArrayList<>(getChildCount());
            for (int i = 0; i < getChildCount(); i++) {
                if (getChild(i) instanceof CategoryNode) {
                    ((CategoryNode) getChild(i)).removeEntries(entries);
                } else {
                    children.add(getChild(i));
                }
            }

            for (Node c : children) {
                LogEntryRow entryNode = (LogEntryRow) c;
                for (LogEntryIF entry : entries) {
                    if (entryNode.getEntry().equals(entry)) {
                        removeChild(entryNode);
                    }
                }
            }
        }

        /**
         * Joins the names from the top-level category down, leaving out the root, with dots: c
         * under b under a gives "a.b.c". setName resets only this node's cache.
         */
        private Data<?> getPathLabel() {
            if (cachedPath.isNIL()) {
                if (getParent() != null && !(getParent() instanceof RootCategoryNode)) {
                    final CategoryNode parent = (CategoryNode) getParent();
                    cachedPath = UIText.textGlobal("%1.%2").param("%1", parent.getPathLabel()).param("%2", getName())
                            .build();
                } else {
                    cachedPath = getName();
                }
            }

            return cachedPath;
        }

        /**
         * Used by CategoryExpansionController to choose the expansion mode.
         */
        private boolean hasSubcategories() {
            return !childrenByName.isEmpty();
        }

        // also forgets the child categories
        @Override
        public final void clearChildren() {
            super.clearChildren();
            childrenByName.clear();
        }

        @Override
        public final void setName(@NotNull final Data name) {
            super.setName(name);
            this.cachedPath = Text.NIL;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof CategoryNode)) {
                return false;
            } else {
                final CategoryNode other = (CategoryNode) obj;
                return getPathLabel()
                        .format(BaseLocaleManager.getDataFormatContext())
                        .equals(other.getPathLabel().format(BaseLocaleManager.getDataFormatContext()));
            }
        }

        @Override
        public int hashCode() {
            return super.getName().hashCode();
        }

    }

    /** Comparator for comparing the sub-nodes. */
    private class EntryComparator implements Comparator<Node> {

        /** The selected column. */
        private int columnIndex = COLUMN_TIME;

        /** reverse order, if true. */
        private boolean reverseOrder = false;

        @Override
        public int compare(final Node n1, final Node n2) {
            int r = 0;
            if (n1 == n2) {
                return r;
            }

            if (n1 instanceof CategoryNode && n2 instanceof CategoryNode) {
                final DataFormatContext dataFormatContext = BaseLocaleManager.getDataFormatContext();
                r = n1.getName()
                        .format(dataFormatContext)
                        .compareTo(n2.getName().format(dataFormatContext), dataFormatContext);
            } else if (n1 instanceof LogEntryRow && n2 instanceof LogEntryRow) {
                final LogEntryRow l1 = (LogEntryRow) n1;
                final LogEntryRow l2 = (LogEntryRow) n2;
                final int actualColumn = tableModel.columnIndexes[columnIndex];
                if (actualColumn == COLUMN_TIME) {
                    final long l = l1.getEntry().getTimeStamp() - l2.getEntry().getTimeStamp();
                    r = l > 0 ? 1 : l < 0 ? -1 : 0;
                } else {
                    r = l1.getColumnValue(actualColumn).toString().compareTo(l2.getColumnValue(actualColumn).toString());
                }
            } else if (n1 instanceof CategoryNode) {
                r = -1;
            } else if (n1 instanceof LogEntryRow) {
                r = 1;
            } else {
                Logger.warning(Text.safeValueOf(String.format(
                        "Comparing uncompilable log entry nodes: %s (%s) and %s (%s)", n1, n1.getClass().getSimpleName(),
                        n2, n2.getClass().getSimpleName())));
            }

            // reverse
            if (reverseOrder) {
                return -r;
            }

            return r;
        }

        /**
         * Sets the compare column. When the designated column is the same of the current one, the
         * direction of the comparison is changed.
         *
         * @param column the column index of the new compare column
         */
        public void setCompareColumn(final int column) {
            // Clicking the current column toggles the direction; a new column always starts in
            // ascending order.
            if (columnIndex == column) {
                reverseOrder = !reverseOrder;
            } else {
                columnIndex = column;
                reverseOrder = false;
            }
        }

        /**
         * Returns the compare column.
         *
         * @return the index of the compare column
         */
        public int getCompareColumn() {
            return columnIndex;
        }

        /**
         * Returns true, when the comparison is reverted.
         *
         * @return true for reverse order
         */
        public boolean isRevertOrder() {
            return reverseOrder;
        }

        /**
         * Must be called after table's columns are changed. When the old column cannot be found in the new table, the
         * reverse order is reset to false. The old compare column should be found and be remembered even it is changed.
         *
         * @param oldColumnIndex the old column index
         */
        public void resetCompareColumnIfNecessary(final int oldColumnIndex) {
            // Takes a logical column and stores its new view position. If that column is no longer
            // visible, indexOfColumn falls back to view 0, the entry found there differs from the
            // argument, and the order resets to ascending.
            int x = indexOfColumn(oldColumnIndex);
            if (tableModel.columnIndexes[x] != oldColumnIndex) {
                reverseOrder = false;
            }
            this.columnIndex = x;
        }

        private int indexOfColumn(final int column) {
            for (int i = 0; i < tableModel.columnIndexes.length; i++) {
                if (tableModel.columnIndexes[i] == column) {
                    return i;
                }
            }
            return 0;
        }
    }

    /** Column header with the information about the sort order. */
    private final class ColumnHeader implements FormattedObject {

        private final int column;
        private final Data<?> header;

        private ColumnHeader(final int column, @NotNull final Data<?> header) {
            this.column = column;
            this.header = header;
        }

        @Override
        public String toString() {
            return DisplayDataFormatContextManager.toDisplayString(header);
        }

        @NotNull
        public Data<?> toData() {
            return header;
        }

        /** Returns the symbol for the column. */
        @Override
        @NotNull
        public Symbol getSymbol() {
            int[] intArray = tableModel.columnIndexes;
            // Shows an arrow only on the header whose logical column is the one currently sorted,
            // pointing according to the comparator's direction.
            if (column == intArray[comparator.getCompareColumn()]) {
                if (comparator.isRevertOrder()) {
                    return Symbol.SORT_Z_TO_A_16;
                } else {
                    return Symbol.SORT_A_TO_Z_16;
                }
            }

            return Symbol.NIL;
        }

        @Override
        public LNCellImage getImage() {
            return null;
        }
    }

    /**
     * visibleColumns is indexed by logical column. columnIndexes lists the visible logical columns
     * in ascending order, one per view position, and is the only mapping used for rendering and
     * sorting.
     */
    private class LogTableModel extends NodeExplorerViewModel {
        private final boolean[] visibleColumns = new boolean[7];

        private int[] columnIndexes;

        private LogTableModel(final Node rootNode, final ExplorerContext explorerContext) {
            super(rootNode, explorerContext);
            // Starts flat with category, message and time visible, so columnIndexes becomes
            // [0,1,2].
            visibleColumns[COLUMN_CATEGORY] = (displayMode == MODE_FLAT);
            visibleColumns[COLUMN_MESSAGE] = true;
            visibleColumns[COLUMN_TIME] = true;
            visibleColumns[COLUMN_VERSION] = false;
            visibleColumns[COLUMN_IP] = false;
            visibleColumns[COLUMN_PROCESS_ID] = false;
            visibleColumns[COLUMN_THREAD] = false;

            rebuildColumnIndexes();
        }

        /**
         * Returns true when no column other than the given one is visible, whether or not the
         * given column is visible itself.
         */
        private boolean isOnlyVisibleColumn(final int column) {
            for (int i = 0; i < visibleColumns.length; i++) {
                if (visibleColumns[i] && i != column) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void sectionSelected() {
            // nichts zu tun
        }

        @Override
        public void sectionDeselected() {
            // nichts zu tun
        }

        @Override
        public Object getDataItem(final Object data, final int column) {
            // Entry rows translate the view column to its logical column. Category nodes,
            // including the root, appear only at view position 0, because the check compares the
            // view column with COLUMN_CATEGORY.
            if (data instanceof LogEntryRow) {
                return ((LogEntryRow) data).getColumnValue(columnIndexes[column]);
            } else if (column == COLUMN_CATEGORY) {
                // Kategorieknoten in der ersten Spalte
                return data;
            } else {
                return null;
            }
        }

        @Override
        protected boolean setDataItem(final Object data, final int column, final Object aValue) {
            // setzen nicht erlaubt
            return false;
        }

        @Override
        public int getColumnCount() {
            return columnIndexes.length;
        }

        @Override
        public int getColumnLabelRowCount() {
            return 1;
        }

        @Override
        public Object getColumnLabel(final int row, final int column) {
            // Every valid view position maps to one of the seven logical ids, each of which has a
            // header.
            final int actualColumn = columnIndexes[column];
            switch (actualColumn) {
            case COLUMN_CATEGORY:
                return categoryHeader;
            case COLUMN_MESSAGE:
                return messageHeader;
            case COLUMN_TIME:
                return timeHeader;
            case COLUMN_VERSION:
                return versionHeader;
            case COLUMN_IP:
                return ipHeader;
            case COLUMN_PROCESS_ID:
                return processIdHeader;
            case COLUMN_THREAD:
                return threadHeader;

            default:
                throw new RuntimeException("shn");
            }
        }

        /**
         * Compacts the visible flags into view order: visible logical columns 1, 2 and 5 give
         * [1,2,5]. When every column is hidden, the array is empty.
         */
        private void rebuildColumnIndexes() {
            final int[] tmp = new int[visibleColumns.length];
            int tmpIndex = 0;
            for (int i = 0; i < visibleColumns.length; i++) {
                if (visibleColumns[i]) {
                    tmp[tmpIndex++] = i;
                }
            }

            this.columnIndexes = new int[tmpIndex];
            System.arraycopy(tmp, 0, this.columnIndexes, 0, this.columnIndexes.length);
        }

        /** Returns, if the given column is visible. */
        private boolean isColumnVisible(final int column) {
            return visibleColumns[column];
        }

    }

    private class LogFormatModel extends NodeFormatModel {

        /**
         * Red bold format, used only for the root row.
         */
        private final LNCellFormat headerFormat = new LNCellFormat();

        private LogFormatModel() {
            super(true, false, true, 100, 1.0);
            headerFormat.setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
            headerFormat.setFont(LookAndFeel.FONT_STANDARD_BOLD);
        }

        @Override
        public LNCellFormat getColumnCellFormat(final int column, final boolean selected) {
            final LNCellFormat cellFormat = super.getColumnCellFormat(column, selected);
            // The time column in flat mode, and the message column otherwise, are centered;
            // every other column is left-aligned. These are view column positions, not logical columns.
            if (column == (displayMode == MODE_FLAT ? COLUMN_TIME : COLUMN_MESSAGE)) {
                cellFormat.setHorizontalAlignment(LNCellFormat.CENTER_ALIGNMENT);
            } else {
                cellFormat.setHorizontalAlignment(LNCellFormat.LEFT_ALIGNMENT);
            }
            return cellFormat;
        }

        @Override
        public LNCellFormat getCellFormat(final Object user, final int column, final boolean hasFocus) {
            // Only the root gets a custom format; other nodes get null. A null filter caption also
            // gives null, and any other caption gives the header format.
            if (!(user instanceof RootCategoryNode)) {
                return null;
            }

            // Der Root-Knoten wird rot dargestellt, sobald der Filter eine Beschreibung liefert.
            if (filter.toString() == null) {
                return null;
            }

            return headerFormat;
        }

        /**
         * Delegates to the inherited clear(). Callers run it before any reset that changes columns
         * or sort order.
         */
        private void clearFormatCache() {
            clear();
        }
    }

    private static class CategoryExpansionController extends DefaultExplorerExpansionMenuController implements
            LNTreeTableExpansionController {

        /**
         * Adds an "expand all categories" action, driven by this controller, after the inherited
         * entries.
         */
        @Override
        protected void fillAddAllUserActionList(final UserActionList list, final UIContext ctx,
                final Expandable expandable) {
            super.fillAddAllUserActionList(list, ctx, expandable);
            list.add(new ExpandByControllerUserAction(ctx, (Data) UIText.DE("Alle Kategorien aufklappen"), expandable,
                    this));
        }

        @Override
        public byte getExpansionMode(final LNTreeTableModel model, final LNTreeTableSelection selection,
                final TreePath path) {
            // Returns 2 for category nodes that have subcategories and 3 for everything else,
            // including entry rows.
            final Node lastPathComponent = (Node) path.getLastPathComponent();
            if (lastPathComponent instanceof CategoryNode) {
                final CategoryNode categoryNode = (CategoryNode) lastPathComponent;
                if (categoryNode.hasSubcategories()) {
                    return 2;
                }
            }
            return 3;
        }
    }

    private class LogControlModel extends NodeControlModel {

        @Override
        public void userInteracted(final LNTreeTableUserInteractionEvent interactionEvent) {
            // A pre-select double click or a space on an entry row toggles the detail panel and
            // consumes the event. A pre-select click on the header row changes the sort column.
            if ((interactionEvent.getType() == LNTreeTableUserInteractionEvent.PRE_SELECT_DOUBLECLICK)
                    || (interactionEvent.getType() == LNTreeTableUserInteractionEvent.SPACE_PRESSED)) {
                if (interactionEvent.getTreeTableContext().getInteractedCell().getNode() instanceof LogEntryRow) {
                    setDetailPanelVisible(!isDetailPanelVisible());
                    getExplorer().requestFocus();
                    interactionEvent.consume();
                    return;
                }
            } else if (interactionEvent.getType() == LNTreeTableUserInteractionEvent.PRE_SELECT_CLICK) {
                if (interactionEvent.getTreeTableContext().getInteractedCell().getNode() instanceof ColumnLabelRow) {
                    int column = interactionEvent.getTreeTableContext().getInteractedCell().getColumn();
                    // The column is a view position, which matches the comparator's convention.
                    setCompareColumn(column);
                }
            }

        }

        @Override
        public boolean isSingleClickInteractable(final LNTreeTableCell cell) {
            final Object n = cell.getNode();
            return (n instanceof ColumnLabelRow);
        }

        @Override
        public UserActionList getUserActionList(final LNTreeTableContext tree) {
            // The root gets no menu. Categories get navigation actions plus a clear action for
            // their path. Entry rows get navigation plus copy and delete for the whole selection.
            // The label row gets the column toggles.
            if (!tree.isUsable()) {
                return UserActionList.EMPTY_USER_ACTION_LIST;
            }

            final UserActionList actions = new UserActionList();
            final Object n = tree.getInteractedCell().getNode();

            if (n instanceof RootCategoryNode) {
                return UserActionList.EMPTY_USER_ACTION_LIST;
            } else if (n instanceof CategoryNode) {
                addNavigationActions(actions, (CategoryNode) n);
                addCategoryActions(actions, (CategoryNode) n);
            } else if (n instanceof LogEntryRow) {
                addNavigationActions(actions, (Node) n);
                addEntryActions(actions, tree.getSelection().getSelectedPathes());
            } else if (n instanceof ColumnLabelRow) {
                addColumnActions(actions, tree.getInteractedCell().getColumn());
            }

            return actions;
        }

        private void addCategoryActions(final UserActionList actions, final CategoryNode cn) {
            actions.addSeparator();
            // The clear action gets the dotted path label, such as "a.b.c", not the node itself.
            actions.add(new LogAnalyzerToolBar.ClearLogAction(LogAnalyzer.this, cn.getPathLabel()));
        }

        private void addNavigationActions(final UserActionList actions, final Node n) {
            actions.add(new LisaUserActions.AsRootUserAction(getEDSContext(), n));
            actions.add(new LisaUserActions.OneFolderUpUserAction(getEDSContext()));
        }

        /**
         * Collects the LogEntry objects behind the selected rows in selection order, dropping
         * duplicates through the set and skipping entries of other types. No separator or action
         * is added when nothing qualifies.
         */
        private void addEntryActions(final UserActionList actions, final TreePath[] selection) {
            if (selection == null) {
                return;
            }

            final Set<LogEntry> entrySet = new HashSet<>();
            final List<LogEntry> entries = new ArrayList<>();
            for (final TreePath path : selection) {
                final Object n = path.getLastPathComponent();
                if (n instanceof LogEntryRow) {
                    final LogEntryRow entry = (LogEntryRow) n;
                    if (!(entry.getEntry() instanceof LogEntry)) {
                        continue;
                    }

                    LogEntry logEntry = (LogEntry) entry.getEntry();
                    if (entrySet.add(logEntry)) {
                        entries.add(logEntry);
                    }
                }
            }

            if (entries.isEmpty()) {
                return;
            }

            actions.addSeparator();
            actions.add(new CopyEntriesAction(entries));
            actions.addSeparator();
            // The action keeps the source that is current when the menu is built.
            actions.add(new DeleteEntriesAction(entries, logSource));
        }

        private void addColumnActions(final UserActionList actions, final int column) {
            // The label row cell is a view position, so it is translated to the logical column
            // that the action toggles.
            final UserAction hideColumnUserAction = new ToggleColumnAction((Data) UIText.DE("Diese Spalte ausblenden"),
                    tableModel.columnIndexes[column]);
            // Hiding is enabled only while more than one column is visible.
            hideColumnUserAction
                    .setEnabled(tableModel.getColumnCount() > 1 || tableModel.getColumnCount() > 1);
            actions.add(hideColumnUserAction);

            actions.addSeparator();
            // Auf allen Spalten liegt eine Checkbox, die bei Selektion die Sichtbarkeit einschaltet. Die Selektion kann
            // nicht entfernt werden, wenn es die einzige Spalte in der Tabelle ist. Bei ausgeschalteter Selektion kann
            // der Eintrag immer angewählt werden.
            final UserAction categoryColumnUserAction = new ToggleColumnAction(categoryHeader.toData(), COLUMN_CATEGORY);
            // Each checkbox can always switch a hidden column on but cannot switch off the last
            // visible one: with only time visible, the time checkbox is disabled and all others
            // are enabled.
            categoryColumnUserAction
                    .setEnabled(tableModel.getColumnCount() > 1 || !tableModel.isColumnVisible(COLUMN_CATEGORY));
            categoryColumnUserAction.setCheckBox(true);
            categoryColumnUserAction.setSelected(tableModel.isColumnVisible(COLUMN_CATEGORY));
            actions.add(categoryColumnUserAction);

            final UserAction messageColumnUserAction = new ToggleColumnAction(messageHeader.toData(), COLUMN_MESSAGE);
            messageColumnUserAction
                    .setEnabled(tableModel.getColumnCount() > 1 || !tableModel.isColumnVisible(COLUMN_MESSAGE));
            messageColumnUserAction.setCheckBox(true);
            messageColumnUserAction.setSelected(tableModel.isColumnVisible(COLUMN_MESSAGE));
            actions.add(messageColumnUserAction);

            final UserAction timeColumnUserAction = new ToggleColumnAction(timeHeader.toData(), COLUMN_TIME);
            timeColumnUserAction
                    .setEnabled(tableModel.getColumnCount() > 1 || !tableModel.isColumnVisible(COLUMN_TIME));
            timeColumnUserAction.setCheckBox(true);
            timeColumnUserAction.setSelected(tableModel.isColumnVisible(COLUMN_TIME));
            actions.add(timeColumnUserAction);

            final UserAction versionColumnUserAction = new ToggleColumnAction(versionHeader.toData(), COLUMN_VERSION);
            versionColumnUserAction.setEnabled(tableModel.getColumnCount() > 1
                    || !tableModel.isColumnVisible(COLUMN_VERSION));
            versionColumnUserAction.setCheckBox(true);
            versionColumnUserAction.setSelected(tableModel.isColumnVisible(COLUMN_VERSION));
            actions.add(versionColumnUserAction);

            final UserAction ipColumnUserAction = new ToggleColumnAction(ipHeader.toData(), COLUMN_IP);
            ipColumnUserAction.setEnabled(tableModel.getColumnCount() > 1 || !tableModel.isColumnVisible(COLUMN_IP));
            ipColumnUserAction.setCheckBox(true);
            ipColumnUserAction.setSelected(tableModel.isColumnVisible(COLUMN_IP));
            actions.add(ipColumnUserAction);

            final UserAction processIdColumnUserAction = new ToggleColumnAction(processIdHeader.toData(),
                    COLUMN_PROCESS_ID);
            processIdColumnUserAction.setEnabled(tableModel.getColumnCount() > 1
                    || !tableModel.isColumnVisible(COLUMN_PROCESS_ID));
            processIdColumnUserAction.setCheckBox(true);
            processIdColumnUserAction.setSelected(tableModel.isColumnVisible(COLUMN_PROCESS_ID));
            actions.add(processIdColumnUserAction);

            final UserAction threadColumnUserAction = new ToggleColumnAction(threadHeader.toData(), COLUMN_THREAD);
            threadColumnUserAction.setEnabled(tableModel.getColumnCount() > 1
                    || !tableModel.isColumnVisible(COLUMN_THREAD));
            threadColumnUserAction.setCheckBox(true);
            threadColumnUserAction.setSelected(tableModel.isColumnVisible(COLUMN_THREAD));
            actions.add(threadColumnUserAction);
        }
    }

    /**
     * Chooses the detail section by entry type: LogEntry gets DefaultLogEntryDPSection,
     * StageLogEntry gets StageLogEntryDPSection, and any other type or node gets an empty list.
     */
    private static class LogDetailPanelController extends AbstractDetailPanelController {

        @Override
        public List<Class<? extends DPSection>> getCurrentDPSectionClassList(final Object data) {
            final List<Class<? extends DPSection>> list = new ArrayList<>(1);

            if (data instanceof LogEntryRow) {
                LogEntryIF entry = ((LogEntryRow) data).getEntry();
                if (entry instanceof LogEntry) {
                    list.add(DefaultLogEntryDPSection.class);
                } else if (entry instanceof StageLogEntry) {
                    list.add(StageLogEntryDPSection.class);
                }
            }

            return list;
        }
    }

    private class CopyEntriesAction extends AbstractUserAction {
        private final List<LogEntry> entries;

        private CopyEntriesAction(final List<LogEntry> entries) {
            // The label is singular for one entry; otherwise the count is inserted, for example "3
            // Protokolldateieinträge kopieren".
            super(LogAnalyzer.this.getUIContext(), UIText.iif(entries.size() == 1).thenDE("Kopieren")
                    .otherwise("%1 Protokolldateieintr\u00e4ge kopieren").param("%1", entries.size()).build(),
                    Symbol.COPY_16);
            this.entries = entries;
            setAccelerator(LNKeyStroke.COPY);
        }

        @Override
        protected void execute(final ActionEvent e) {
            // Copies the entries in the collected selection order.
            new LogEntryArrayClipboardContent(entries).toClipboard();
        }
    }

    private class DeleteEntriesAction extends AbstractUserAction {
        private final List<LogEntry> entries;
        private final LogSource logSource;

        private DeleteEntriesAction(final List<LogEntry> entries, final LogSource logSource) {
            super(LogAnalyzer.this.getUIContext(), UIText.iif(entries.size() == 1).thenDE("L\u00f6schen")
                    .otherwise("%1 Protokolldateieintr\u00e4ge l\u00f6schen").param("%1", entries.size()).build(),
                    Symbol.DELETE_16);
            this.entries = entries;
            this.logSource = logSource;
            setAccelerator(LNKeyStroke.DELETE_SELECTION);
        }

        @Override
        protected void execute(final ActionEvent e) {
            // Only the source is asked to delete; this action does not touch the tree.
            logSource.clearLogEntries(entries);
        }
    }

    /**
     * Flips one logical column's visibility. The action runs directly in the caller's thread
     * rather than being queued.
     */
    private class ToggleColumnAction extends AbstractUserAction {
        private final int column;

        private ToggleColumnAction(@NotNull final Data<?> text, final int column) {
            super(LogAnalyzer.this.getUIContext(), text);
            this.column = column;
        }

        @Override
        protected void execute(final ActionEvent e) {
            formatModel.clearFormatCache();
            tableModel.visibleColumns[column] = !tableModel.visibleColumns[column];
            // The sort column has to be read through the old indexes before they are rebuilt;
            // after the rebuild, the same view position may stand for another column.
            final int oldSortColumn = tableModel.columnIndexes[comparator.getCompareColumn()];
            LogAnalyzer.this.tableModel.rebuildColumnIndexes();
            comparator.resetCompareColumnIfNecessary(oldSortColumn);
            // Re-sorts because the same view position may now refer to a different logical column.
            rootNode.sortChildren(comparator);
            LogAnalyzer.this.tableModel.fireTreeTableTotalReset();
        }
    }
}
