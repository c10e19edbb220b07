package com.calnolio.lisa.widgets.layout;

import java.awt.Insets;

/**
 * This class contains constraints for components that are laid out using
 * the {@link LNGridBagLayout}.
 *
 */
public class LNGridBagConstraints
{
    /**
     * Column and row indexes count grid cells, not pixels.
     */
    private int x; // left column
    private int y; // top row
    /**
     * width and height span cells, so 2 means the component covers two columns or rows.
     */
    private int width;
    private int height;
    private byte alignment;
    /**
     * This holds the given Insets reference itself, so changing that Insets object later changes
     * these constraints too.
     */
    private Insets insets;

    /**
     * Constructs a new LNGridBagConstraints with the specified parameters.
     *
     *  @param x The left column in which the component will be placed.
     *  @param y The top row in which the component will be placed.
     *  @param width The width of the component, in cells.
     *  @param height The height of the component, in cells.
     *  @param alignment How the component will be aligned.
     *  @param insets The insets for the component display area, which will be
     *            cleared.
     */
    public LNGridBagConstraints(int x, int y, int width, int height,
                                byte alignment, Insets insets)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.alignment = alignment;
        // No argument is checked here, so negative spans or null insets reach the layout
        // unchanged.
        this.insets = insets;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public byte getAlignment()
    {
        return alignment;
    }

    public Insets getInsets()
    {
        return insets;
    }
}
