package com.calnolio.lisa.widgets.layout;

import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 *
 * LNVerticalFlowLayout is used to lay out components in one vertical column.The components are
 * placed in the order of addition top to bottom. The preferred height of the components is used
 * to size the components.
 *
 * Only one component may be  specified as fill component that takes up the remaining height. Therefore,
 * it is added with a String constraint indicating its behavior:
 * <ul>
 * <li>"fill" - the component takes up any remaining height or, if there is no remaining height,
 * its minimum size</li>
 * <li>"crunch" - the component takes up the remaining height, but at most its preferred size</li>
 * </ul>
 */
public class LNVerticalFlowLayout implements LayoutManager, OuterGapLayout
{
    /**
     * Constant to add a component with.
     * This causes the component to be stretched vertically.
     * On the display it then takes up the whole available space the other components don't 
     * use.
     */
    public static final String FILL_VERTICAL = "fill";
    
    /**
     * Constant to add a component with.
     * This causes the component to shrink or grow depending on the available space,
     * but never beyond its preferred height.
     */
    public static final String CRUNCH_VERTICAL = "crunch";   
    
    /**
     * At most one component may carry a constraint. Components added without a constraint are not
     * recorded here and get their preferred height.
     */
    private Component specialComponent = null; // the spcial component
    /**
     * This stays set after the special component is removed; layoutContainer also compares
     * specialComponent, so a stale value has no effect.
     */
    private String constraint = null; // constraint of the special component
    
    private int vGap;
    private int topGap;
    private int leftGap;
    private int bottomGap;
    private int rightGap;

    /**
     * Constructs a LNVerticalFlowLayout with vertical gap and outer gaps of five units.
     *
     */
    public LNVerticalFlowLayout()
    {
        this(5, 5);
    }

    /**
     * Construct an LNVerticalFlowLayout with the given horizontal gap, and all three vertical gaps
     * set to <code>vgap</code>.
     *
     * @param hgap the horizontal gap
     * @param vgap the vertical gap
     */
    public LNVerticalFlowLayout(int hgap, int vgap)
    {
        // The vertical gap between components and the top and bottom outer gaps all take vgap;
        // hgap is used only for the left and right outer gaps.
        this(vgap, vgap, hgap, vgap, hgap);
    }

    /**
     * Construct an LNVerticalFlowLayout with the given vertical gap between components, and outer
     * gaps
     *
     * @param vgap the vertical gap between components
     * @param topgap the vertical gap to the top
     * @param leftgap the horizontal gap to the left
     * @param bottomgap the vertical gap to the bottom
     * @param rightgap the horizontal gap to the right
     */
    public LNVerticalFlowLayout(int vgap, int topgap, int leftgap, int bottomgap, int rightgap)
    {
        vGap = vgap;
        topGap = topgap;
        leftGap = leftgap;
        bottomGap = bottomgap;
        rightGap = rightgap;
    }

    /**
     * Adds the specified component to the layout.
     *
     * @param comp the component to be added
     * @param constraint constraint to be used (null, FILL_VERTICAL or CRUNCH_VERTICAL)
     */
    public void addLayoutComponent(String constraint, Component comp)
    {
        if (constraint == null)
        {
            // A null constraint means an ordinary component, so nothing is registered.
            return;
        }

        if (!(constraint.equals(FILL_VERTICAL) || constraint.equals(CRUNCH_VERTICAL)))
        {
            // Only the exact strings "fill" and "crunch" are accepted, compared case-sensitively.
            throw new IllegalArgumentException("Unknown Contraint: " + constraint);
        }

        if (specialComponent != null)
        {
            // Even re-adding the same component is rejected while one is registered; removing it
            // first clears the slot.
            throw new IllegalArgumentException("Only one specialComponent allowed!");
        }

        // register special component
        specialComponent = comp;
        this.constraint = constraint;
    }

