/*
 * A UI context that can also expand tree paths; it redeclares the view-config getter from the UI
 * context.
 */
package com.calnolio.lisa.applicationframe.context;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.treetable.Expandable;

public interface ExplorerContext extends UIContext, Expandable
{
	@Override
	AppFrameViewConfig getAppFrameViewConfig();
}
