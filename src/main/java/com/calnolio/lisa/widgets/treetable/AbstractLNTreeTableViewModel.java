package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base-class implementing the LNTreeTableModel-interface
 */
public abstract class AbstractLNTreeTableViewModel implements LNTreeTableModel, LNTreeTableControlModel {
	/**The EventListenerList*/
	protected EventListenerList listenerList = new EventListenerList();
	/**The root of the model (the model represents a tree whose root is defined here)*/
	protected Object modelRoot;
	/**This node of the tree is to be displayed*/
	private Object currentRoot;
	/** The ExpandedNodesController **/
	protected LNExpandedNodesController expandedNodesController;
	
	/**The UserInteractionController**/
	private UserInteractionController interactionController;
	
	/**
	 * @param modelRoot root of the model tree
	 */
	public AbstractLNTreeTableViewModel(Object modelRoot){
		// The model registers itself through a weak reference so that localeChanged can refresh
		// the cells.
		UILocaleManager.getInstance().addLocalizableWeakReference(this);
		this.modelRoot = modelRoot;
		// The view starts at the model root; setRoot and folderUp move it to a subtree later.
		this.currentRoot = modelRoot;  
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#isBreakableAfterColumn(int)
	 */
	public boolean isBreakableAfterColumn(int column) {
		return true;
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#isBreakableAfterRow(java.lang.Object)
	 */
	public boolean isBreakableAfterRow(Object node) {
		return true;
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#setDataItems(com.calnolio.lisa.widgets.treetable.TreeDataItem[])
	 */
	public void setDataItems(TreeDataItem[] items) {
		boolean changed = false;
		// Every item is applied before any event is sent, so a batch causes at most one
		// TABLE_DATA_CHANGED event.
		for(TreeDataItem item:  items) {
			if(setDataItem(item.getNode(), item.getColumn(), item.getValue())) {
				changed = true;
			}
		}
		// No event is sent when no item reported a change, and none for an empty array.
		if (changed) {
			fireTreeTableModelEvent(new LNTreeTableModelEvent(this,LNTreeTableModelEvent.Type.TABLE_DATA_CHANGED));
		}
	}
	
    /**
     * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#getTreePath(javax.swing.tree.TreePath, java.lang.Object)
     */
	@Override
    public TreePath getTreePath(@Nullable TreePath commonParentPath, @NotNull Object node) {
		Deque<Object> parents = new ArrayDeque<>();
		parents.add(node);
		// collect the ancestors up to the last component of the common parent path
		for(Object parent = getParent(node); parent != null
				&& (commonParentPath == null || !parent.equals(commonParentPath.getLastPathComponent())); parent = getParent(parent)) {
			parents.addFirst(parent);
		}
		
		// Without a common parent the path starts at the topmost ancestor found, which may lie
		// above currentRoot.
		if (commonParentPath == null) {
			return new TreePath(parents.toArray());
		}
		TreePath resultPath = commonParentPath;
		while(!parents.isEmpty()) {
			// poll takes from the front, so the ancestors are added top-down below
			// commonParentPath.
			resultPath = resultPath.pathByAddingChild(parents.poll());
		}
		return resultPath;
    }

	
	/**
	 * @param node
	 * @param column
	 */
	protected abstract boolean setDataItem(Object node, int column, Object value);

	/**
	 * Fires a TREE_TABLE_CELL_DATA_CHANGED event to all LNTreeTableModelListener
	 * currently registered at this model
	 */
	public void fireTreeTableDataChanged(){
		fireTreeTableModelEvent(new LNTreeTableModelEvent(this,LNTreeTableModelEvent.Type.TREE_TABLE_CELL_DATA_CHANGED));
	}
	
	/**
	 * Fires a TABLE_DATA_CHANGED event to all LNTreeTableModelListener
	 * currently registered at this model
	 */
	public void fireTableDataChanged(){
		fireTreeTableModelEvent(new LNTreeTableModelEvent(this,LNTreeTableModelEvent.Type.TABLE_DATA_CHANGED));
	}
	
	/**
	 * Fires an TOTAL_RESET event to all LNTreeTableModelListener currently
	 * registered at this model
	 */
	public void fireTreeTableTotalReset(){
		fireTreeTableModelEvent(new LNTreeTableModelEvent(this,LNTreeTableModelEvent.Type.TOTAL_RESET));
	}
	
	/**
	 * Fires an TABLE_COLUMN_WIDTH_CHANGED event to all LNTreeTableModelListener
	 * currently registered at this model
	 */
	public void fireTreeTableColumnWidthChanged(){
		fireTreeTableModelEvent(new LNTreeTableModelEvent(this,LNTreeTableModelEvent.Type.TABLE_COLUMN_WIDTH_CHANGED));
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#getRoot()
	 */
	public Object getRoot() {
		return currentRoot;
	}
	
	/**
	 * Should return the parent-node of the given node
	 * @param node
	 * @return parent of node
	 */
	public abstract Object getParent(Object node);
	
	/**
	 * Changes the current model-root to root
	 * @param root new root of the model
	 */
	public void setRoot(Object root){
		// An identity check: the same root object causes no TOTAL_RESET and no resetRoot.
		if(this.currentRoot == root){
			return;
		}
		currentRoot = root;
		fireTreeTableTotalReset();
	}
	
	/**
	 * Changes the current model-root to that level-up'th parent of the previous
	 * one levelUp = 1 means that you get the parent of the previously selected
	 * node. If levelUp is higher than the distance between the root and model-root
	 * then the model-root will be the new root
	 * @param levelUp Number of parents to ascend
	 */
	public void folderUp(int levelUp) {
		TreePath oldRoot = getRootParentPath();
		if(oldRoot == null){
			return;
		}
		// oldRoot runs from the top node down to the parent of currentRoot. With 3 components,
		// levelUp 1 gives component 2, the direct parent, and levelUp 3 or more falls back to
		// modelRoot.
		int length = oldRoot.getPathCount();
		if(levelUp >= length){
			setRoot(modelRoot);
		} else{
			Object newRoot = oldRoot.getPathComponent(length - levelUp);
			setRoot(newRoot);
		}
	}
	
	/**Gets the TreePath between of the model-root and the node that is
	 * below the model-root and is one of the ancestors of treeNode
	 * @param treeNode
	 * @return TreePath between of the model-root and the node that
	 *  is below the model-root and is one of the ancestors of treeNode
	 */
	public TreePath getPath(Object treeNode){
		List<Object> ret = new ArrayList<>();
		Object node = treeNode;
		// Returns null when the node is not below currentRoot, because its parent chain ends
		// before reaching it.
		while(!Objects.equals(node, currentRoot)){
			ret.add(0, node);
			node = getParent(node);
			if(node == null) return null;
		}
		ret.add(0, currentRoot);
	    return new TreePath(ret.toArray());
	}

	/**
	 * Gets the TreePath between the model-root and the parent of the current root.
	 * Or null if the current model-root is the top-node.
	 * @return TreePath between the model-root and the parent of the current root
	 */
	public TreePath getRootParentPath(){
		Object rootParent = currentRoot;
		List<Object> ret = new ArrayList<>();
		// Leaves out currentRoot itself and climbs to the top node, not just to modelRoot.
		while(getParent(rootParent) != null){
			rootParent = getParent(rootParent);
			ret.add(0, rootParent);
		}
		if(ret.size() == 0){
			return null;
		} else{
		    return new TreePath(ret.toArray());
		}
	}
	
	/**
	 * Gets the TreePath from the model-root to the last element
	 * @return TreePath from the model-root to the last element
	 */
	public TreePath getPathToLastElement(){
		Object node = getRoot();
		TreePath ret = new TreePath(node);
		// Always follows the last child, giving the path to the bottom-most row; this assumes
		// every node that is not a leaf has at least one child.
		while (!isLeaf(node)) {
			int count = getChildCount(node);
			node = getChild(node, count -1);
			ret = ret.pathByAddingChild(node);
		}
		return ret;
	}
	
	/**Gets the UserActionList
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#getUserActionList(com.calnolio.lisa.widgets.treetable.LNTreeTableContext)
	 */
	public UserActionList getUserActionList(LNTreeTableContext context) {
		// Without an interaction controller there is no action list and null is returned, not an
		// empty list.
		if (interactionController != null) {
			return interactionController.getUserActionList(context);
		}
		return null;
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#getCellComment(com.calnolio.lisa.widgets.treetable.LNTreeTableCell, boolean)
	 */
	@Override
    public String getCellComment(LNTreeTableCell cell, boolean updatepolicy) {
		return null;
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#getToolTip(com.calnolio.lisa.widgets.treetable.LNTreeTableCell, boolean)
	 */
	@Override
	@NotNull
	public Data getToolTip(LNTreeTableCell cell, boolean updatepolicy) {
		return (Data) Text.NIL;
	}

	/** @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#getSymbol(com.calnolio.lisa.widgets.treetable.LNTreeTableCell)
	 */
	@NotNull
	public Symbol getSymbol(LNTreeTableCell cell){
		return Symbol.NIL;
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#isSingleClickInteractable(com.calnolio.lisa.widgets.treetable.LNTreeTableCell)
	 */
	public boolean isSingleClickInteractable(LNTreeTableCell cell) {
		return interactionController!=null && interactionController.isSingleClickInteractable(cell);
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#userInteracted(com.calnolio.lisa.widgets.treetable.LNTreeTableUserInteractionEvent)
	 */
	public void userInteracted(LNTreeTableUserInteractionEvent interactionEvent) {
		if(interactionController != null){
			interactionController.userInteracted(interactionEvent);
		}
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#setExpandedNodesController(com.calnolio.lisa.widgets.treetable.LNExpandedNodesController)
	 */
	public void setExpandedNodesController(LNExpandedNodesController expandedNodesController) {
		this.expandedNodesController = expandedNodesController;
	}
	
	/**
	 * Sets the UserInteractionController
	 * @param interactionController
	 */
	public void setUserInteractionController(UserInteractionController interactionController){
		this.interactionController = interactionController;
	}
	
	public boolean sortChildren(Object node) {
	    return false;
    }

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#getCellType(java.lang.Object, int)
	 */
	public LNTableCellType getCellType(Object node, int column) {
		return null;
	}

	/**
	 * Default implementation: every column label spans one column
	 */
	public int getColumnLabelSpanning(int column, int row) {
		return 1;
	}

	/**
	 * Default implementation: every cell spans one column
	 */
	public int getColumnSpanning(int column, int row) {
		return 1;
	}

	/**
     * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#addTreeTableModelListener(com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener)
     */
	@Override
    public void addTreeTableModelListener(LNTreeTableModelListener listener) {
		listenerList.add(LNTreeTableModelListener.class, listener);
	}
	
	/**
     * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#removeTreeTableModelListener(com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener)
     */
	@Override
    public void removeTreeTableModelListener(LNTreeTableModelListener listener) {
		listenerList.remove(LNTreeTableModelListener.class, listener);
	}
	
	/**
	 * @return the column configurations, null by default
	 */
    @Nullable
    public List<? extends Serializable> getColumnConfigs() {
		return null;
	}
	
	/**
	 * Called before tree table model event is propagated to treetable
	 * @param event The TreeTableModelEvent
	 */
	protected void fireTreeTableModelEvent(LNTreeTableModelEvent event) {
		// resetRoot runs before the listeners are called, so they see the root that has already
		// been fixed.
		if (event.getType() == LNTreeTableModelEvent.Type.TOTAL_RESET) {
			// resetRoot calls setRoot, which can fire another TOTAL_RESET when the root changes.
			// That event comes back here and is delivered before the outer event.
			resetRoot();
		}
		
		Object[] list = listenerList.getListenerList();
		// The list is walked back to front in class/listener pairs, as in the format model.
		for (int i = list.length-2; i>=0; i-=2) {
			if (list[i] == LNTreeTableModelListener.class) {
				((LNTreeTableModelListener) list[i+1]).modelChanged(event);
			}
		}
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#activate()
	 */
	public void activate() {
	    
    }
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#deactivate()
	 */
	public void deactivate() {
	}

	/**
	 * @return true if modelRoot is equal to the current root
	 */
	public boolean isModelRootEqualsViewRoot() {
			return Util.equals(modelRoot, currentRoot);
	}

	/**
	 * * the root should be always visible * first try is to reset to initial
	 * root * the last stance is to reset always to model root * since this
	 * resetRoot is only called when the LNTreeTableModelEvent.Type.TOTAL_RESET
	 * is fired
	 * 
	 * model.resetRoot={navigateToViewRoot, navigateToModelRoot}
	 */
	private void resetRoot() {
		Object rootToSet = null;
		// modelRoot must not be null here, or this call throws.
		if (this.modelRoot.equals(currentRoot)) {
			rootToSet = modelRoot;
		} else {
			// Tries to keep a root at the same child positions; when those positions cannot be
			// matched, modelRoot is used.
			rootToSet = findRootChild();
			if (rootToSet == null) {
				rootToSet = modelRoot;
			}
		}
		setRoot(rootToSet);
	}

	/**
	 * goes to the child of the model root which is a parent of the current root
	 * or null if there is none
	 */
	private Object findRootChild() {
		Deque<Object> pathToRoot = pathToRoot(currentRoot);

		Object previoutNode = null;
		Object nextNode = null;
		int index = -1;
		// first try index-based
		Iterator<?> iterator = pathToRoot.iterator();
		while (iterator.hasNext()) {
			// Each node on the path from modelRoot down to currentRoot is checked as a child of
			// the node before it.
			nextNode = iterator.next();
			if (previoutNode == null) {
				previoutNode = nextNode;
			} else {
				index = getIndexOfChild(previoutNode, nextNode);
				// A node that its predecessor no longer lists as a child means the path is broken,
				// so no replacement root is returned.
				if (index == -1) {
					return null;
				} else {
					if (iterator.hasNext()) {
						previoutNode = nextNode;
					} else {
						// The loop stops holding the parent of the last node, so getChild below
						// fetches whatever now sits at that node's index.
						break;
					}
				}
			}
		}
		// try to interpret back from root
		if (index == -1) {
			// not possible
			return null;
		} else {
			// go to path to root, set the found index when pathTo node is reached
			return getChild(previoutNode, index);
		}
	}

	private Deque<Object> pathToRoot(Object lastNode) {
		Deque<Object> pathToRoot = new ArrayDeque<>();
		// until reached modelRoot -> get the parents
		while (!this.modelRoot.equals(lastNode) && lastNode != null) {
			pathToRoot.addFirst(lastNode);
			lastNode = getParent(lastNode);
		}
		// add also the root
		pathToRoot.addFirst(modelRoot);
		return pathToRoot;
	}

	/**
	 * Refreshes the cell data when the locale changes
	 * @see com.calnolio.lisa.locale.Localizable#localeChanged()
	 */
	@Override
	public void localeChanged() {
		// A locale change only refreshes the cell contents; the structure and the root stay as
		// they are.
		fireTreeTableDataChanged();
	}
	
	/**
	 * This controller will be used to get a UserActionList by the method
	 * {@link com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel#getUserActionList(LNTreeTableContext)}
	 * and to check if single-click-interactable
	 */
	public interface UserInteractionController {
		
		/**Gets the UserActionList
		 * @param context
		 * @return the UserActionList
		 */
		UserActionList getUserActionList(LNTreeTableContext context);
		
		/**@param cell
		 * @return true if the cell was single-click-interactable
		 */
		boolean isSingleClickInteractable(LNTreeTableCell cell);
		
		
		/**Will be called if a user-interaction "occured"
		 * @param interactionEvent Event that contains the interaction
		 */
		void userInteracted(LNTreeTableUserInteractionEvent interactionEvent);
		
	}

}
