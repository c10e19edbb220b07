/*
 * Fixes an LNSplitPane to vertical orientation and renames its generic first/second API to
 * top/bottom. Top always maps to the first slot and bottom to the second. Each method forwards to
 * the corresponding superclass method without keeping any extra state.
 */
package com.calnolio.lisa.widgets.splitpane;

import java.awt.Component;

/**
 * <p/>
 * Safer version of {@link LNSplitPane} that has directional interfaces,
 * meaning your method names are just top and bottom etc.
 * <p/>
 */
public class TopDownSplitPane extends LNSplitPane {

    //
    // CONSTRUCTORS
    //

    public TopDownSplitPane() {
        super(Orientation.VERTICAL);
    }

    /**
     * The rule sets the starting divider position. LNMultiSplitPane, for example, supplies the
     * parent dimension divided by its component count.
     */
    public TopDownSplitPane(InitialDividerLocation rule) {
        super(Orientation.VERTICAL, rule);
    }

    //
    // TOP BOTTOM INTERFACE
    //

    public void setTopComponent(Component topComp) {
        // The top component always goes into the first slot of the underlying split pane.
        super.setFirstComponent(topComp);
    }

    public void setBottomComponent(Component bottomComp) {
        super.setSecondComponent(bottomComp);
    }

    public void setTopComponentVisible(boolean visible) {
        super.setFirstComponentVisible(visible);
    }

    public boolean isTopComponentVisible() {
        return super.isFirstComponentVisible();
    }

    public boolean isBottomComponentVisible() {
        return super.isSecondComponentVisible();
    }

    /**
     * Bottom is the second slot, so its visibility uses the superclass's second-component setter.
     */
    public void setBottomComponentVisible(boolean visible) {
        super.setSecondComponentvisible(visible);
    }

    /**
     * Because the orientation is fixed to vertical, the generic divider location serves as the
     * vertical one.
     */
    public void setVerticalDividerLocation(int verticalDividerLocation) {
        super.setDividerLocation(verticalDividerLocation);
    }

    public int getVerticalDividerLocation() {
        return super.getDividerLocation();
    }

    @Override
    public int getDividerHeight() {
        return super.getDividerHeight();
    }
}
