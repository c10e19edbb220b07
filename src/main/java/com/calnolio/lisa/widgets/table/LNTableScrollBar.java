package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.scroll.OverlyingScrollBar;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.border.EmptyBorder;

/**
 * Scrollbar of the LNTable with unit and block increments computed from the table's rows and columns.
 *
 */
public class LNTableScrollBar extends OverlyingScrollBar {

    /**
     * The minimum number of pixels per unit step divisor
     */
    public static int MIN_UNIT_SCROLL_STEPS = 10;

    /**
     * The scrollable range is divided by this value to get the unit step divisor
     */
    public static int UNIT_STEP_COUNT_DIVISOR = 10 * 3;



    /** The table which this scroll bar belongs to */
    private LNTable table;

    /** Needed to check if something can be scrolled */
    private TablePainter validityChecker;

    /** The mouse wheel listener that controls scrolling by the mouse wheel */
    private ScrollWheelHandler mouseWheelListener;

    /**
     * The visible range of rows and columns
     */
    private TableSyncNode visibleRange;

    /**
     * Flag indicating if the location of the mouse pointer is over the table. The default is true.
     */
    private boolean mouseOverTable = true;

    /**
     * Constructor.
     *
     * @param orientation The orientation of the scrollbar.
     * @param visibleRange The visible range of the table, for calculations
     * @param adjustmentHandler The handler for adjustments.
     */
    public LNTableScrollBar(final LNTable table, final int orientation, final TableSyncNode visibleRange,
                            final ScrollBarAdjustmentHandler adjustmentHandler) {
        // Before updateLayoutForVisibility runs, the orientation must be set and the table stored,
        // because the layout reads both.
        super(orientation);
        this.table = table;
        this.visibleRange = visibleRange;

        // set suiting margin
        updateLayoutForVisibility(table.hasOuterScrollbars());

        setOpaque(false);

        // register mouse wheel listener
        updateMouseWheelListener();

        addAdjustmentListener(adjustmentHandler);

        // Entering the scrollbar raises the table's update depth and leaving it lowers it again.
        // The two calls must stay paired.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                table.setScrollOwner(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                table.setScrollOwner(false);
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        // The listener update runs after super.setVisible so that isVisible() already reports the
        // new state.
        super.setVisible(visible);

        // remove or add a mouse wheel listener, depending if the
        // scrollbar is set to be invisible or not
        updateMouseWheelListener();
    }

    /**
     * Returns the block increment of the scroll bar in pixels.
     * @param direction The direction for which is scrolled: -1 for left or up, 1 for right or down
     * @return The number of pixels to scroll.
     */
    @Override
    public int getBlockIncrement(int direction) {
        // safety first
        if (!validityChecker.isFirstLastRowColumnValid()) {
            // When the first or last row or column is not valid, there is nothing to scroll.
            // Requires setValidityChecker to have been called, otherwise this throws
            // NullPointerException.
            return 0;
        }

        // The horizontal branch uses the row-based helpers and the vertical branch uses the
        // column-based helpers. Any direction other than -1 is treated as forward.
        if (orientation == Adjustable.HORIZONTAL) {
            if (direction == -1) {
                return blockIncrementLeft();
            } else {
                return blockIncrementRight();
            }
        } else if (orientation == Adjustable.VERTICAL) {
            if (direction == -1) {
                return blockIncrementUp();
            } else {
                return blockIncrementDown();
            }
        }

        return 0;
    }

    /**
     * Returns the unit increment of the scroll bar in pixels.
     * @param direction The direction for which is scrolled: -1 for left or up, 1 for right or down
     * @return The number of pixels to scroll.
     */
    @Override
    public int getUnitIncrement(int direction) {
        // safety and zero scrolling protection
        if (!validityChecker.isFirstLastRowColumnValid() || direction == 0) {
            return 0;
        }

        // the maximum amount that the scrollbar can be set to
        int maxScrollAmount = getMaximum() - getVisibleAmount() - getMinimum();
        // A zero range would otherwise produce a division by zero further down.
        if (maxScrollAmount == 0) {
            // nothing can be scrolled at all if the visible amount runs the full maximum
            return 0;
        }
        // For example, a scrollable range of 600 gives 600/30 = 20, and 600/20 = 30 px per unit. A
        // range of 150 gives 5, which is raised to 10, so each unit is 15 px.
        int scrollBarUnitStepSize = maxScrollAmount / UNIT_STEP_COUNT_DIVISOR;
        if (scrollBarUnitStepSize < MIN_UNIT_SCROLL_STEPS) {
            scrollBarUnitStepSize = MIN_UNIT_SCROLL_STEPS;
        }

        // Because the divisor is at least 10, a unit step is never more than a tenth of the
        // scrollable range.
        float stepWidthToScroll = (float) maxScrollAmount / scrollBarUnitStepSize;

        // Scaled by the absolute value of direction, so a wheel delta of 3 scrolls three steps.
        // The result is never negative.
        return (int) Math.abs(direction * stepWidthToScroll);
    }

    /**
     * Get flag indicating if the location of the mouse pointer is over the table.
     * @return boolean mouse over table
     */
    boolean isMouseOverTable() {
        return mouseOverTable;
    }

    /**
     * Set flag indicating if the location of the mouse pointer is over the table.
     * @param over The value to set.
     */
    void setMouseOverTable(boolean over) {
        mouseOverTable = over;
    }

