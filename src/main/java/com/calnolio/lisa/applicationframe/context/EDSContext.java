/*
 * Combines the detail-panel and root-changeable explorer contracts, adding the owning section and
 * an editing flag.
 */
package com.calnolio.lisa.applicationframe.context;

import com.calnolio.lisa.applicationframe.section.DefaultExplorerDetailSection;

public interface EDSContext extends DetailPanelContext, ExplorerRootChangeableContext
{
	DefaultExplorerDetailSection getDefaultExplorerDetailSection();

	boolean isEditing();
}
