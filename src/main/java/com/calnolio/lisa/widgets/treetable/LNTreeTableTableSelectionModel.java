package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.DefaultLNTableSelectionModel;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableSelection;

/**
 * Treetable selection model that passes new selections on to the table selection model only while activated.
 */
public class LNTreeTableTableSelectionModel extends DefaultLNTableSelectionModel {

    /**
     * Starts true, so a freshly built model forwards selections until setActivated(false) is
     * called.
     */
    private boolean activated = true;

    public LNTreeTableTableSelectionModel(LNTable table) {
        super(table);
    }

    /**
     * If not activated, the selection model will not react to setting new selections.
     * 
     * @param active if true, the selection model reacts to new selections
     */
    public void setActivated(boolean active) {
        activated = active;
    }

    @Override
    public void setSelection(LNTableSelection s, boolean generateUserTableActionEvent, boolean adjusting) {
        if (activated) {
            super.setSelection(s, generateUserTableActionEvent, adjusting);
        }
    }
}
