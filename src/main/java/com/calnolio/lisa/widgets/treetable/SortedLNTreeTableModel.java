/*
 * Decorator that presents a delegate model's children in comparator order for every parent whose
 * delegate.sortChildren call returns true, and forwards all other queries unchanged. For each such
 * parent, buildIndex caches an int[size][2] array where [i][0] maps sorted position i to the
 * original index and [i][1] maps original index i to its sorted position; getChild and
 * getIndexOfChild translate through it. activate must be called to subscribe to the delegate and
 * clear the cache. After that, each delegate change event other than a column width change or a
 * cell data change clears the cache and is passed on as TOTAL_RESET to this decorator's own
 * listeners.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is a {@link LNTreeTableModel} decorator that returns the children of
 * the contained delegate model in sorted order.
 * 
 * <p>
 * Implementation Note: the sort index of each parent is cached. Changes of the
 * delegate model other than column width and cell data changes clear the
 * cache.
 */
public class SortedLNTreeTableModel implements LNTreeTableModel {

    /**
     * Null values count as empty strings; the values are compared by their toString text using
     * BaseLocaleManager.compareStrings, so null and "" compare equal.
     */
    public static final Comparator DEFAULT_COMPARATOR = new Comparator() {
        @Override
        public int compare(Object aO1, Object aO2) {
            if (aO1 == null) {
                aO1 = "";
            }
            if (aO2 == null) {
                aO2 = "";
            }
            return BaseLocaleManager.compareStrings(aO1.toString(), aO2.toString());
        }
    };

    /**
     * Same rule as DEFAULT_COMPARATOR, but typed and newly created on each call.
     */
    public static <T> Comparator<T> GET_DEFAULT_COMPARATOR(){
        return new Comparator<T>() {
	    @Override
	    public int compare(T aO1, T aO2) {
		String o1 = (aO1 == null ? "" : aO1.toString());
		String o2 = (aO2 == null ? "" : aO2.toString());
		return BaseLocaleManager.compareStrings(o1, o2);
	    }
	}; 
    }

    public SortedLNTreeTableModel(LNTreeTableModel aModel) {
        this(aModel, DEFAULT_COMPARATOR);
    }

    /**
     * The cache map is created before setComparator runs; the comparator is always stored wrapped
     * in an EntryComparator.
     */
    public SortedLNTreeTableModel(LNTreeTableModel aModel, Comparator aComparator) {
        model = aModel;
        cache = new HashMap<>(10);
        setComparator(aComparator);
    }

    /**
     * Wraps a plain comparator so that it compares SortEntry objects by their nodes. The cache is
     * not cleared here, so existing sort indexes keep the old order until cacheClear, activate or
     * a reset event clears them.
     */
    public void setComparator(Comparator aComparator) {
        if (aComparator instanceof EntryComparator) {
            this.comparator = (EntryComparator) aComparator;
        } else {
            this.comparator = new EntryComparator(aComparator);
        }
    }

    /*
     * Forwarded methods
     */

    @Override
    public TreePath getTreePath(TreePath aFrom, Object aNode) {
        return model.getTreePath(aFrom, aNode);
    }

    /**
     * Listeners registered on this decorator are kept in its own list, separate from the
     * delegate's listeners.
     */
    @Override
    public void addTreeTableModelListener(LNTreeTableModelListener listener) {
        listeners.add(LNTreeTableModelListener.class, listener);
    }

    @Override
    public void removeTreeTableModelListener(LNTreeTableModelListener listener) {
        listeners.remove(LNTreeTableModelListener.class, listener);
    }

    /**
     * EventListenerList stores class and listener in alternating slots; walking from the end in
     * steps of two notifies the most recently added listener first.
     */
    private void fireEvent(LNTreeTableModelEvent aEvent) {
        Object[] array = listeners.getListenerList();
        for (int i = array.length - 2; i >= 0; i -= 2) {
            if (array[i] == LNTreeTableModelListener.class) {
                ((LNTreeTableModelListener) array[i + 1]).modelChanged(aEvent);
            }
        }
    }

    /*
     * Methods mapping between sorted and original indices
     */

