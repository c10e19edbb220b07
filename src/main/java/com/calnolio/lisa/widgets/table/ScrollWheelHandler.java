/*
 * Handles wheel events for one TableScrollBar. A turn that matches the bar's orientation (Shift
 * for a horizontal bar, no Shift for a vertical one) scrolls the bar through a short animation
 * driven by a Swing timer. Events the bar cannot use go to the nearest ancestor that does not
 * route them back to this handler. The inner WheelScrollAnimator scrolls by units on each tick and
 * stops its timer after as many ticks as the event's scroll amount.
 */
package com.calnolio.lisa.widgets.table;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.stream.Stream;

import javax.swing.Timer;
import javax.swing.plaf.basic.ComboPopup;

import org.jetbrains.annotations.Nullable;

/**
 * Handles mouse wheel scrolling requests of the given scroll bar.
 *
 */
class ScrollWheelHandler implements MouseWheelListener {

    private final TableScrollBar scrollBar;

    ScrollWheelHandler(TableScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        boolean shiftDown = event.isShiftDown();
        boolean horizontalScroll = scrollBar.getOrientation() == Adjustable.HORIZONTAL && shiftDown;
        boolean verticalScroll = scrollBar.getOrientation() == Adjustable.VERTICAL && !shiftDown;
        // A matching turn is consumed when the bar can still move in the turn's direction, or when
        // the bar sits in a combo popup. At a limit outside a popup, the turn goes to the parent
        // component.
        if (horizontalScroll || verticalScroll) {
            if (!isAtScrollLimit(event)) {
                startSmoothScroll(event);
            } else if (isInComboPopup(event.getComponent())) {
                // scrolling in a combo box should not be forwarded to parent
                event.consume();
            } else {
                forwardToParent(event);
            }
        } else if (!hasVisibleOtherScrollBar()) {
            forwardToParent(event);
        }
    }

    private boolean isInComboPopup(Component component) {
        Container parent = component.getParent();
        while (parent != null) {
            if (parent instanceof ComboPopup) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    private boolean hasVisibleOtherScrollBar() {
        // Requires the scroll bar's parent to be an LNTable; any other parent makes this cast
        // throw ClassCastException.
        LNTable table = (LNTable) scrollBar.getParent();
        TableScrollBar otherScrollBar;
        if (scrollBar.getOrientation() == Adjustable.HORIZONTAL) {
            otherScrollBar = table.getVerticalScrollBar();
        } else {
            otherScrollBar = table.getHorizontalScrollBar();
        }
        return otherScrollBar != null && otherScrollBar.isVisible();
    }

    /**
     * Take minimum 0, maximum 100 and extent 20. At value 80 a downward turn counts as at the
     * limit, while an upward turn does not. Any value strictly between 0 and 80 is never at the
     * limit.
     */
    private boolean isAtScrollLimit(MouseWheelEvent event) {
        int maxValue = scrollBar.getMaximum() - scrollBar.getModel().getExtent();
        int minValue = scrollBar.getMinimum();
        int value = scrollBar.getValue();
        if (value > minValue && value < maxValue) {
            return false;
        }
        // Only the sign of the rotation counts, so -0.5 counts as up and 0.5 as down.
        boolean up = event.getPreciseWheelRotation() < 0;
        // A rotation of exactly 0 is not negative, so here it counts as down.
        if (value == minValue && !up) {
            return false;
        }
        if (value == maxValue && up) {
            return false;
        }
        return true;
    }

    private void startSmoothScroll(MouseWheelEvent event) {
        WheelScrollAnimator animator = new WheelScrollAnimator(event.getScrollAmount(),
                event.getPreciseWheelRotation());
        // The timer ticks every 10 ms with no initial delay. It is handed to the animator before
        // it starts so the animator can stop it after the last step.
        Timer timer = new Timer(10, animator);
        timer.setInitialDelay(0);
        animator.setTimer(timer);
        timer.start();
        event.consume();
    }

    private void forwardToParent(MouseWheelEvent event) {
        Component mouseWheelParent = findWheelParent();
        if (mouseWheelParent != null) {
            mouseWheelParent.dispatchEvent(event);
        }
    }

    /**
     * Find the parent component for this scroll bar to forward mouse wheel
     * events to.
     * 
     * @return The nearest ancestor that does not have a mouse wheel listener
     *         which is <code>this</code> instance.
     */
    @Nullable
    private Component findWheelParent() {
        Component parent = scrollBar.getParent();
        while (parent != null) {
            // An ancestor that has this handler among its wheel listeners is skipped, so the
            // forwarded event is not handled by this same handler again.
            if (Stream.of(parent.getMouseWheelListeners()).filter(s -> s == this).findFirst().isEmpty()) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private class WheelScrollAnimator implements ActionListener {

        private final int totalSteps;
        private final double wheelRotation;

        private int stepsDone = 0;

        private Timer timer;

        private WheelScrollAnimator(int totalSteps, double wheelRotation) {
            super();
            this.totalSteps = totalSteps;
            this.wheelRotation = wheelRotation;
        }

        private void setTimer(Timer timer) {
            this.timer = timer;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each tick scrolls by the rotation rounded up, with fractions between -1 and 1 pushed
            // away from zero: 2.5 gives 3, -2.5 gives -2, 0.3 gives 1 and -0.3 gives -1. A scroll
            // amount of 3 with rotation 1.0 moves 3 units over three ticks.
            int amount = (int) Math.ceil(wheelRotation);
            if (wheelRotation > -1 && wheelRotation < 0) {
                amount = -1;
            } else if (wheelRotation > 0 && wheelRotation < 1) {
                amount = 1;
            }
            scrollBar.scrollByUnits(amount);
            stepsDone++;
            if (stepsDone == totalSteps) {
                timer.stop();
            }
        }
    }
}
