/*
 * Indents a cell by 10 units, then lets the wrapped alignment place the component in the narrowed
 * area.
 */
package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

class IndentedFormAlignment implements FormAlignment {

    private FormAlignment delegate;

    IndentedFormAlignment(final FormAlignment formAlignment) {
        super();
        delegate = formAlignment;
    }

    @Override
    public Rectangle layoutGridCell(final FormLayout.GridLayoutState state, final Component component, final CellConstraints constraints, final Rectangle cellBounds, final Dimension cellSize, final Dimension compSize) {
        // The cellBounds and cellSize objects are changed in place. x still moves by 10 when the
        // width is clamped, so a width of 6 becomes 0 rather than -4.
        cellBounds.x += 10;
        cellBounds.width -= 10;
        cellSize.width -= 10;

        if(cellBounds.width < 0) {
            cellBounds.width = 0;
        }

        if(cellSize.width < 0) {
            cellSize.width = 0;
        }

        return delegate.layoutGridCell(state, component, constraints, cellBounds, cellSize, compSize);
    }
}
