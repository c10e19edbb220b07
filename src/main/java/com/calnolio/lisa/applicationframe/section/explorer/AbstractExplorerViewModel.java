/*
 * Base explorer view model that passes the root object to the tree-table model superclass and
 * keeps the explorer context for subclasses. Refresh and both view-configuration hooks do nothing
 * unless a subclass overrides them.
 */
package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.applicationframe.context.ExplorerContext;
import com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel;

import java.util.Map;

/**
 * The minimal implementations for ExplorerViewModel extenders.
 */
public abstract class AbstractExplorerViewModel extends AbstractLNTreeTableViewModel implements ExplorerViewModel {

    /**
     * Set once in the constructor; getContext returns it exactly as given.
     */
    private final ExplorerContext context;

    protected AbstractExplorerViewModel(Object root, ExplorerContext context) {
        super(root);
        this.context = context;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void storeViewConfigurationProperties(Map properties) {
    }

    @Override
    public void loadViewConfigurationProperties(Map properties) {
    }

    public ExplorerContext getContext() {
        return context;
    }
}
