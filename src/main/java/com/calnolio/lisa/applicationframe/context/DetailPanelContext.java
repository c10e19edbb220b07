/*
 * Declares what a detail panel needs from its surroundings, typed by the explorer node it shows:
 * refreshing, picking among the current sections, committing changes, and registering listeners
 * that hear about commits.
 */
package com.calnolio.lisa.applicationframe.context;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPCommitListener;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSection;
import com.calnolio.lisa.applicationframe.section.detailpanel.DetailPanel;
import com.calnolio.lisa.ui.UIContext;

import java.util.List;

public interface DetailPanelContext<T> extends UIContext
{
	void refreshDetailPanel();

	List getCurrentDPSections();

	void setCurrentDPSection(DPSection dpSection);

	void commitChanges();

	T getCurrentExplorerNode();

	@Override
	AppFrameViewConfig getAppFrameViewConfig();

	DetailPanel getDetailPanel();

	void addDPCommitListener(DPCommitListener listener);

	void removeDPCommitListener(DPCommitListener listener);
}
