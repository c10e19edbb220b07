/*
 * Walks the trees of the models in a TreeSelectionFieldModel one path at a time in depth-first
 * pre-order, forward or backward, and moves on to the next or previous model when a tree is used
 * up. The constructors fix the direction and choose either the popup trees or the regular trees.
 * nextPath and previousPath compute the raw neighbour, and advanceToVisible then skips hidden
 * roots and excluded model indices. The field current always holds the path that next() will hand
 * out, and null means the walk is finished.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.TreePath;

public class TreeSelectionFieldModelIterator implements Iterator<TreeSelectionFieldTreePath> {

    /**
     * Path returned by the next call to next(); it is null once the walk has passed the last path
     * of the last model going forward, or the first path of the first model going backward.
     */
    private TreeSelectionFieldTreePath current;
    private boolean forward;
    private boolean popup;
    private TreeSelectionFieldModel model;
    /**
     * Filled with a copy of the caller's set at construction, so later changes to that set do not
     * affect the walk; paths of any model whose index is listed here are skipped.
     */
    private Set<Integer> allowedModelIndices = new HashSet<Integer>();

    /**
     * Starts just after the given path, or just before it when going backward, so that path itself
     * is never returned. For example, going forward from a leaf that is the last node of its tree,
     * the first result is the root of the next model, if that root is visible.
     */
    public TreeSelectionFieldModelIterator(boolean isPopup,
                                           TreeSelectionFieldModel treeSelectionModel,
                                           TreeSelectionFieldTreePath current,
                                           Set<Integer> allowedModels,
                                           boolean forward) {
        popup = isPopup;
        allowedModelIndices.addAll(allowedModels);
        model = treeSelectionModel;
        this.forward = forward;
        stepFrom(current);
        advanceToVisible();
    }

    /**
     * Starts at the given model itself: at its root when going forward, or at its deepest last
     * descendant when going backward. That start point is the first result unless it is skipped.
     */
    public TreeSelectionFieldModelIterator(boolean popup,
                                           TreeSelectionFieldModel model,
                                           int modelIndex,
                                           boolean forward,
                                           Set<Integer> allowedModels) {
        this.popup = popup;
        this.model = model;
        allowedModelIndices.addAll(allowedModels);
        if (forward) {
            this.forward = true;
            current = new TreeSelectionFieldTreePath(modelIndex, new TreePath(modelAt(modelIndex).getRoot()));
        } else {
            this.forward = false;
            current = lastPathOf(modelIndex);
        }
        advanceToVisible();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext() {
        return current != null;
    }

    @Override
    public TreeSelectionFieldTreePath next() {
        TreeSelectionFieldTreePath prev = current;
        stepFrom(current);
        advanceToVisible();
        return prev;
    }

    /**
     * Skips hidden roots and all paths of models whose index is contained in the index set.
     */
    private void advanceToVisible() {
        // A path of length 1 is a root, so only roots of models with a hidden root are skipped
        // here. Models in the index set are skipped path by path until a path of another model, or
        // null, is reached.
        while (current != null
                && ((!model.isRootVisible(current.getModelIndex()) && current.getTreePath().getPathCount() == 1)
                || allowedModelIndices.contains(current.getModelIndex()))) {
            stepFrom(current);
        }
    }

    private void stepFrom(TreeSelectionFieldTreePath from) {
        if (forward) {
            current = nextPath(from);
        } else {
            current = previousPath(from);
        }
    }

    /**
     * Computes the pre-order successor: the first child if there is one, otherwise the next
     * sibling of the nearest ancestor that has one. Example: with root R over A (child A1) and B,
     * starting from A1 the loop finds that A1 is the last child of A and climbs to R. There A is
     * child 0 of 2, so it returns R/B. From B it climbs past R and moves on to the next model.
     */
    private TreeSelectionFieldTreePath nextPath(TreeSelectionFieldTreePath from) {
        int modelIndex = from.getModelIndex();
        Object last = from.getTreePath().getLastPathComponent();
//        Step 1: try to step down to the first child
        if (modelAt(modelIndex).getChildCount(last) > 0) {
            TreePath tp = from.getTreePath().pathByAddingChild(modelAt(modelIndex).getChild(last, 0));
            return new TreeSelectionFieldTreePath(modelIndex, tp);
        }
//        Step 2: get a sibling of some ancestor
        TreePath parentPath = from.getTreePath().getParentPath();
        while (parentPath != null) {
            Object parent = parentPath.getLastPathComponent();
            int index = modelAt(modelIndex).getIndexOfChild(parent, last);
            if (index < modelAt(modelIndex).getChildCount(parent) - 1) {
                Object child = modelAt(modelIndex).getChild(parent, index + 1);
                TreePath tp = parentPath.pathByAddingChild(child);
                return new TreeSelectionFieldTreePath(modelIndex, tp);
            } else {
                // Climbs one level: the ancestor becomes the node whose next sibling is looked for
                // in its own parent.
                last = parent;
                parentPath = parentPath.getParentPath();
            }
        }
//        Step 3: jump to next model if possible
        if (modelIndex < model.getModelCount() - 1) {
            modelIndex++;
            return new TreeSelectionFieldTreePath(modelIndex, new TreePath(modelAt(modelIndex).getRoot()));
        }
//        Step 4: There is nothing left, return null
        return null;
    }

    /**
     * Computes the pre-order predecessor: the parent for a first child, otherwise the deepest last
     * descendant of the previous sibling. Example: with root R over A (child A1) and B, from B it
     * returns R/A/A1, and from A1 it returns R/A.
     */
    private TreeSelectionFieldTreePath previousPath(TreeSelectionFieldTreePath from) {
        int modelIndex = from.getModelIndex();
        TreePath parentPath = from.getTreePath().getParentPath();
//        Step 1: get last children of last sibling
        if (parentPath != null) {
            Object parent = parentPath.getLastPathComponent();
            Object last = from.getTreePath().getLastPathComponent();
            int index = modelAt(modelIndex).getIndexOfChild(parent, last);
            if (index == 0) {
                return new TreeSelectionFieldTreePath(modelIndex, parentPath);
            } else {
                Object child = modelAt(modelIndex).getChild(parent, index - 1);
                TreePath tp = parentPath.pathByAddingChild(child);
                int amount = modelAt(modelIndex).getChildCount(child);
                while (amount > 0) {
                    child = modelAt(modelIndex).getChild(child, amount - 1);
                    tp = tp.pathByAddingChild(child);
                    amount = modelAt(modelIndex).getChildCount(child);
                }
                return new TreeSelectionFieldTreePath(modelIndex, tp);
            }
        }
//        Step 2: jump to last path of previous model if possible
        if (modelIndex > 0) {
            return lastPathOf(modelIndex - 1);
        }
//        There is nothing left, return null
        return null;
    }

    /**
     * Follows the last child down from the root until it reaches a leaf; this is the final path of
     * the model in pre-order and the starting point when going backward.
     */
    private TreeSelectionFieldTreePath lastPathOf(int modelIndex) {
        Object last = modelAt(modelIndex).getRoot();
        TreePath tp = new TreePath(last);
        int amount = modelAt(modelIndex).getChildCount(last);
        while (amount > 0) {
            last = modelAt(modelIndex).getChild(last, amount - 1);
            tp = tp.pathByAddingChild(last);
            amount = modelAt(modelIndex).getChildCount(last);
        }
        return new TreeSelectionFieldTreePath(modelIndex, tp);
    }

    /**
     * All navigation and root lookups go through here, so the popup flag decides whether the popup
     * trees or the regular trees are walked, and it applies to the whole iteration.
     */
    private LNTreeTableModel modelAt(int index) {
        if (popup) {
            return model.getPopupModel(index);
        }
        return model.getModel(index);
    }
}