    @Override
    public int getIndexOfChild(Object aParent, Object aChild) {
        // For delegate children [c, a, b], sorting gives a, b, c, and the cache holds
        // {1,2},{2,0},{0,1}; child c has original index 0, so array[0][1] gives sorted position 2.
        if (model.sortChildren(aParent)) {
            buildIndex(aParent);
            int index = model.getIndexOfChild(aParent, aChild);
            int[][] array = cache.get(aParent);
            // Returns -1 when the delegate does not know the child, or when its original index
            // lies beyond a cache built while there were fewer children.
            return ((index == -1) || !(index < array.length) ? -1 : array[index][1]);
        } else {
            return model.getIndexOfChild(aParent, aChild);
        }
    }

    @Override
    public Object getChild(Object aParent, int aIndex) {
        if (model.sortChildren(aParent)) {
            buildIndex(aParent);
            int[][] array = cache.get(aParent);
            // A sorted index past the cached length means the parent has gained children since its
            // index was built, so the index is built again once before the lookup.
            if (!(aIndex < array.length)) {
                // Cache needs reset!
                cache.remove(aParent);
                buildIndex(aParent);
                array = cache.get(aParent);
            }
            // array[aIndex][0] turns the sorted position into the delegate's index; with the
            // example cache, sorted position 0 gives original index 1, which is a.
            return model.getChild(aParent, array[aIndex][0]);
        } else {
            return model.getChild(aParent, aIndex);
        }
    }

    /**
     * Does nothing if the parent already has an index. Otherwise it pairs each child with its
     * original index and sorts the pairs with the comparator. Arrays.sort on objects is stable, so
     * children that compare equal keep their delegate order.
     */
    private void buildIndex(Object aParent) {
        if (cache.get(aParent) != null) {
            return; // done already
        } else {
            // Create array for the children and fill it
            int size = model.getChildCount(aParent);
            SortEntry[] entries = new SortEntry[size];
            for (int i = 0; i != size; i++) {
                SortEntry e = new SortEntry();
                e.node = model.getChild(aParent, i);
                e.index = i;
                entries[i] = e;
            }

            // Sort the array
            Arrays.sort(entries, comparator);

            // Create sort index
            int[][] array = new int[size][2];
            // count is the sorted position: column 0 is written at that position and column 1 at
            // the entry's original index, which fills both directions in a single pass.
            int count = 0;
            for (SortEntry e : entries) {
                array[count][0] = e.index;
                array[e.index][1] = count;
                count++;
            }

            // Put sorted array into the cache
            cache.put(aParent, array);
        }
    }

    /**
     * Sorting only reorders the children, so the count comes straight from the delegate.
     */
    @Override
    public int getChildCount(Object aParent) {
        return model.getChildCount(aParent);
    }

    /*
     * Methods forwarded to the delegate model
     */

    @Override
    public Object getRoot() {
        return model.getRoot();
    }

    @Override
    public boolean isLeaf(Object aNode) {
        return model.isLeaf(aNode);
    }

    @Override
    public LNTableCellType getCellType(Object aDataObject, int aColumn) {
        return model.getCellType(aDataObject, aColumn);
    }

    @Override
    public Object getDataItem(Object aNode, int aColumn) {
        return model.getDataItem(aNode, aColumn);
    }

    @Override
    public String getCellComment(LNTreeTableCell aCell, boolean aIsEnabled) {
        return model.getCellComment(aCell, aIsEnabled);
    }

    @Override
    @NotNull
    public Data getToolTip(LNTreeTableCell aCell, boolean aIsEnabled) {
        return model.getToolTip(aCell, aIsEnabled);
    }

    @Override
    @NotNull
    public Symbol getSymbol(LNTreeTableCell aCell) {
        return model.getSymbol(aCell);
    }

    @Override
    public boolean isBreakableAfterColumn(int aColumn) {
        return model.isBreakableAfterColumn(aColumn);
    }

    @Override
    public boolean isBreakableAfterRow(Object aNode) {
        return model.isBreakableAfterRow(aNode);
    }

