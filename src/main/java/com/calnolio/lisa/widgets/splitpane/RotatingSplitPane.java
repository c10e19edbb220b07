/*
 * Rotates a split pane by combining an orientation change with swapping its two slots. The main
 * component sits in the first slot in RIGHT and BOTTOM, and in the second slot in LEFT and TOP.
 * m_swapped records which case holds. The main/secondary visibility accessors, the fade overrides
 * and the visibility-key overrides all consult m_swapped, so callers keep addressing the same
 * logical component after a rotation. setState brackets every real change with the caller's
 * preSwitch and postSwitch calls.
 */
package com.calnolio.lisa.widgets.splitpane;

import java.awt.Component;

public class RotatingSplitPane extends LNSplitPane {

    //
    // PUBLIC INNER CLASSES
    //

    public enum RotationState {
        /**
         * RIGHT and BOTTOM keep the slots unswapped, using horizontal and vertical orientation
         * respectively. LEFT and TOP use the same two orientations with the slots swapped.
         */
        RIGHT,
        BOTTOM,
        LEFT,
        TOP
    }

    // A user specified callback which is called before and after transitioning from one state to the other.
    public interface StateSwitchCallback {
        /**
         * Called with the state being left, before the orientation or the slots have changed.
         */
        public void preSwitch(RotatingSplitPane rotatingSplitPane,
                              RotationState oldState);
        /**
         * Called with the new state, after the orientation and the slot order have been updated.
         */
        public void postSwitch(RotatingSplitPane rotatingSplitPane,
                               RotationState newState);
    }

    //
    // FIELDS
    //

    private RotationState m_state = RotationState.RIGHT;

    // The components are swapped - the original first component is now dynamically
    // the second component and vice versa.
    private boolean m_swapped;

    //
    // CONSTRUCTORS
    //

    public RotatingSplitPane() {
        // Horizontal and unswapped, which matches the initial RIGHT state and the default false of
        // m_swapped.
        super(LNSplitPane.Orientation.HORIZONTAL);
    }

    public void setMainComponent(Component mainComp) {
        setFirstComponent(mainComp);
    }

    public void setSecondaryComponent(Component secondComp) {
        setSecondComponent(secondComp);
    }

    /**
     * Asking for the current state again returns at once, so the callback is not called.
     */
    public void setState(RotationState state, StateSwitchCallback callback) {
        if(state.equals(m_state)) {
            return;
        }

        // m_state has not been reassigned yet, so preSwitch receives the old state.
        callback.preSwitch(this, m_state);

        m_state = state;

        // Each case swaps only when m_swapped differs from what the target needs, which keeps the
        // flag equal to the real slot order. For example, going from LEFT to TOP only changes the
        // orientation, because the slots are already swapped. Going from TOP to BOTTOM swaps back
        // and stays vertical.
        switch(m_state) {
            case RIGHT:
                //  # Default setting as set via constructor
                if(m_swapped) {
                    swapComponents();
                }
                setOrientation(LNSplitPane.Orientation.HORIZONTAL);
                m_swapped = false;
                break;
            case BOTTOM:
                if(m_swapped) {
                    swapComponents();
                }
                setOrientation(LNSplitPane.Orientation.VERTICAL);
                m_swapped = false;
                break;
            case LEFT:
                setOrientation(LNSplitPane.Orientation.HORIZONTAL);
                if(!m_swapped) {
                    swapComponents();
                }
                m_swapped = true;
                break;
            case TOP:
                setOrientation(LNSplitPane.Orientation.VERTICAL);
                if(!m_swapped) {
                    swapComponents();
                }
                m_swapped = true;
                break;
        }

        callback.postSwitch(this, m_state);
    }

    //
    // PRIVATE HELPER
    //

    private void swapComponents() {
        // The temporary holds the old first component, so after the two setters the slots hold
        // each other's former contents.
        Component tmp = getFirstComponent();
        setFirstComponent(getSecondComponent());
        setSecondComponent(tmp);
    }



    //
    // PUBLIC "INTERFACE"
    //

    public boolean isMainComponentVisible() {
        // The main component's visibility is read from whichever slot currently holds it.
        return m_swapped ? isSecondComponentVisible() : isFirstComponentVisible();
    }

    public boolean isSecondaryComponentVisible() {
        return m_swapped ? isFirstComponentVisible() : isSecondComponentVisible();
    }

    /**
     * The call is routed to the slot that currently holds the main component. Note that the
     * second-slot setter is spelled with a lowercase "visible".
     */
    public void setMainComponentVisible(boolean visible) {
        if(m_swapped) {
            setSecondComponentvisible(visible);
        } else {
            setFirstComponentVisible(visible);
        }
    }

    public void setSecondaryComponentVisible(boolean visible) {
        if(m_swapped) {
            setFirstComponentVisible(visible);
        } else {
            setSecondComponentvisible(visible);
        }
    }

    /**
     * Returns the last state accepted by setState, which is RIGHT until the first change.
     */
    public RotationState getCurrentState(){
        return m_state;
    }

    //
    // FAD(E)ING INTERFACE
    //

    @Override
    public void fadeFirstComponent(boolean visible) {
        // The first/second fade calls mean main/secondary here. When swapped, each one is sent to
        // the opposite superclass slot.
        if(m_swapped) {
            super.fadeSecondComponent(visible);
        } else {
            super.fadeFirstComponent(visible);
        }
    }

    @Override
    public void fadeSecondComponent(boolean visible) {
        if(m_swapped) {
            super.fadeFirstComponent(visible);
        } else {
            super.fadeSecondComponent(visible);
        }
    }

    /**
     * When swapped, the keys are exchanged, so each logical component keeps the same key whichever
     * slot it occupies.
     */
    @Override
    protected String getFirstComponentVisibilityKey() {
        return m_swapped ? super.getSecondComponentVisibilityKey() : super.getFirstComponentVisibilityKey();
    }

    @Override
    protected String getSecondComponentVisibilityKey() {
        return m_swapped ? super.getFirstComponentVisibilityKey() : super.getSecondComponentVisibilityKey();
    }
}
