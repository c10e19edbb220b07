/*
 * Answers every control-model query with a fixed default: no cell reacts to a single click, the
 * action list is an empty constant, and interaction events are ignored.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.useraction.UserActionList;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Default implementation of the ControlModel-interface that provides default
 * behavior for all LNTreeTableControlModel-methods
 */
public class DefaultLNTreeTableControlModel implements LNTreeTableControlModel {

	public boolean isSingleClickInteractable(LNTreeTableCell cell) {
		return false;
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#getUserActionList(com.calnolio.lisa.widgets.treetable.LNTreeTableContext)
	 */
	public UserActionList getUserActionList(LNTreeTableContext context) {
		// Returns the shared constant rather than a new list, so every caller gets the same
		// instance.
		return UserActionList.EMPTY_USER_ACTION_LIST;
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#userInteracted(com.calnolio.lisa.widgets.treetable.LNTreeTableUserInteractionEvent)
	 */
	public void userInteracted(LNTreeTableUserInteractionEvent interactionEvent) {

	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel#setExpandedNodesController(com.calnolio.lisa.widgets.treetable.LNExpandedNodesController)
	 */
	public void setExpandedNodesController(LNExpandedNodesController nodesController) {
		// No controller is kept here. Each call only logs a fatal message, and the argument is
		// dropped.
		Logger.fatal((Data) Text.valueOf("not implementend"));
	}
}