    @Override
    public void setDataItems(TreeDataItem[] aDataItems) {
        model.setDataItems(aDataItems);
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public int getColumnLabelRowCount() {
        return model.getColumnLabelRowCount();
    }

    @Override
    public Object getColumnLabel(int aRow, int aColumn) {
        return model.getColumnLabel(aRow, aColumn);
    }

    @Override
    public int getColumnLabelSpanning(int aRow, int aColumn) {
        return model.getColumnLabelSpanning(aRow, aColumn);
    }

    @Override
    public int getColumnSpanning(int aRow, int aColumn) {
        return model.getColumnSpanning(aRow, aColumn);
    }

    @Override
    public void setRoot(Object aNode) {
        model.setRoot(aNode);
    }

    @Override
    public void folderUp(int aScope) {
        model.folderUp(aScope);
    }

    /**
     * Returns false so that a view or outer decorator using this model does not sort the already
     * ordered children again.
     */
    @Override
    public boolean sortChildren(Object aNode) {
        // Return false here, this decorator already returns the children sorted
        return false;
    }

    /*
     * Model logic that is not simply forwarded
     */

    @Override
    public void localeChanged() {
        throw new UnsupportedOperationException("Should never be called!");
    }

    /**
     * Clears any index built before activation, starts listening to the delegate, and tells this
     * model's listeners to reload everything.
     */
    @Override
    public void activate() {
        cache.clear();
        model.addTreeTableModelListener(listener);
        fireEvent(new LNTreeTableModelEvent(this, LNTreeTableModelEvent.Type.TOTAL_RESET));
    }

    /**
     * The cache is kept while the model is inactive; delegate changes made in that time are not
     * seen until activate clears it.
     */
    @Override
    public void deactivate() {
        model.removeTreeTableModelListener(listener);
    }

    /**
     * Lets subclasses force every parent's sort index to be rebuilt on the next lookup.
     */
    protected final void cacheClear() {
        cache.clear();
    }

    /*
     * Internal member and classes
     */

    private LNTreeTableModel model = null;
    /**
     * Keyed by the parent object, so lookups depend on the parent's equals and hashCode.
     */
    private Map<Object, int[][]> cache = null;
    private EntryComparator comparator = null;
    private final EventListenerList listeners = new EventListenerList();

    /**
     * A comparator that compares SortEntries by forwarding their nodes to the
     * contained real comparator.
     */
    private class EntryComparator implements Comparator<SortEntry> {

        private final Comparator delegate;

        private EntryComparator(Comparator aDelegate) {
            delegate = aDelegate;
        }

        @SuppressWarnings({"unchecked", "RedundantCast"})
        @Override
        public int compare(SortEntry aO1, SortEntry aO2) {
            Object o1 = aO1.node;
            Object o2 = aO2.node;
            return delegate.compare(o1, o2);
        }
    }

    /**
     * Low level object entry describing the original node and its original
     * index.
     */
    private static class SortEntry {
        /**
         * A child node of the delegate together with its index in the delegate before sorting.
         */
        Object node;
        int index;

        @Override
        public String toString() {
            return node.toString();
        }

        @Override
        public int hashCode() {
            return node.hashCode();
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            return node.equals(obj);
        }
    }

    /*
     * Listener to model changes
     */

    private final LNTreeTableModelListener listener = new LNTreeTableModelListener() {

        // Decides whether the sort cache survives a delegate change and which event this model's
        // listeners receive.
        @Override
        public void modelChanged(LNTreeTableModelEvent aEvent) {
            LNTreeTableModelEvent event;
            // Column width changes and cell data changes keep the cache; cell data changes are
            // passed on as TABLE_DATA_CHANGED.
            if (aEvent.getType() == LNTreeTableModelEvent.Type.TABLE_COLUMN_WIDTH_CHANGED) {
                // Pass just through
                event = new LNTreeTableModelEvent(this, LNTreeTableModelEvent.Type.TABLE_COLUMN_WIDTH_CHANGED);
            } else if(aEvent.getType() == LNTreeTableModelEvent.Type.TREE_TABLE_CELL_DATA_CHANGED ) {
                // Pass on with transformed event!
                event = new LNTreeTableModelEvent(this, LNTreeTableModelEvent.Type.TABLE_DATA_CHANGED);
            } else {
                // Any other change drops the entire cache and indicates a total reset
                cache.clear();
                // Any other delegate change, such as a structural change, drops every sort index
                // and is passed on as a full reset.
                event = new LNTreeTableModelEvent(this, LNTreeTableModelEvent.Type.TOTAL_RESET);
            }
            fireEvent(event);
        }

    };
}
