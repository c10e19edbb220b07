package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.applicationframe.toolbar.ToolBar;

/**
 * 
 * This class simply initializes a new group for the expansion buttons - nothing further.
 * 
 * 
 */
public class ExplorerExpansionButtonsFactory {

	public ExplorerExpansionButtonsFactory() {
	}

	/**
	 * Only opens a toolbar group keyed by this class; the controller and singlePath arguments are
	 * never read.
	 */
	public static void fillToolBar(ToolBar toolBar, Explorer.ExpansionMenuController mExpansionMenuController,
			boolean singlePath) {
		toolBar.newGroup(ExplorerExpansionButtonsFactory.class);
	}
}
