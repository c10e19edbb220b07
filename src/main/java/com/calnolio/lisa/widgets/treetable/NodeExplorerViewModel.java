/*
 * Explorer view model that answers tree-structure queries by casting each Object argument to Node
 * and reading its parent and child links. Subclasses supply the remaining explorer behavior, and
 * the root passed to the constructor must be a Node for these casts to work.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.applicationframe.context.ExplorerContext;
import com.calnolio.lisa.applicationframe.section.explorer.AbstractExplorerViewModel;

/**
 * Basic explorer model with nodes
 */
public abstract class NodeExplorerViewModel extends AbstractExplorerViewModel {

    public NodeExplorerViewModel(Node root, ExplorerContext context) {
        super(root, context);
    }

    @Override
    public Object getParent(Object aParent) {
        return ((Node) aParent).getParent();
    }

    @Override
    public Object getChild(Object aParent, int aIndex) {
        return ((Node) aParent).getChild(aIndex);
    }

    @Override
    public int getChildCount(Object aParent) {
        return ((Node) aParent).getChildCount();
    }

    @Override
    public int getIndexOfChild(Object aParent, Object aChild) {
        // Gives -1 when aChild is not among aParent's children, because Node.indexOf uses
        // List.indexOf.
        return ((Node) aParent).indexOf((Node) aChild);
    }

    /**
     * A node counts as a leaf only while it has no children, so an empty folder-like node also
     * shows as a leaf.
     */
    @Override
    public boolean isLeaf(Object aNode) {
        return getChildCount(aNode) == 0;
    }
}
