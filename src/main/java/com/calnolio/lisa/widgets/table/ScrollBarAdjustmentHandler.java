/*
 * Passes each adjustment event from a scroll bar straight to the TableSyncNode given at
 * construction, which handles the scrolling.
 */
package com.calnolio.lisa.widgets.table;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Listener for scroll bar events
 */
public class ScrollBarAdjustmentHandler implements AdjustmentListener {

    private TableSyncNode owner;

    ScrollBarAdjustmentHandler(TableSyncNode scrollModel) {
        this.owner = scrollModel;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        owner.handleAdjustment(e);
    }

}
