package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.useraction.UserActionList;

/**
 * Lets a table's owner react to clicks and key-driven interactions and supply context menu
 * actions.
 */
public interface LNTableControlModel {
    boolean isSingleClickInteractable(int row, int column);

    /**
     * @param context
     * @return a <code>UserActionList</code> blocks of user actions to add to the context menu
     */
    UserActionList getUserActionList(LNTableContext context);

    void userInteracted(LNTableUserInteractionEvent userInteractionEvent);
}
