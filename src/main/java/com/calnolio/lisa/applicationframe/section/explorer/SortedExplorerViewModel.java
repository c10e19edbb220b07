/*
 * Puts a sorting tree-table layer over an explorer view model while keeping the wrapped model's
 * explorer operations. Tree structure and ordering come from the superclass. Path lookups,
 * parents, refresh and view-configuration storage are forwarded to the same delegate the
 * superclass wraps.
 */
package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.widgets.treetable.SortedLNTreeTableModel;

import java.util.Comparator;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * <p>
 * This class extends SortedLNTreeTableModel and adds the ExplorerViewModel interface, delegating its methods to the
 * wrapped ExplorerViewModel.
 * </p>
 */
public class SortedExplorerViewModel extends SortedLNTreeTableModel implements ExplorerViewModel {

    /**
     * Assigned in both constructors to the object the superclass wraps.
     */
    private ExplorerViewModel delegate = null;

    public SortedExplorerViewModel(ExplorerViewModel delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    public SortedExplorerViewModel(ExplorerViewModel delegate, Comparator comparator) {
        super(delegate, comparator);
        this.delegate = delegate;
    }

    /**
     * The delegate is told first and the sorting layer is activated afterwards. Deselection
     * reverses this, deactivating before notifying the delegate.
     */
    @Override
    public void sectionSelected() {
        delegate.sectionSelected();
        activate();
    }

    @Override
    public void sectionDeselected() {
        deactivate();
        delegate.sectionDeselected();
    }

    @Override
    public TreePath getTreePath(TreePath searchPath, Object object) {
        return delegate.getTreePath(searchPath, object);
    }

    @Override
    public void refresh() {
        // Only the delegate refreshes; this method itself triggers no sorting step.
        delegate.refresh();
    }

    @Override
    public TreePath getRootParentPath() {
        return delegate.getRootParentPath();
    }

    @Override
    public TreePath getPath(Object objectToSearch) {
        return delegate.getPath(objectToSearch);
    }

    @Override
    public Object getParent(Object userObject) {
        return delegate.getParent(userObject);
    }

    @Override
    public void storeViewConfigurationProperties(Map mapToStore) {
        delegate.storeViewConfigurationProperties(mapToStore);
    }

    @Override
    public void loadViewConfigurationProperties(Map mapToLoadFrom) {
        delegate.loadViewConfigurationProperties(mapToLoadFrom);
    }
}
