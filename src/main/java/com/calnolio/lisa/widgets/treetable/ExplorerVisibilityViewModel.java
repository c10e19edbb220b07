/*
 * Adds the explorer-section lifecycle to a VisibilityViewModel. Selecting the section attaches the
 * inherited model and property listeners to the delegate, and deselecting detaches them. Every
 * other explorer method forwards directly to the delegate.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.applicationframe.section.explorer.DynamicExplorerViewModel;

import java.util.Map;

import javax.swing.tree.TreePath;

public class ExplorerVisibilityViewModel extends VisibilityViewModel<ExplorerVisibilityDelegateViewModel> 
	implements
	DynamicExplorerViewModel {
	
	/**
	 * Constructor
	 * 
	 * @param delegateViewModel
	 * @param formatModel
	 * @param controlModel
	 */
	public ExplorerVisibilityViewModel(ExplorerVisibilityDelegateViewModel delegateViewModel, LNTreeTableFormatModel formatModel, LNTreeTableControlModel controlModel) {
		// The super constructor takes the control and format models in the reverse order of this
		// constructor's parameters.
		super(delegateViewModel, controlModel, formatModel);
	}
	
	
	//-----------------------------------------------------------------------
	// DynamicExplorerViewModel implementation
	//-----------------------------------------------------------------------	
	
	/**
	 * @see com.calnolio.lisa.applicationframe.section.explorer.DynamicExplorerViewModel#sectionSelected()
	 */
	public void sectionSelected() {
		// Listeners are attached before the delegate's own sectionSelected, so anything it fires
		// is heard. The cache is invalidated afterwards because changes made while the section was
		// deselected went unobserved.
		delegateViewModel.addTreeTableModelListener(modelListener);
		delegateViewModel.addAppFrameViewConfigListener(propertyListener);
		delegateViewModel.sectionSelected();
		cache.invalidate();
	}

	/**
	 * @see com.calnolio.lisa.applicationframe.section.explorer.DynamicExplorerViewModel#sectionDeselected()
	 */
	public void sectionDeselected() {
		// Mirrors sectionSelected; the cache is left alone because sectionSelected invalidates it
		// on return.
		delegateViewModel.removeTreeTableModelListener(modelListener);
		delegateViewModel.removeAppFrameViewConfigListener(propertyListener);
		delegateViewModel.sectionDeselected();
	}
	

	/**
	 * Forwarded without change, like the remaining methods.
	 */
	public TreePath getRootParentPath() {
		return delegateViewModel.getRootParentPath();
	}

	public TreePath getPath(Object o) {
		return delegateViewModel.getPath(o);
	}

	public void refresh() {
		delegateViewModel.refresh();
	}

	public void storeViewConfigurationProperties(Map result) {
		delegateViewModel.storeViewConfigurationProperties(result);
	}

	public void loadViewConfigurationProperties(Map viewConfigurationProperties) {
		delegateViewModel.loadViewConfigurationProperties(viewConfigurationProperties);
	}

	public Object getParent(Object o) {
		return delegateViewModel.getParent(o);
	}

	public boolean isValid(Object o) {
		return delegateViewModel.isValid(o);
	}

	public long getDelayTime() {
		return delegateViewModel.getDelayTime();
	}
}
