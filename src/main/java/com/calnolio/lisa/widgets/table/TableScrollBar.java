/*
 * Overlay scroll bar for an LNTable whose block increments come from row and column start
 * positions in a TableSyncNode and whose unit increments come from the scroll range. A wheel
 * handler is attached to the table only while the bar is visible. The table is marked as scroll
 * owner while the mouse is over the bar. The border depends on outer scrollbars and the UI scale.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.scroll.OverlyingScrollBar;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.border.EmptyBorder;

/**
 * Concrete implementation of an {@link OverlyingScrollBar} for LNTable
 */
public class TableScrollBar extends OverlyingScrollBar {

    /**
     * Lower bound on how many unit steps the scroll range is split into.
     */
    public static int MIN_UNIT_SCROLL_STEPS = 10;
    /**
     * The scroll range is divided by this to get the number of unit steps.
     */
    public static int UNIT_STEP_COUNT_DIVISOR = 30;

    private LNTable table;
    private TablePainter rangeTracker;
    private ScrollWheelHandler wheelListener;
    private TableSyncNode scrollModel;
    private boolean scrollEnabled = true;

    TableScrollBar(LNTable table, int orientation, TableSyncNode syncNode, ScrollBarAdjustmentHandler adjustmentListener) {
        super(orientation);
        this.table = table;
        this.scrollModel = syncNode;

        updateBorder(table.hasOuterScrollbars());
        setOpaque(false);

        // Registers the wheel handler right away if the bar starts out visible.
        updateMouseWheelListener();
        addAdjustmentListener(adjustmentListener);

        // Marks the table as scroll owner only while the mouse is over the bar.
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
    public void setVisible(boolean aFlag) {
        // The wheel handler is added or removed whenever visibility changes.
        super.setVisible(aFlag);
        updateMouseWheelListener();
    }

    @Override
    public int getBlockIncrement(int direction) {
        // setRangeTracker must have been called first. The result is zero until the tracker
        // reports valid first and last rows and columns; a direction of -1 means backward, any
        // other value forward.
        if (!rangeTracker.isFirstLastRowColumnValid()) {
            return 0;
        }
        if (orientation == HORIZONTAL) {
            if (direction == -1) {
                return getHorizontalBackwardBlockIncrement();
            } else {
                return getHorizontalForwardBlockIncrement();
            }
        } else if (orientation == VERTICAL) {
            if (direction == -1) {
                return getVerticalBackwardBlockIncrement();
            } else {
                return getVerticalForwardBlockIncrement();
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getUnitIncrement(int direction) {
        if (!rangeTracker.isFirstLastRowColumnValid() || direction == 0) {
            return 0;
        }
        int range = getMaximum() - getVisibleAmount() - getMinimum();
        if (range == 0) {
            return 0;
        }
        // With range 3000 there are 100 steps of 30 each; with range 150 there are only 5, which
        // is raised to 10, so each step is 15.
        int unitSteps = range / UNIT_STEP_COUNT_DIVISOR;
        if (unitSteps < MIN_UNIT_SCROLL_STEPS) {
            unitSteps = MIN_UNIT_SCROLL_STEPS;
        }
        return (int) Math.abs((direction * ((float) range / unitSteps)));
    }

    boolean isScrollEnabled() {
        return scrollEnabled;
    }

    void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    void setRangeTracker(TablePainter rangeTracker) {
        this.rangeTracker = rangeTracker;
    }

    void scrollByUnits(int direction) {
        // The increment is never negative because of the abs, so the sign comes from direction
        // here.
        int increment = getUnitIncrement(direction);
        int toScroll = direction >= 0 ? increment : -increment;
        int sbv = getValue();
        int valueToSet = sbv + toScroll;

        /* invalid sbv values due to integer overflow */
        if (toScroll > 0 && valueToSet < sbv) {
            valueToSet = getMaximum();
        } else if (toScroll < 0 && valueToSet > sbv) {
            valueToSet = getMinimum();
        }

        setValue(valueToSet);
    }

    void updateBorder(boolean outerScrollbars) {
        // With outer scrollbars, a minor gap separates the bar from the table: on the left for
        // vertical bars, on top for horizontal ones.
        if (outerScrollbars) {
            if (orientation == VERTICAL) {
                setBorder(new EmptyBorder(new Insets(0, FormGap.MINOR_GAP.getPixels(getUIScaleContext()), 0, 0)));
            } else {
                setBorder(new EmptyBorder(new Insets(FormGap.MINOR_GAP.getPixels(getUIScaleContext()), 0, 0, 0)));
            }
        } else {
            setBorder(null);
        }
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext context) {
        super.uiScaleContextChanged(context);
        // refresh border
        if (table != null) {
            updateBorder(table.hasOuterScrollbars());
        }
    }

    /**
     * Distance from the current value to the start at index colOffset, measured from the start of
     * index 0; starts 500 and 20 with value 100 give 380.
     */
    private int getVerticalForwardBlockIncrement() {
        // -9999 marks an unset index
        if (scrollModel.colOffset == -9999) {
            return 0;
        }
        int backCornerTop = scrollModel.getColumnStart(scrollModel.colOffset);
        return backCornerTop - scrollModel.getColumnStart(0) - getValue();
    }

    private int getHorizontalForwardBlockIncrement() {
        if (scrollModel.colCount == -9999) {
            return 0;
        }
        int backCornerLeft = scrollModel.getRowStart(scrollModel.colCount);
        return backCornerLeft - scrollModel.getRowStart(0) - getValue();
    }

    /**
     * Uses index rowOffset+1, capped at colOffset. The result is the value minus that start's
     * distance from index 0, plus the bar height.
     */
    private int getVerticalBackwardBlockIncrement() {
        if (scrollModel.rowOffset == -9999) {
            return 0;
        }
        int frontCornerBottomIdx = scrollModel.rowOffset + 1;
        if (frontCornerBottomIdx > scrollModel.colOffset) {
            frontCornerBottomIdx = scrollModel.colOffset;
        }
        int frontCornerBottom = scrollModel.getColumnStart(frontCornerBottomIdx);
        int backwardIncrement = getValue() - (frontCornerBottom - scrollModel.getColumnStart(0));
        return backwardIncrement + getHeight();
    }

    /**
     * Same scheme as the vertical backward case, using rowCount+1 capped at colCount and adding
     * the bar width.
     */
    private int getHorizontalBackwardBlockIncrement() {
        if (scrollModel.rowCount == -9999) {
            return 0;
        }
        int frontCornerRightIdx = scrollModel.rowCount + 1;
        if (frontCornerRightIdx > scrollModel.colCount) {
            frontCornerRightIdx = scrollModel.colCount;
        }
        int frontCornerRight = scrollModel.getRowStart(frontCornerRightIdx);
        int backwardIncrement = getValue() - (frontCornerRight - scrollModel.getRowStart(0));
        return backwardIncrement + getWidth();
    }

    private int getHorizontalMinimumOffset() {
        if (table.getModelHandler().getRowLabelColumnCount() > 0) {
            return -table.getModelHandler().getRowLabelColumnCount();
        } else if (table.getModelHandler().getColumnCount() > 0) {
            return 0;
        } else {
            return -9999;
        }
    }

    private int getVerticalMinimumOffset() {
        if (table.getModelHandler().getColumnLabelRowCount() > 0) {
            return -table.getModelHandler().getColumnLabelRowCount();
        } else if (table.getModelHandler().getRowCount() > 0) {
            return 0;
        } else {
            return -9999;
        }
    }

    /**
     * The handler is created at most once while visible and dropped when hidden, so repeated
     * visibility toggles never stack listeners on the table.
     */
    private void updateMouseWheelListener() {
        if (isVisible()) {
            if (wheelListener == null) {
                wheelListener = new ScrollWheelHandler(this);
                table.addMouseWheelListener(wheelListener);
            }
        } else if (wheelListener != null) {
            table.removeMouseWheelListener(wheelListener);
            wheelListener = null;
        }
    }

}
