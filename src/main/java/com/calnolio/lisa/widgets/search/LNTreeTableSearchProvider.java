/*
 * Searches an LNTreeTable's nodes and selects the match. executeSearch picks a start node from the
 * current selection and fills a SearchContext with the search string, pivot node and option
 * states. SearchUtil then walks the tree through TreeStructureManager, which gets parents and
 * children from the ParentChildTranslator and matches on toString and, optionally, on
 * descriptions. A found node becomes a TreePath by climbing parents to the root, and it is
 * selected in the configured column.
 */
package com.calnolio.lisa.widgets.search;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.SearchContext;
import com.calnolio.lisa.util.search.SearchStructureManager;
import com.calnolio.lisa.util.search.SearchUtil;
import com.calnolio.lisa.widgets.treetable.ColumnLabelRow;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreePath;

import ln.base_data.i18n.UIText;

public class LNTreeTableSearchProvider<T> extends SearchProvider {

    /**
     * Supplies the tree shape for node type T: parents build selection paths, and children are
     * used to descend. Descriptions are searched only when supportsDescriptions is true.
     */
    public interface ParentChildTranslator<T> {
        T getParent(T treeNode);

        List<? extends T> getChildren(LNTreeTable treeTable, T parent);

        boolean supportsDescriptions();

        String getDescription(T node);
    }

    /**
     * These two flags decide whether the case and whole-word options are offered, not whether they
     * are on.
     */
    private final boolean caseSensitiveAllowed;

    private final boolean wholeWordAllowed;

    private final LNTreeTable treeTable;

    private final int column;

    private final ParentChildTranslator<T> translator;

    private final TreeStructureManager structureManager = new TreeStructureManager();

    private final DefaultSearchOption descriptionOption;

    private final DefaultSearchOption caseSensitiveOption;

    private final DefaultSearchOption wholeWordOption;


    public LNTreeTableSearchProvider(UIContext uiConext, LNTreeTable table, int column, ParentChildTranslator<T> translator) {
        this(uiConext, table, column, translator, false, false);
    }

    public LNTreeTableSearchProvider(UIContext uiContext, LNTreeTable table, int column,
                                     ParentChildTranslator<T> translator, boolean caseSensitive, boolean wholeWord) {
        super(uiContext);

        this.treeTable = table;
        this.column = column;
        this.translator = translator;
        this.caseSensitiveAllowed = caseSensitive;
        this.wholeWordAllowed = wholeWord;

        // Option states start enabled, so description search is on by default, while the case and
        // whole-word options are switched off explicitly.
        descriptionOption = new DefaultSearchOption(UIText.DE("Beschreibung"), true);

        caseSensitiveOption = new DefaultSearchOption(UIText.DE("Gro\u00df-/Kleinschreibung beachten"), true);
        caseSensitiveOption.setOption(false);

        wholeWordOption = new DefaultSearchOption(UIText.DE("Nur ganzes Wort suchen"), true);
        wholeWordOption.setOption(false);
    }

    @Override
    protected List<SearchOption> getSearchOptions() {
        // A new list on each call; it is empty when neither option is allowed.
        List<SearchOption> options = new ArrayList<>();
        if (caseSensitiveAllowed) {
            options.add(caseSensitiveOption);
        }
        if (wholeWordAllowed) {
            options.add(wholeWordOption);
        }

        return options;
    }

    @Override
    protected List<? extends SearchOption> getSearchInOptions() {
        return translator.supportsDescriptions()
                ? Collections.singletonList(descriptionOption)
                : Collections.emptyList();
    }

    @Override
    protected List<SearchFilter> getSearchFilters() {
        return Collections.emptyList();
    }

    @Override
    protected Object executeSearch(SearchContext.SearchDirection direction) {
        T start = getSelectedNode();
        // With no selection, or with a column label row selected, the search starts at the model
        // root.
        if (start == null || start instanceof ColumnLabelRow) {
            start = getRootNode();
        }

        // Only a new search moves the pivot. NEXT and PREVIOUS also pass the current selection as
        // start node; NEW_CONTINUED uses the pivot alone.
        if (direction == SearchContext.SearchDirection.NEW) {
            setPivotNode(start);
        }

        SearchContext context = new SearchContext(getSearchString(), getPivotNode(), false,
                caseSensitiveOption.isEnabled(), wholeWordOption.isEnabled(), direction);
        if (direction == SearchContext.SearchDirection.NEXT || direction == SearchContext.SearchDirection.PREVIOUS) {
            context.setStartNode(start);
        }

        @SuppressWarnings("unchecked")
        T result = SearchUtil.search(context, structureManager);
        if (result != null) {
            TreePath path = getPathTo(result);
            // A result not connected to the root yields no path and clears the selection instead.
            LNTreeTableSelection selection = path == null ? LNTreeTableSelection.EMPTY : new LNTreeTableSelection(path, column);
            treeTable.getSelectionModel().setSelection(selection, true, true);
            treeTable.requestFocus();
        }

        // Returned so SearchProvider can tell a miss (null) from a hit.
        return result;
    }

    private T getSelectedNode() {
        LNTreeTableSelection selection = treeTable.getSelectionModel().getSelection();
        if (selection == null) {
            return null;
        }

        @SuppressWarnings("unchecked")
        T[] nodes = (T[])selection.getSelectedNodes();
        // Only the first of several selected nodes is used.
        return nodes == null || nodes.length == 0 ? null : nodes[0];
    }

    private T getRootNode() {
        @SuppressWarnings("unchecked")
        T root = (T) treeTable.getModel().getRoot();
        return root;
    }

    /**
     * Recurses up the parents: with root R, child A and grandchild B the calls yield [R], then [R,
     * A], then [R, A, B]. The root is recognised with equals here.
     */
    private TreePath getPathTo(T node) {
        if (node == null) {
            return null;
        }
        if (node.equals(treeTable.getModel().getRoot())) {
            return new TreePath(node);
        }
        if (translator.getParent(node) == null) {
            // node not connected with root
            return null;
        }
        TreePath path = getPathTo(translator.getParent(node));
        return path == null ? null : path.pathByAddingChild(node);
    }


    private class TreeStructureManager implements SearchStructureManager<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T getNode(Object object, T pivotNode) {
            // A null object stands for the pivot node.
            return object == null ? pivotNode : (T) object;
        }

        @Override
        public T getParent(T node) {
            // The root is compared by identity and reported as parentless, which ends any upward
            // walk there whatever the translator returns.
            if (node == treeTable.getModel().getRoot()) {
                return null;
            }
            return translator.getParent(node);
        }

        @Override
        public List<? extends T> getChildren(T node) {
            return translator.getChildren(treeTable, node);
        }

        @Override
        public boolean match(SearchContext searchContext, T node) {
            if (node == treeTable.getModel().getRoot() && !treeTable.isRootVisible()) {
                // ignore root node if root is not visible
                return false;
            }

            // The label is matched through toString. Descriptions are tried only after the label
            // missed, and only when they are supported and the description option is on.
            return searchContext.found(node.toString()) ||
                    translator.supportsDescriptions() &&
                            descriptionOption.isEnabled() &&
                            searchContext.found(translator.getDescription(node));
        }

        @Override
        public List<T> getRootNodes() {
            @SuppressWarnings("unchecked")
            T root = (T) treeTable.getModel().getRoot();
            // The whole search space hangs off the single model root.
            return Collections.singletonList(root);
        }
    }
}
