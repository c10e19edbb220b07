/*
 * Sorted explorer model whose delegate also supplies dynamic-model and visibility behaviour. The
 * constructor hands one object both to the sorting superclass and to a field of the wider
 * visibility type. Every method here forwards unchanged to that object. Sorting therefore comes
 * from the superclass, while validity, delay, show states, hiding, filtering, listeners, user
 * actions and interaction handling come from the delegate.
 */
package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.table.DynamicModel;
import com.calnolio.lisa.widgets.treetable.ExplorerVisibilityDelegateViewModel;
import com.calnolio.lisa.widgets.treetable.LNExpandedNodesController;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableContext;
import com.calnolio.lisa.widgets.treetable.LNTreeTableUserInteractionEvent;
import com.calnolio.lisa.widgets.treetable.VisibilityInformationNode;

import java.beans.PropertyChangeListener;
import java.util.Comparator;

import javax.swing.tree.TreePath;

/**
 * 
 * Sorted explorer view model that combines both DynamicModel and ExplorerVisibilityDelegateViewModel interfaces by
 * delegating their methods to the wrapped model.
 * 
 * 
 */
public class DynamicSortedExplorerViewModel extends SortedExplorerViewModel
		implements DynamicModel, ExplorerVisibilityDelegateViewModel {

	/**
	 * Same instance as the superclass delegate, kept with its full type so these forwarding calls
	 * need no cast; it is assigned only in the constructor.
	 */
	private ExplorerVisibilityDelegateViewModel			visibilityDelegate;

	public DynamicSortedExplorerViewModel(ExplorerVisibilityDelegateViewModel delegate, Comparator comparator) {
		super(delegate, comparator);
		visibilityDelegate = delegate;
	}

	@Override
	public boolean isValid(Object userObject) {
		return visibilityDelegate.isValid(userObject);
	}

	@Override
	public long getDelayTime() {
		return visibilityDelegate.getDelayTime();
	}

	@Override
	public byte getShowState(Object userObject, int column) {
		return visibilityDelegate.getShowState(userObject, column);
	}

	@Override
	public byte isEmptyRowAsync(Object userObject) {
		return visibilityDelegate.isEmptyRowAsync(userObject);
	}

	@Override
	public boolean checkHideColumn(int column) {
		return visibilityDelegate.checkHideColumn(column);
	}

	@Override
	public boolean checkHideNode(Object userObject) {
		return visibilityDelegate.checkHideNode(userObject);
	}

	@Override
	public boolean isFilterActive() {
		return visibilityDelegate.isFilterActive();
	}

	@Override
	public boolean hideSpannedColumns() {
		return visibilityDelegate.hideSpannedColumns();
	}

	/**
	 * Listeners are registered on the delegate itself, so the delegate decides whether and when
	 * they are notified.
	 */
	@Override
	public void addAppFrameViewConfigListener(PropertyChangeListener listener) {
		visibilityDelegate.addAppFrameViewConfigListener(listener);
	}

	/**
	 * Overrides the superclass version, which forwards to the same object, so the result is
	 * identical either way.
	 */
	@Override
	public TreePath getTreePath(TreePath parent, Object userObject) {
		return visibilityDelegate.getTreePath(parent, userObject);
	}

	@Override
	public void removeAppFrameViewConfigListener(PropertyChangeListener listener) {
		visibilityDelegate.removeAppFrameViewConfigListener(listener);
	}

	@Override
	public VisibilityInformationNode generateVisibilityInformationNode(Object userObject, Object parent) {
		return visibilityDelegate.generateVisibilityInformationNode(userObject, parent);
	}

	@Override
	public boolean isSingleClickInteractable(LNTreeTableCell cell) {
		return visibilityDelegate.isSingleClickInteractable(cell);
	}

	@Override
	public UserActionList getUserActionList(LNTreeTableContext context) {
		return visibilityDelegate.getUserActionList(context);
	}

	@Override
	public void userInteracted(LNTreeTableUserInteractionEvent event) {
		visibilityDelegate.userInteracted(event);
	}

	/**
	 * The controller is handed to the unsorted delegate; this wrapper does not keep it.
	 */
	@Override
	public void setExpandedNodesController(LNExpandedNodesController expandedNodesController) {
		visibilityDelegate.setExpandedNodesController(expandedNodesController);
	}
}