    /**
     * Removes the specified component from the layout.
     *
     * @param comp the component to be removed
     */
    public void removeLayoutComponent(Component comp)
    {
        if (comp == specialComponent)
        {
            // Only the registered special component needs clearing, because ordinary components
            // are never tracked.
            specialComponent = null;
        }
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
        synchronized (target.getTreeLock())
        {
            dim = new Dimension(0, 0);
            int nmembers = target.getComponentCount();

            // visibleComps counts the visible components seen so far, so vGap is added only
            // between two visible components.
            int visibleComps = 0;
            for (int i = 0; i < nmembers; i++)
            {
                Component m = target.getComponent(i);

                if (m.isVisible())
                {
                    Dimension d = m.getPreferredSize();

                    // adapt minimum width
                    dim.width = Math.max(dim.width, d.width);

                    // increase height (first come vGap)
                    if (visibleComps > 0)
                    {
                        dim.height += vGap;
                    }

                    // Example: heights 20 and 30 with vGap 5 give 55 before insets and outer gaps.
                    // The special component counts with its preferred height here.
                    dim.height += d.height;
                    visibleComps++;
                }
            }

            // obey outer borders
            Insets insets = target.getInsets();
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
        // The minimum size equals the preferred size, so a fill component's minimum height does
        // not lower what the layout asks for.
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
            
            // compute width all components will be streched to
            int compWidth = target.getWidth() - (insets.left + insets.right + leftGap + rightGap);

            // place components
            int nmembers = target.getComponentCount();
            // y starts below the top inset and topGap and moves down past each placed component
            // and vGap.
            int y = insets.top + topGap;

            for (int i = 0; i < nmembers; i++)
            {
                Component m = target.getComponent(i);

                if (m.isVisible())
                {
                    Dimension d = m.getPreferredSize();
                    int vcompHeight = 0;

                    // compute component height
                    // special Component?
                    if (constraint != null && specialComponent == m)
                    {
                        vcompHeight = calculateSpecialComponentHeight(target);
                    }
                    else
                    {
                        vcompHeight = d.height;
                    }
                    
                    // adapt to existing space
                    if (vcompHeight > target.getHeight() - insets.bottom - bottomGap)
                    {
                        // The cap is the container height minus only the bottom inset and
                        // bottomGap, not the space left below y. A component placed low can
                        // therefore still extend past the bottom edge.
                        vcompHeight = target.getHeight() - insets.bottom - bottomGap;
                    }
                    if (vcompHeight < 0)
                    {
                        // Guards against a negative height when the container is shorter than its
                        // bottom inset plus bottomGap.
                        vcompHeight = 0;
                    }

                    // set component position and dimensions
                    m.setBounds(insets.left + leftGap, y, compWidth, vcompHeight);

                    // advance position for next component
                    y += vcompHeight + vGap;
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

    /**
     * calculates the height of the special component.
     * FILL takes up the whole remaining space and uses minimum height if there is too little space
     * CRUNCH uses the remaining space, but at most its preferred height
     *
     * @param target the target container to be laid out
     *
     * @return height to set for the special component
     */
    private int calculateSpecialComponentHeight(Container target)
    {
        // first determine needed height without specialComponent to get available space
        Insets insets = target.getInsets();
        int nmembers = target.getComponentCount();
        // The sum starts with the insets and outer gaps so that the remainder is the space
        // actually free for the special component.
        int height = insets.top + insets.bottom +
            topGap + bottomGap;
        int visibleComps = 0;

        for (int i = 0; i < nmembers; i++)
        {
            Component m = target.getComponent(i);

            if (m.isVisible())
            {
                // vGap
                if (visibleComps > 0)
                {
                    height += vGap;
                }

                // The special component still counts toward the gaps, because it occupies a slot
                // in the column; only its own height is left out.
                if (m != specialComponent)
                {

                    height += m.getPreferredSize().height;
                }

                visibleComps++;
            }
        }

        // compute remaining height
        int compHeight = target.getHeight() - height;
        // Example: a container height of 200 with 150 used leaves 50. Any negative result is
        // clamped to 0 before crunch or fill is applied.
        if (compHeight < 0) // determine space fitting into
        {
            compHeight = 0;
        }

        // determine component height to set

        if (constraint.equals(CRUNCH_VERTICAL)) // use fitting heigth
        {
            // Example for crunch: 50 free and a preferred height of 80 give 50; 100 free gives 80.
            compHeight = Math.min(compHeight, specialComponent.getPreferredSize().height);
        }
        else
        {
            // if there is not enough space, use minimum height
            int minHeight = specialComponent.getMinimumSize().height;

            if (compHeight < minHeight)
            {
                // Fill never goes below the minimum height even when no space is free, so the
                // components below it may be pushed out of view.
                compHeight = minHeight;
            }
        }
        return compHeight;
    }

}
