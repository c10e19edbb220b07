package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.useraction.UserActionList;

/** This control model can be used as an empty control model.
 */
public class DefaultLNTableControlModel implements LNTableControlModel
{

    /**
     * No cell reacts to a single click, so interaction events are expected only from other
     * gestures.
     */
    public boolean isSingleClickInteractable(int row, int col)
    {
        return false;
    }

    public void userInteracted(LNTableUserInteractionEvent evt)
    {
    }

    public UserActionList getUserActionList(LNTableContext context)
    {
        return UserActionList.EMPTY_USER_ACTION_LIST;
    }
}
