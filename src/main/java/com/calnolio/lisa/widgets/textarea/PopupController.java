package com.calnolio.lisa.widgets.textarea;

import com.calnolio.lisa.useraction.UserActionList;

import org.jetbrains.annotations.Nullable;

/**
 * Base interface for a (context) popup controller and its related user actions.
 */
public interface PopupController
{
    /**
     * Returns the available list of user actions.
     *
     * @return <code>UserActionList</code> - the list of user actions, or null
     */
    @Nullable
    public UserActionList getUserActionList();
}
