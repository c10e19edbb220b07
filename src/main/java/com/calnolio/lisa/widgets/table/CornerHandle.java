package com.calnolio.lisa.widgets.table;

import java.awt.Point;

/**
 * A resize handle painted at a corner of a resizable {@link HighLight}, recorded by the
 * {@link TablePainter} as hit target for the {@link TableMouseHandler}.
 */
class CornerHandle {

    /** Corner indices: 0 top left, 1 top right, 2 bottom left, 3 bottom right. */
    static final int TOP_LEFT = 0, TOP_RIGHT = 1, BOTTOM_LEFT = 2, BOTTOM_RIGHT = 3;

    /** The highlight whose range the handle resizes. */
    final HighLight highlight;

    /** Which corner of the highlight's range; see the constants. */
    final int corner;

    /** The corner point itself (the centre of the painted square). */
    final Point position;

    /**
     * The given Point is kept as it is, not copied. Changing it afterwards moves the handle's hit
     * target.
     */
    CornerHandle(HighLight highlight, int corner, Point position) {
        this.highlight = highlight;
        this.corner = corner;
        this.position = position;
    }

    @Override
    public String toString() {
        return "CornerHandle[corner=" + corner + ", position=" + position + "]";
    }
}
