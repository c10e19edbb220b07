package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

/**
 * Left-aligns the component, then moves it vertically so its text line lines up with the first
 * text line of the neighbouring row below or above.
 */
class BaselineFormAlignment implements FormAlignment {

    static final byte BELOW = 1;
    static final byte ABOVE = 2;

    private byte side;

    BaselineFormAlignment(final byte side) {
        super();
        this.side = side;
    }

    @Override
    public Rectangle layoutGridCell(final FormLayout.GridLayoutState state, final Component component, final CellConstraints constraints, final Rectangle cellBounds, final Dimension cellSize, final Dimension compSize) {
        Rectangle rect = WEST.layoutGridCell(state, component, constraints, cellBounds, cellSize, compSize);

        int baselineColumn;
        int baselineRow;

        switch(side) {
            case BELOW:
                // Side 1 (label west) lines up with the cell right after its span; side 2 (label east)
                // with the cell before it. Both stay in the same row.
                baselineRow = constraints.row();
                baselineColumn = constraints.column() + constraints.colSpan();
                break;
            case ABOVE:
                baselineRow = constraints.row();
                baselineColumn = constraints.column() - 1;
                break;
            default:
                // Only BELOW and ABOVE are valid; any other side byte fails at layout time.
                throw new IllegalStateException("" + side);
        }

        // now try to find the first line of the neighbouring row
        FirstLineSize firstLineSize = state.firstLineSizeAt(baselineColumn, baselineRow);

        // A null result means no first-line information for that row, so the WEST placement is
        // kept unchanged.
        if(firstLineSize != null) {
            Font font = component.getFont();
            FontMetrics fontMetrics = component.getFontMetrics(font);
            int lineHeight = fontMetrics.getHeight();

            // now we find the offset of the first line inside the specified rows..
            int firstTop = firstLineSize.getYOffset();

            // now optimize the y-placement of the component to put the baseline on the same line..
            rect.y = firstTop + (firstLineSize.getHeight() - lineHeight) / 2;
        }

        return rect;
    }
}
