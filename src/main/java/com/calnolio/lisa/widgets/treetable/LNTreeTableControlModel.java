/*
 * Callbacks for a tree table's host: single-click interactability per cell, user actions for an
 * LNTreeTableContext, interaction events and the expanded-nodes controller.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.useraction.UserActionList;

public interface LNTreeTableControlModel {

    boolean isSingleClickInteractable(LNTreeTableCell selected);

    UserActionList getUserActionList(LNTreeTableContext context);

    void userInteracted(LNTreeTableUserInteractionEvent event);

    void setExpandedNodesController(LNExpandedNodesController expandedNodesController);
}
