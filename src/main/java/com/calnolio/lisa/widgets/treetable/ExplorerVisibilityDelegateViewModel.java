package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.applicationframe.section.explorer.DynamicExplorerViewModel;

/**
 * Delegate view model combining DynamicExplorerViewModel and VisibilityDelegateViewModel.
 */
public interface ExplorerVisibilityDelegateViewModel extends DynamicExplorerViewModel, VisibilityDelegateViewModel {

}
