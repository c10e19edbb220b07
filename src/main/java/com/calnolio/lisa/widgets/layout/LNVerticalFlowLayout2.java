/*
 * Stacks components in one column by building an LNGridBagLayout and passing every layout query to
 * it, with each added component placed in column 0 at the next row index. The constructor installs
 * this object as the container's layout, and rows are meant to be added through the addRow family,
 * which advances rowCount; the string-based addLayoutComponent throws instead. Fillable and
 * crunchable rows are registered with the grid bag before the component itself is added.
 */
package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * LNVerticalFlowLayout2 is used to lay out components in one vertical column.
 * <p>
 * The components are placed in the order of addition top to bottom and are
 * sized depending on their preferred height.
 */
public class LNVerticalFlowLayout2 implements LayoutManager2
{
    /**
     * Alignment codes passed as the alignment byte to the grid bag; BOTH_FILL is the default used
     * by addRow and by every fillable row.
     */
    public final static byte WEST = 1;
    public final static byte EAST = 2;
    public final static byte NORTHWEST = 4;
    public final static byte CENTER = 6;
    public final static byte HORIZONTAL_FILL = 7;
    public final static byte BOTH_FILL = 9;

    private LNGridBagLayout gridBagLayout;
    /**
     * Row index given to the next added component, which also equals the number of rows added so
     * far; 0 marks that the next row is the first.
     */
    private int rowCount = 0;
    
    /**
     * Constructs a LNVerticalFlowLayout2 with a gap between rows and outer insets of five units.
     *
     */
    public LNVerticalFlowLayout2(Container container)
    {
        // Grid bag insets of 5 on all sides, zero default component insets and a row gap of 5.
        this(container,
             LayoutUtil.INSETS_5_5_5_5,
             LayoutUtil.INSETS_0_0_0_0,
             5);
    }

    /**
     * Constructs a LNVerticalFlowLayout2 with the given insets and gap between rows
     * and installs it as the layout of the container.
     *
     */
    public LNVerticalFlowLayout2(Container container,
                                 Insets gridBagLayoutInsets,
                                 Insets defaultInsets,
                                 int gapBetweenRows)
    {
        // The horizontal gap is 0 because every component goes into the single column 0.
        gridBagLayout = new LNGridBagLayout(container,
                                            gridBagLayoutInsets,
                                            defaultInsets,
                                            0,
                                            gapBetweenRows);
        // Called after gridBagLayout is assigned, so any call the container makes back into this
        // layout finds the delegate in place.
        container.setLayout(this);
    }

    public void addCrunchableRow(Component crunchableComponent, int gapBetweenRows)
    {
        gridBagLayout.setRowToCrunchIfNecessary(crunchableComponent, gapBetweenRows);
        addRow(crunchableComponent);
    }

    /**
     * Only registers the component with the grid bag; unlike addCrunchableRow it does not add a
     * row, so the component must be added separately.
     */
    public void setCrunchableRow(Component crunchableComponent, int gapBetweenRows)
    {
        gridBagLayout.setRowToCrunchIfNecessary(crunchableComponent, gapBetweenRows);
    }

    public void addFillableRow(Component fillableComponent)
    {
        addFillableRow(fillableComponent, 1.0);
    }

    public void addFillableRow(Component fillableComponent, double fillWeight)
    {
        addFillableRow(fillableComponent, fillWeight, null);
    }

    /**
     * The fill weight is registered before the row is added; the alignment is always BOTH_FILL,
     * and insets may be null.
     */
    public void addFillableRow(Component fillableComponent, double fillWeight, Insets insets)
    {
        gridBagLayout.addRowToFillIfSpaceAvailable(fillableComponent, fillWeight);
        addRow(fillableComponent, LNVerticalFlowLayout2.BOTH_FILL, insets);
    }

    public void addRow(Component newComponent)
    {
        addRow(newComponent, LNVerticalFlowLayout2.BOTH_FILL);
    }

    public void addRow(Component newComponent, byte alignment)
    {
        addRow(newComponent, alignment, null);
    }

    public void addRow(Component newComponent, byte alignment, Insets insets)
    {
        // Only the first added component registers the column as fillable; later rows share that
        // same column 0.
        if (rowCount == 0)
        {
            // make the component of the first row the fillable column
            gridBagLayout.addColumnToFillIfSpaceAvailable(newComponent);
        }

        // For example, the third call places its component at column 0, row 2, then rowCount
        // becomes 3.
        gridBagLayout.add(0, rowCount, newComponent, alignment, insets);
        rowCount++;
    }

    public void addLayoutComponent(String name, Component comp)
    {
        // Rows must come through addRow, which supplies the row index this method cannot know.
        throw new UnsupportedOperationException("should never be called!");
    }

    public void removeLayoutComponent(Component comp)
    {
        gridBagLayout.removeLayoutComponent(comp);
    }

    public Dimension preferredLayoutSize(Container target)
    {
        return gridBagLayout.preferredLayoutSize(target);
    }

    public Dimension minimumLayoutSize(Container target)
    {
        return gridBagLayout.minimumLayoutSize(target);
    }

    public void layoutContainer(Container target)
    {
        gridBagLayout.layoutContainer(target);
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
        // Passes the constraints straight to the grid bag; rowCount is not advanced here.
        gridBagLayout.addLayoutComponent(comp, constraints);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return gridBagLayout.maximumLayoutSize(target);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return gridBagLayout.getLayoutAlignmentX(target);
    }

    public float getLayoutAlignmentY(Container target)
    {
        return gridBagLayout.getLayoutAlignmentY(target);
    }

    public void invalidateLayout(Container target)
    {
        gridBagLayout.invalidateLayout(target);
    }
}
