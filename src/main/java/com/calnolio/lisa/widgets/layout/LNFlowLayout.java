package com.calnolio.lisa.widgets.layout;

import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * This class lays out its contained components in one horizontal line and stretches
 * the components in the vertical direction if the available height is larger than
 * the components' preferred height.
 * A horizontal gap and outer gaps may be set optionally.
 *
 */
public class LNFlowLayout    
    implements LayoutManager, OuterGapLayout
{
    /**
     * hGap is placed only between visible components; the outer gaps are separate fields, so a
     * single visible component gets no hGap at all.
     */
    private int hGap;
    private int topGap;
    private int leftGap;
    private int bottomGap;
    private int rightGap;

    public LNFlowLayout(int hGap)
    {
        // With only a horizontal gap given, all four outer gaps are zero.
        this(hGap, 0, 0, 0, 0);
    }

    /**
     * Construct an LNFlowLayout with the horizontal gap and the left and right outer gaps
     * given by <code>hgap</code> and the top and bottom outer gaps given by <code>vgap</code>.
     *
     * @param hgap the horizontal gap and the left and right outer gaps
     * @param vgap the top and bottom outer gaps
     */
    public LNFlowLayout(int hgap, int vgap)
    {
        // hgap is used both between components and as the left and right outer gaps; vgap sets
        // only the top and bottom outer gaps.
        this(hgap, vgap, hgap, vgap, hgap);
    }

    /**
     * Construct an LNFlowLayout with the given horizontal gap and outer gaps.
     *
     * @param hgap the horizontal gap
     * @param topgap the outer gap above
     * @param leftgap the outer gap to the left
     * @param bottomgap the outer gap below
     * @param rightgap the outer gap to the right
     */
    public LNFlowLayout(int hgap, int topgap, int leftgap, int bottomgap, int rightgap)
    {
        hGap = hgap;
        topGap = topgap;
        leftGap = leftgap;
        bottomGap = bottomgap;
        rightGap = rightgap;
    }

    /**
     * Adds the specified component with the specified name to the layout.
     *
     * @param name the component name
     * @param comp the component to be added
     */
    public void addLayoutComponent(String name, Component comp)
    {
    }

    /**
     * Removes the specified component from the layout.
     *
     * @param comp the component to be removed
     */
    public void removeLayoutComponent(Component comp)
    {
    }

    /**
     * Returns the preferred dimensions for this layout given the components
     * in the specified target container.
     *
     * @param target the component which needs to be laid out
     *
     * @return the preferred dimensions to lay out the subcomponents of the specified container.
     */
    public Dimension preferredLayoutSize(Container target)
    {
        Dimension dim;
        // Holds the AWT tree lock so the child list and the visibility flags cannot change while
        // the sizes are summed.
        synchronized (target.getTreeLock())
        {
            dim = new Dimension(0, 0);
            int nmembers = target.getComponentCount();
            // Counts visible components only, so invisible ones add neither width nor a gap.
            int visibleComps = 0;

            for (int i = 0; i < nmembers; i++)
            {
                Component m = target.getComponent(i);

                if (m.isVisible())
                {
                    visibleComps++;

                    // add horizontal gap to the width
                    if (visibleComps > 1)
                    {
                        dim.width += hGap;
                    }

                    // compute preferred dimension for the component
                    Dimension d = m.getPreferredSize();

                    // check component's bounds
                    dim.height = Math.max(dim.height, d.height);
                    // Example: widths 40 and 60 with hGap 5 and no insets or outer gaps give a
                    // width of 105, and the height is the tallest preferred height.
                    dim.width += d.width;
                }
            }

            // add insets of target and outer gaps
            Insets insets = target.getInsets();
            // The insets and outer gaps are added even when no component is visible, so an empty
            // container still reports their size.
            dim.width += insets.left + insets.right + leftGap + rightGap;
            dim.height += insets.top + insets.bottom + topGap + bottomGap;
        }

        return dim;
    }

    /**
     * Returns the minimum dimensions for this layout given the components
     * in the specified target container.
     *
     * @param target the component which needs to be laid out
     *
     * @return the minimum dimensions to lay out the subcomponents of the specified container.
     */
    public Dimension minimumLayoutSize(Container target)
    {
        // The minimum size equals the preferred size, so a parent that honours minimum sizes never
        // shrinks this container below its preferred size.
        return preferredLayoutSize(target);
    }

    /**
     * Lays out the container argument using this flow layout.
     *
     * @param target the specific component to be laid out
     */
    public void layoutContainer(Container target)
    {
        synchronized (target.getTreeLock())
        {
            Insets insets = target.getInsets();
            
            // compute height components will be streched to
            int compHeight = target.getHeight() -
                (insets.top + insets.bottom + topGap + bottomGap);

            // place components
            int nmembers = target.getComponentCount();
            // x is relative to the left inset plus leftGap; that offset is added again when each
            // component is placed.
            int x = 0;

            for (int i = 0; i < nmembers; i++)
            {
                Component m = target.getComponent(i);

                if (m.isVisible())
                {
                    Dimension d = m.getPreferredSize();

                    // compute component bounds
                    m.setLocation(insets.left + leftGap + x, insets.top + topGap);
                    // Every component is stretched or shrunk to the inner height, whatever its
                    // preferred height. If the container is shorter than its insets plus gaps,
                    // this height is negative.
                    m.setSize(d.width, compHeight);
                    
                    // advance position for next component
                    x += d.width + hGap;
                }
            }
        }
    }

    /**
     * @return the outer gap to the right depending on the font size defined in the uiScaleContext.
     */
    public int getRightOuterGap(UIScaleContext uiScaleContext)
    {
        // Returns the raw rightGap scaled by the context; layoutContainer and preferredLayoutSize
        // use the unscaled gaps.
        return uiScaleContext.scaleValue(rightGap);
    }

    /**
     * @return the outer gap to the left depending on the font size defined in the uiScaleContext.
     */
    public int getLeftOuterGap(UIScaleContext uiScaleContext)
    {
        return uiScaleContext.scaleValue(leftGap);
    }

    /**
     * @return the outer gap above depending on the font size defined in the uiScaleContext.
     */
    public int getTopOuterGap(UIScaleContext uiScaleContext)
    {
        return uiScaleContext.scaleValue(topGap);
    }

    /**
     * @return the outer gap below depending on the font size defined in the uiScaleContext.
     */
    public int getBottomOuterGap(UIScaleContext uiScaleContext)
    {
        return uiScaleContext.scaleValue(bottomGap);
    }
}
