/*
 * Base CellController whose callbacks all do nothing: no user actions, pre-selection click
 * disabled, and every event reported as not consumed, so subclasses override only the events they
 * handle.
 */
package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.table.LNTableContext;

public abstract class CellControllerAdapter implements CellController {

    @Override
    public UserActionList getUserActionList(Cell cell, LNTableContext tableContext) {
        // Returns the shared empty list, not null, so callers can use the result directly.
        return UserActionList.EMPTY_USER_ACTION_LIST;
    }

    @Override
    public boolean isPreSelectionClickEnabled(Cell cell) {
        return false;
    }

    @Override
    public boolean preSelectionClicked(Cell cell) {
        return false;
    }

    @Override
    public boolean preSelectionDoubleClicked(Cell cell) {
        return false;
    }

    @Override
    public boolean postSelectionClicked(Cell cell) {
        return false;
    }

    @Override
    public boolean postSelectionDoubleClicked(Cell cell) {
        return false;
    }

    @Override
    public boolean spacePressed(Cell cell) {
        return false;
    }

    @Override
    public void rowAppend(Cell cell) {

    }
}
