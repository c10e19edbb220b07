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
	 * The same object as the one given to super, kept under the narrower visibility type so these
	 * methods can forward to it without a cast.
	 */
	private ExplorerVisibilityDelegateViewModel			delegate2;

	/**
	 * The delegate has to implement ExplorerVisibilityDelegateViewModel, because every visibility,
	 * filter, interaction and expansion call below goes straight to it.
	 */
	public DynamicSortedExplorerViewModel(ExplorerVisibilityDelegateViewModel delegate, Comparator comparator) {
		super(delegate, comparator);
		delegate2 = delegate;
	}

	/**
	 * The methods below add no logic of their own; each forwards directly to the wrapped model, so
	 * the wrapped model decides visibility, filtering and user interaction.
	 */
	@Override
	public boolean isValid(Object userObject) {
		return delegate2.isValid(userObject);
	}

	@Override
	public long getDelayTime() {
		return delegate2.getDelayTime();
	}

	@Override
	public byte getShowState(Object userObject, int column) {
		return delegate2.getShowState(userObject, column);
	}

	@Override
	public byte isEmptyRowAsync(Object userObject) {
		return delegate2.isEmptyRowAsync(userObject);
	}

	@Override
	public boolean checkHideColumn(int column) {
		return delegate2.checkHideColumn(column);
	}

	@Override
	public boolean checkHideNode(Object userObject) {
		return delegate2.checkHideNode(userObject);
	}

	@Override
	public boolean isFilterActive() {
		return delegate2.isFilterActive();
	}

	@Override
	public boolean hideSpannedColumns() {
		return delegate2.hideSpannedColumns();
	}

	@Override
	public void addAppFrameViewConfigListener(PropertyChangeListener listener) {
		delegate2.addAppFrameViewConfigListener(listener);
	}

	@Override
	public TreePath getTreePath(TreePath parent, Object userObject) {
		return delegate2.getTreePath(parent, userObject);
	}

	@Override
	public void removeAppFrameViewConfigListener(PropertyChangeListener listener) {
		delegate2.removeAppFrameViewConfigListener(listener);
	}

	@Override
	public VisibilityInformationNode generateVisibilityInformationNode(Object userObject, Object parent) {
		return delegate2.generateVisibilityInformationNode(userObject, parent);
	}

	@Override
	public boolean isSingleClickInteractable(LNTreeTableCell cell) {
		return delegate2.isSingleClickInteractable(cell);
	}

	@Override
	public UserActionList getUserActionList(LNTreeTableContext context) {
		return delegate2.getUserActionList(context);
	}

	@Override
	public void userInteracted(LNTreeTableUserInteractionEvent event) {
		delegate2.userInteracted(event);
	}

	/**
	 * Goes to the wrapped model, not to the sorted wrapper.
	 */
	@Override
	public void setExpandedNodesController(LNExpandedNodesController mExpandedNodesController) {
		delegate2.setExpandedNodesController(mExpandedNodesController);
	}
}
