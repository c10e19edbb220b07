/*
 * Minimal control model for trees built from Node objects. No cell counts as single-click
 * interactable, interaction events and the expanded-nodes controller are ignored, and the user
 * actions come from the node of the focused cell.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.useraction.UserActionList;

/**
 * Basic node control model
 */
public class NodeControlModel implements LNTreeTableControlModel {

    @Override
    public boolean isSingleClickInteractable(LNTreeTableCell aCell) {
        return false;
    }

    /**
     * The focused cell's node must be a Node; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    public UserActionList getUserActionList(LNTreeTableContext aContext) {
        // Hand out the contained Node user action list
        Node node = (Node) aContext.getSelection().getFocusedCell().getNode();
        return node.getUserActionList();
    }

    @Override
    public void userInteracted(LNTreeTableUserInteractionEvent anEvent) {
    }

    @Override
    public void setExpandedNodesController(LNExpandedNodesController expandedNodesController) {
    }

}
