package com.calnolio.lisa.useraction;

import com.calnolio.lisa.widgets.treetable.AbstractUserInteractionController;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.TreePath;

/**
 * Evaluates selection situations with respect to node permissions
 * 
 */
public abstract class UserActionSelection implements AbstractUserInteractionController.Selection {

    private Object currentObject;
    private Object[] selectedObjects;
    private TreePath[] selectedPaths;
    private final int[] selectedColumns;
    /**
     * Caches isSelectedNodeStructureOK; null means not yet computed. The selection does not change
     * after construction.
     */
    private Boolean structureOk = null;

    public UserActionSelection(LNTreeTableSelection selection) {
        this.currentObject = selection.getFocusedCell().getNode();

        selectedPaths = selection.getSelectedPathes();
        selectedObjects = new Object[selectedPaths.length];
        for (int i = 0; i < selectedPaths.length; i++) {
            selectedObjects[i] = selectedPaths[i].getLastPathComponent();
        }

        selectedColumns = selection.getSelectedColums();
    }

    @Override
    public Object getCurrentObject() {
        return currentObject;
    }

    public Object[] getSelectedObjects() {
        return selectedObjects;
    }

    /**
     * Checks if this selection spans multiple cells in the data table.
     * 
     * @see #getSelectedCellCount()
     */
    public boolean isMultiCellSelection() {
        return getSelectedCellCount() > 1;
    }

    /**
     * Checks if this selection spans multiple nodes in the data table.
     * 
     * @see #getSelectedCellCount()
     */
    public boolean isMultiNodeSelection() {
        return selectedPaths.length > 1;
    }

    /**
     * Assumes a rectangular selection: every selected row shares the same columns, so 3 paths by 2
     * columns gives 6 cells.
     */
    public int getSelectedCellCount() {
        return selectedPaths.length * selectedColumns.length;
    }

    /**
     * Checks if this selection contains only selected nodes and no cell data.
     */
    public boolean isOnlyNodesSelected() {
        // Column 0 alone is taken to be the node column.
        return selectedColumns.length == 1 && selectedColumns[0] == 0;
    }

    /**
     * Checks if no dependent (descendant) nodes are selected along with their parents.
     */
    public boolean isSelectedNodeStructureOK() {
        // For each path, walks up its ancestors and fails as soon as one ancestor is itself
        // selected.
        if (structureOk == null) {
            Set<Object> selectionSet = new HashSet<>(Arrays.asList(selectedObjects));

            for (TreePath nextSelectedPath : selectedPaths) {
                TreePath parentPath = nextSelectedPath.getParentPath();
                while (parentPath != null) {
                    if (selectionSet.contains(parentPath.getLastPathComponent())) {
                        structureOk = false;
                        return false;
                    }
                    parentPath = parentPath.getParentPath();
                }
            }
            structureOk = true;
        }

        return structureOk;
    }

    /**
     * Whether NewAction is enabled.
     */
    public boolean isNewActionEnabled() {
        if (isMultiNodeSelection()) {
            return false;
        }
        return isNewActionable(currentObject);
    }

    /**
     * Whether RenameAction is enabled.
     */
    public boolean isRenameActionEnabled() {
        if (isMultiNodeSelection()) {
            return false;
        }
        return isRenamable(currentObject);
    }

    /**
     * Whether RootAction is enabled.
     */
    @Override
    public boolean isRootActionEnabled() {
        return !isMultiNodeSelection();
    }

    /**
     * Whether LevelUpAction is enabled.
     */
    @Override
    public boolean isLevelUpEnabled() {
        return !isMultiNodeSelection();
    }

    /**
     * Whether DeleteAction is enabled.
     */
    public boolean isDeleteActionEnabled() {
        // A single node skips the structure check; every selected object must still be a non-root
        // and deletable. An empty selection returns true.
        if (isMultiNodeSelection() && !isSelectedNodeStructureOK()) {
            return false;
        }
        for (int i = 0; i < selectedObjects.length; i++) {
            Object obj = selectedObjects[i];

            if (isRoot(obj)) {
                return false;
            }

            if (!isDeletable(obj)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether CutAction is enabled.
     */
    public boolean isCutActionEnabled() {
        // Same rules as delete: no ancestor selected together with its descendant, and no root.
        if (isMultiNodeSelection() && !isSelectedNodeStructureOK()) {
            return false;
        }

        for (Object obj : selectedObjects) {
            if (isRoot(obj)) {
                return false;
            }

            if (!isCuttable(obj)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether CopyAction is enabled.
     */
    public boolean isCopyActionEnabled() {

        for (Object obj : selectedObjects) {

            if (!isCopyable(obj))
                return false;
        }

        return true;
    }

    /**
     * Whether CopyAsHyperlinkAction is enabled.
     */
    public boolean isCopyAsHyperlinkActionEnabled() {
        for (Object obj : selectedObjects) {

            if (!isCopyableAsHyperlink(obj))
                return false;
        }
        return true;
    }

    /**
     * Whether SortAction is enabled.
     */
    public boolean isSortActionEnabled() {
        if (isMultiNodeSelection())
            return false;
        // Sorting needs at least two children.
        return (getChildCount(currentObject) > 1);
    }

    /**
     * Whether PropertiesAction is enabled.
     */
    public boolean isPropertiesEnabled() {
        if (isMultiNodeSelection())
            return false;
        return isRenamable(currentObject);

    }

    /**
     * Whether SearchAction is enabled.
     */
    public boolean isSearchEnabled() {
        // Unlike sorting, this is not blocked by a multi-node selection.
        return (getChildCount(currentObject) > 1);
    }

    protected abstract int getChildCount(Object node);

    protected abstract boolean isRoot(Object obj);

    protected abstract boolean isNewActionable(Object obj);

    protected abstract boolean isCuttable(Object obj);

    protected abstract boolean isDeletable(Object obj);

    protected abstract boolean isCopyable(Object obj);

    protected abstract boolean isCopyableAsHyperlink(Object obj);

    protected abstract boolean isRenamable(Object obj);

    /**
     * Answers the question whether pasting from a source to target is allowed.
     * 
     * @param source
     * @param target
     * @param operationType
     *            the kind of paste operation
     * @return true means pasting from source to target is OK.
     */
    protected abstract boolean isPastable(Object source, Object target, byte operationType);

    /**
     * Answers the question whether pasting from a source to target is allowed.
     * 
     * @param source
     * @param target
     * @param operationType
     *            the kind of paste operation
     * @param symbolicName
     * @return true means pasting from source to target is OK.
     */
    protected boolean isPastable(Object source, Object target, byte operationType, String symbolicName) {
        return false;
    }
}
