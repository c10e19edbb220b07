/*
 * Adapts a UI context and an optional tree table to the explorer context. Container and window
 * lookups go to the wrapped context, the view config is the one passed in, and path expansion goes
 * to the tree table.
 */
package com.calnolio.lisa.applicationframe.context;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.AbstractUIContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableExpansionController;

import ln.ui_x.XWindow;

public class DefaultExplorerContextImpl extends AbstractUIContext implements ExplorerContext
{
	private AppFrameViewConfig appFrameViewConfig;
	private LNTreeTable treeTable;
	private UIContext context;

	public DefaultExplorerContextImpl(UIContext context, LNTreeTable treeTable, AppFrameViewConfig appFrameViewConfig)
	{
		this.context = context;
		this.appFrameViewConfig = appFrameViewConfig;
		this.treeTable = treeTable;
	}

	@Override
	public AppFrameViewConfig getAppFrameViewConfig()
	{
		return appFrameViewConfig;
	}

	@Override
	public UIContainer getUiContainer()
	{
		return context.getUiContainer();
	}

	@Override
	public XWindow getXWindow()
	{
		return context.getXWindow();
	}

	@Override
	public void expandPathes(LNTreeTableExpansionController expansionController)
	{
		// The constructor accepts a null tree table, so callers only find out here, when they try
		// to expand, that this context cannot expand.
		if(treeTable == null)
		{
			throw new UnsupportedOperationException("only supported if LNTreeTable is set!");
		}

		treeTable.expandPathes(expansionController);
	}
}
