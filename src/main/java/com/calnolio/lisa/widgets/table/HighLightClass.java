/*
 * Holds a highlighted cell range with its color and an adjustable flag; range, color and flag are
 * set by the constructor and have no setters.
 */
package com.calnolio.lisa.widgets.table;

import java.awt.Color;

public class HighLightClass {

    private LNTableCellRange range;

    private Color color;

    private boolean adjustable;

    private boolean animate;

    /**
     * Defaults adjustable to false.
     */
    public HighLightClass(LNTableCellRange range, Color color) {
        this(range, color, false);
    }

    public HighLightClass(LNTableCellRange range, Color color, boolean adjustable) {
        this.range = range;
        this.color = color;
        this.adjustable = adjustable;
    }

    public LNTableCellRange getRange() {
        return range;
    }

    public Color getHightLightColor() {
        return color;
    }

    public boolean isAdjustable() {
        return adjustable;
    }

    public boolean isAnimate() {
        return animate;
    }
}