    /**
     * Set the validity checker for this scrollbar.
     * @param painter Needed to check if something can be scrolled
     */
    void setValidityChecker(TablePainter painter) {
        validityChecker = painter;
    }

    /**
     * Scroll along the scrolling direction by the unit increment.
     * @param scrollDirection Negative for up or left, positive for down or right.
     */
    void scrollByUnits(int scrollDirection) {
        int unitIncrement = getUnitIncrement(scrollDirection);
        // The sign is applied here because getUnitIncrement always returns a non-negative value.
        int increment = scrollDirection >= 0 ? unitIncrement : -unitIncrement;
        // Wraparound of the int sum is detected by the sign flip below and clamped instead.
        int value = getValue() + increment;
        // on overflow, stop at the maximum
        if (increment > 0 && value < getValue())
            value = getMaximum();
        // on underflow, stop at the minimum
        else if (increment < 0 && value > getValue())
            value = getMinimum();

        // setValue performs the usual model clamping to the minimum and maximum.
        setValue(value);
    }

    /**
     * When visible, a minor-gap border is added on the side that faces the table. The thickness is
     * fixed at 12 px in both cases.
     */
    void updateLayoutForVisibility(boolean visible) {
        if (visible) {
            // set margin
            if (orientation == Adjustable.VERTICAL) {
                setBorder(new EmptyBorder(new Insets(0, FormGap.MINOR_GAP.getPixels(getUIScaleContext()), 0, 0)));
                setPreferredSize(new Dimension(12, getPreferredSize().height));
            } else {
                setBorder(new EmptyBorder(new Insets(FormGap.MINOR_GAP.getPixels(getUIScaleContext()), 0, 0, 0)));
                setPreferredSize(new Dimension(getPreferredSize().width, 12));
            }
        } else {
            // reset border
            setBorder(null);

            if (orientation == Adjustable.HORIZONTAL) {
                setPreferredSize(new Dimension(getPreferredSize().width, 12));
            } else {
                setPreferredSize(new Dimension(12, getPreferredSize().height));
            }
        }
    }

    /**
     * A value of -9999 marks an unset offset, and in that case no block scroll happens.
     */
    private int blockIncrementDown() {
        if (visibleRange.colOffset == -9999)
            return 0;
        return visibleRange.getColumnStart(visibleRange.colOffset) - visibleRange.getColumnStart(0)
                - getValue();
    }

    private int blockIncrementRight() {
        if (visibleRange.colCount == -9999)
            return 0;
        return visibleRange.getRowStart(visibleRange.colCount) - visibleRange.getRowStart(0)
                - getValue();
    }

    private int blockIncrementUp() {
        if (visibleRange.rowOffset == -9999)
            return 0;

        int offsetUpForBlockDirection = visibleRange.rowOffset + 1;

        // limit the offset
        if (offsetUpForBlockDirection > visibleRange.colOffset) {
            offsetUpForBlockDirection = visibleRange.colOffset;
        }

        int blockIncrement = visibleRange.getColumnStart(offsetUpForBlockDirection)
                - visibleRange.getColumnStart(0);

        blockIncrement = getValue() - blockIncrement;

        // scroll for the height of the visible scrollbar
        blockIncrement += getHeight();

        return blockIncrement;
    }

    private int blockIncrementLeft() {
        if (visibleRange.rowCount == -9999)
            return 0;

        int offsetLeftForBlockDirection = visibleRange.rowCount + 1;

        // limit the offset
        if (offsetLeftForBlockDirection > visibleRange.colCount) {
            offsetLeftForBlockDirection = visibleRange.colCount;
        }

        int blockIncrement = visibleRange.getRowStart(offsetLeftForBlockDirection)
                - visibleRange.getRowStart(0);

        blockIncrement = getValue() - blockIncrement;

        // scroll for the width of the visible scrollbar
        blockIncrement += getWidth();

        return blockIncrement;
    }

    /**
     * Label columns are counted as negative positions. For example, 2 label columns give a minimum
     * of -2. An empty table gives the -9999 marker.
     */
    private int computeRowScrollMinimum() {
        if (this.table.getModelHandler().getRowLabelColumnCount() > 0) {
            return -this.table.getModelHandler().getRowLabelColumnCount();
        } else if (this.table.getModelHandler().getColumnCount() > 0) {
            return 0;
        } else {
            return -9999;
        }
    }

    private int computeColumnScrollMinimum() {
        if (this.table.getModelHandler().getColumnLabelRowCount() > 0) {
            return -this.table.getModelHandler().getColumnLabelRowCount();
        } else if (this.table.getModelHandler().getRowCount() > 0) {
            return 0;
        } else {
            return -9999;
        }
    }

    /**
     * Shared by the constructor and setVisible, so wheel handling follows the visibility of the
     * scrollbar.
     */
    private void updateMouseWheelListener() {
        // remove or add a mouse wheel listener, depending if the scrollbar is set to
        // be invisible or not
        if (isVisible()) {
            if (mouseWheelListener == null) {
                table.addMouseWheelListener(mouseWheelListener);
            }
        } else if (mouseWheelListener != null) {
            table.removeMouseWheelListener(mouseWheelListener);
            mouseWheelListener = null;
        }
    }


}
