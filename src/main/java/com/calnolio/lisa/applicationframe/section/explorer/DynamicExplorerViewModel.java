package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.widgets.table.DynamicModel;

/**
 * 
 * Marker interface for dynamic Explorer viewModels.
 * 
 * 
 */
public interface DynamicExplorerViewModel extends ExplorerViewModel, DynamicModel {

}
