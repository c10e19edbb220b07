/*
 * Centers a component in its cell. The component size is first shrunk to the cell bounds and then
 * to the cell size, and the result is passed to the default horizontal and vertical center
 * alignments.
 */
package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Alignment that centers a component horizontally and vertically, limiting its size to the given bounds
 * and to the cell size.
 */

public class VisibleCenterAlignment implements FormAlignment {

    public static final VisibleCenterAlignment VISIBLE_CENTER = new VisibleCenterAlignment();

    @Override
    public Rectangle layoutGridCell(FormLayout.GridLayoutState state, Component component, CellConstraints constraints, Rectangle cellBounds, Dimension cellSize,
                                    Dimension compSize) {

        // compSize is changed in place, so the caller's Dimension is shrunk too.
        if (compSize.width > cellBounds.width)
            compSize.width = cellBounds.width;
        if (compSize.height > cellBounds.height)
            compSize.height = cellBounds.height;

        // The reference point is taken after the first clamp but before the second, so it can be
        // negative. With a cell size width of 80, a bounds width of 100 and a component width of
        // 120, the width becomes 100, x becomes (80-100)/2 = -10, and then the width becomes 80.
        Point refLoc = new Point((cellSize.width - compSize.width) / 2, (cellSize.height - compSize.height) / 2);

        if (compSize.width > cellSize.width)
            compSize.width = cellSize.width;
        if (compSize.height > cellSize.height)
            compSize.height = cellSize.height;

        DefaultFormAlignment.AlignmentInformation horizontal = DefaultFormAlignment.DefaultHorizontalAlignment.Center.calculateAlignment(cellBounds, cellSize, compSize, refLoc);
        DefaultFormAlignment.AlignmentInformation vertical = DefaultFormAlignment.DefaultVerticalAlignment.Center.calculateAlignment(cellBounds, cellSize, compSize, refLoc);
        return new Rectangle(horizontal.getLocation(), vertical.getLocation(), horizontal.getSize(), vertical.getSize());
    }
}
