/*
 * A tree-table model over a MenuNode tree that installs the interaction controller and finds
 * parents and paths by following MenuNode parent links. Paths run from the topmost ancestor down
 * to the node. Folder-up navigation is not supported, there is no root parent path, and children
 * are never sorted.
 */
package com.calnolio.lisa.widgets.menutree;

import com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel;
import com.calnolio.lisa.widgets.treetable.DefaultLNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class MenuTreeModel extends DefaultLNTreeTableModel implements LNTreeTableModel {

    MenuTreeModel(TreeNode rootNode, AbstractLNTreeTableViewModel.UserInteractionController interactionController) {
        super(rootNode);
        setUserInteractionController(interactionController);
    }

    public Object getParent(Object childNode) {
        return ((MenuNode) childNode).getParent();
    }

    public TreePath getPath(Object node) {
        List<TreeNode> pathList = new ArrayList<TreeNode>();
        MenuNode currentNode = (MenuNode) node;

        pathList.add(currentNode);
        // Collects the node and then its ancestors upward, so node C under B under root A gives
        // [C, B, A].
        while (currentNode.getParent() != null) {
            pathList.add(currentNode.getParent());
            currentNode = (MenuNode) currentNode.getParent();
        }

        Object[] nodePath = new Object[pathList.size()];
        for (int i = 0; i < nodePath.length; i++) {
            // Fills the array in reverse, turning [C, B, A] into the path [A, B, C].
            nodePath[i] = pathList.get(nodePath.length - 1 - i);
        }

        return new TreePath(nodePath);
    }

    public void folderUp(int depth) {
        // Throws for any depth.
        throw new UnsupportedOperationException();
    }

    public TreePath getRootParentPath() {
        return null;
    }

    public boolean sortChildren(Object parent) {
        // Returns false and leaves the children in the order addChild gave them.
        return false;
    }
}
