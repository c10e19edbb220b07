/*
 * Records which tree nodes are expanded and which one is focused, as lists of child positions from
 * the root, so they can be stored in XML and reapplied to a later model. Either constructor runs
 * the base class first for column widths, then fills the paths from the table or from the element.
 * doConfigure resolves each saved path against the current model and drops those that no longer
 * fit. It then expands the rest and focuses column 0 of the saved selected node.
 */
package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

import ln.base_util.ArrayUtil;
import ln.base_util.LNStringTokenizer;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class IndexPathExplorerViewConfig extends ExplorerViewConfig {

    private IndexPath selectedNodePath;
    /**
     * Initialised only after the superclass constructor returns, which is why the paths are filled
     * in the constructor bodies below rather than from the base constructor.
     */
    private IndexPath[] expandedNodePaths = new IndexPath[0];

    /**
     * This method creates a new view configuration after model and view
     */
    public IndexPathExplorerViewConfig(LNTreeTable treeTable) {
        super(treeTable);
        captureFromTable(treeTable);
    }

    /**
     * This method loads an existing view configuration element as stored.
     */
    public IndexPathExplorerViewConfig(LNElement element) {
        super(element);
        loadFromElement(element);
    }

    @Override
    protected void doConfigure(LNTreeTable treeTable) {
        LNTreeTableModel model = treeTable.getModel();
        List list = new ArrayList();
        IndexPath[] arrayOfIndexPaths;
        for (int i = 0, j = (arrayOfIndexPaths = expandedNodePaths).length; i < j; i++) {
            IndexPath expandedNodePath = arrayOfIndexPaths[i];
            // Resolution is by position, so if children were reordered since capture, the path can
            // reach a different node. A null result means an index ran past a child count.
            TreePath treePath = expandedNodePath.toTreePath(model);
            if (treePath != null) {
                list.add(treePath);
            }
        }
        treeTable.setExpandedNodes((TreePath[]) list.toArray(new TreePath[list.size()]));
        if (selectedNodePath != null) {
            TreePath treePath = selectedNodePath.toTreePath(model);
            if (treePath != null) {
                // Only the node is restored, always at column 0, whatever column was focused when
                // the state was captured.
                LNTreeTableCell focusedCell = new LNTreeTableCell(treePath, 0);
                treeTable.getSelectionModel().setSelection(new LNTreeTableSelection(focusedCell), true, false);
            }
        }
    }

    @Override
    protected void fillXMLElement(LNElement element) {
        // Nothing is written when no cell was focused at capture; loadFromElement then leaves the
        // selection null.
        if (selectedNodePath != null) {
            element.addChild(selectedNodePath.toElement("SelectedNodeIndexPath"));
        }
        for (IndexPath expandedNodePath : expandedNodePaths) {
            element.addChild(expandedNodePath.toElement("ExpandedNodeIndexPath"));
        }
    }

    @Override
    protected byte getClassID() {
        return CLASS_ID_IndexPathExplorerViewConfig;
    }

    private void loadFromElement(LNElement element) {
        if (element.getChild("SelectedNodeIndexPath") != null) {
            selectedNodePath = new IndexPath(element.getChild("SelectedNodeIndexPath"));
        }
        for (Iterator iterator = element.getChildren("ExpandedNodeIndexPath").iterator(); iterator.hasNext();) {
            LNElement item = (LNElement) iterator.next();
            expandedNodePaths = ArrayUtil.addToArray(expandedNodePaths, new IndexPath(item), new IndexPath[0]);
        }
    }

    private void captureFromTable(LNTreeTable treeTable) {
        LNTreeTableModel model = treeTable.getModel();
        TreePath selectedPath = null;
        // Only the focused cell's row is recorded as the selection; other selected cells are
        // ignored.
        LNTreeTableCell focusedCell = treeTable.getSelectionModel().getSelection().getFocusedCell();
        if (focusedCell != null) {
            selectedPath = focusedCell.getTreePath();
        }
        if (selectedPath != null) {
            selectedNodePath = new IndexPath(model, selectedPath);
        }
        for (TreePath element : treeTable.getExpandedNodes()) {
            expandedNodePaths = ArrayUtil.addToArray(expandedNodePaths, new IndexPath(model, element), new IndexPath[0]);
        }
    }

    private static class IndexPath {
        private int[] indices;

        /**
         * Stores, for each step below the root, the child's index within its parent, so the root
         * itself gets no entry. For a path root, A, B where A is child 2 of root and B is child 0
         * of A, indices become [2, 0].
         */
        private IndexPath(LNTreeTableModel model, TreePath treePath) {
            Object[] pathArray = treePath.getPath();
            indices = new int[pathArray.length - 1];
            for (int i = 0; i < pathArray.length - 1; i++) {
                indices[i] = model.getIndexOfChild(pathArray[i], pathArray[(i + 1)]);
            }
        }

        private IndexPath(LNElement element) {
            String indices_String = XMLUtil.getString(element, "indices");
            // Reads the semicolon-separated form written by toElement; a non-numeric token makes
            // Integer.parseInt throw NumberFormatException.
            String[] tokens = new LNStringTokenizer(indices_String, ";").getTokens();
            indices = new int[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                indices[i] = Integer.parseInt(tokens[i]);
            }
        }

        private LNElement toElement(String elementName) {
            LNElement element = new LNElement(elementName);
            StringBuilder indices_String = new StringBuilder();
            // Indices [2, 0] become the attribute value 2;0.
            for (int i = 0; i < indices.length; i++) {
                if (i > 0) {
                    indices_String.append(";");
                }
                indices_String.append(indices[i]);
            }
            element.setAttribute("indices", XMLUtil.toString(indices_String.toString()));
            return element;
        }

        private TreePath toTreePath(LNTreeTableModel model) {
            TreePath currentPath = new TreePath(model.getRoot());
            int[] arrayOfInt;
            for (int j = (arrayOfInt = indices).length, i = 0; i < j; i++) {
                int index = arrayOfInt[i];
                Object lastPathComponent = currentPath.getLastPathComponent();
                // An index at or beyond the child count ends the walk and returns null rather than
                // a partial path. Empty indices yield a path holding only the root.
                if (model.getChildCount(lastPathComponent) <= index) {
                    currentPath = null;
                    break;
                }
                Object child = model.getChild(lastPathComponent, index);
                currentPath = currentPath.pathByAddingChild(child);
            }
            return currentPath;
        }
    }
}
