/*
 * Fixes an LNSplitPane to horizontal orientation and renames its generic first/second API to
 * left/right. Left always maps to the first slot and right to the second. Every method just
 * forwards to the matching superclass method, and the class keeps no state of its own.
 */
package com.calnolio.lisa.widgets.splitpane;

import java.awt.Component;

/**
 * <p/>
 * Safer version of {@link LNSplitPane} that has directional interfaces,
 * meaning your method names are just left and right etc.
 * <p/>
 */
public class LeftRightSplitPane extends LNSplitPane {

    //
    // CONSTRUCTORS
    //

    public LeftRightSplitPane() {
        super(Orientation.HORIZONTAL);
    }

    /**
     * The rule chooses where the divider starts. For example, LNMultiSplitPane passes a rule that
     * divides the parent dimension by the number of components it is splitting, so 900 with three
     * components gives 300.
     */
    public LeftRightSplitPane(InitialDividerLocation rule) {
        super(Orientation.HORIZONTAL, rule);
    }

    //
    // LEFT RIGHT INTERFACE
    //

    public void setLeftComponent(Component leftComp) {
        // The left component always occupies the first slot of the underlying split pane.
        super.setFirstComponent(leftComp);
    }

    public void setRightComponent(Component rightComp) {
        super.setSecondComponent(rightComp);
    }

    /**
     * With the orientation fixed to horizontal, the generic divider location is the horizontal
     * one.
     */
    public void setHorizontalDividerLocation(int horizontalDividerLocation) {
        super.setDividerLocation(horizontalDividerLocation);
    }

    public int getHorizontalDividerLocation() {
        return super.getDividerLocation();
    }

    @Override
    public int getDividerWidth() {
        return super.getDividerWidth();
    }

    public void setLeftComponentVisible(boolean visible) {
        super.setFirstComponentVisible(visible);
    }

    public Component getLeftComponent() {
        return super.getFirstComponent();
    }

    public Component getRightComponent() {
        return super.getSecondComponent();
    }

    public boolean isLeftComponentVisible() {
        return super.isFirstComponentVisible();
    }

    public boolean isRightComponentVisible() {
        return super.isSecondComponentVisible();
    }

    /**
     * Right is the second slot, so its visibility goes through the superclass's second-component
     * setter.
     */
    public void setRightComponentVisible(boolean visible) {
        super.setSecondComponentvisible(visible);
    }
}
