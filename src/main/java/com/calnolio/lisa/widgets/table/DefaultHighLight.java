package com.calnolio.lisa.widgets.table;

import java.awt.Color;

/** A high light object that has a range and a color.
 */
public class DefaultHighLight implements HighLight
{

    /** The range.
     */
    private LNTableCellRange range;

    /** The color.
     */
    private Color color;

    /** The color to be displayed on hovering the cell. May be null
     */
    private Color hoverColor;

    /** Indicates whether this high light can be resized.
     */
    private boolean resizable;

    /** Indicates whether this high light can be moved.
     */
    private boolean movable;

    /** Creates a new instance of the class.
     * @param range The range to be filled.
     * @param color The color to use with the range.
     */
    public DefaultHighLight(LNTableCellRange range, Color color)
    {
        // The two-argument form is neither resizable nor movable, and hovering shows the same
        // color as the fill.
        this(range, color, false, false);
    }

    /** Creates a new instance of the class.
     * @param range The range to be filled.
     * @param color The color to use with the range.
     * @param resizable Marks this high light as resizable.
     * @param movable Marks this high light as movable.
     */
    public DefaultHighLight(LNTableCellRange range, Color color,
            boolean resizable, boolean movable)
    {
        // The fill color doubles as the hover color, so this form never yields a null hover color.
        this(range, color, color, resizable, movable);
    }

    /** Creates a new instance of the class.
     * @param range The range to be filled.
     * @param color The color to use with the range.
     * @param hoverColor The color to be displayed on hovering the cell.
     * @param resizable Marks this high light as resizable.
     * @param movable Marks this high light as movable.
     */
    public DefaultHighLight(LNTableCellRange range, Color color,
            Color hoverColor, boolean resizable, boolean movable)
    {
        // No argument is checked or copied; the range object is kept by reference, so later
        // changes to it move this high light too.
        this.range = range;
        this.color = color;
        this.hoverColor = hoverColor;
        this.resizable = resizable;
        this.movable = movable;
    }

    /** Returns the cell range to be filled.
     * @return Range to be filled.
     */
    public LNTableCellRange getRange()
    {
        return range;
    }

    /** Returns the color to be filled.
     * @return The color for the range.
     */
    public Color getColor()
    {
        return color;
    }

    /** Returns the color to be displayed on hovering the cell or null.
     * @return The color for hover effect or null.
     */
    public Color getHoverColor()
    {
        return hoverColor;
    }

    /** Indicates whether this high light can be resized.
     * @return true, if this high light can be resized.
     */
    public boolean isResizable()
    {
        return resizable;
    }

    /** Indicates whether this high light can be moved.
     * @return true, if this high light can be moved.
     */
    public boolean isMovable()
    {
        return movable;
    }

    /** Sets the cell range to be filled.
     * @param range Range to be filled.
     */
    public void setRange(LNTableCellRange range)
    {
        // The model's changeHighLight relies on this setter to move a high light in place, keeping
        // its identity.
        this.range = range;
    }

    /** Sets the color.
     * @param color The color to be filled.
     */
    public void setColor(Color color)
    {
        this.color = color;
    }

    /** Sets the color to be displayed on hovering the cell or null.
     * @param hoverColor The color to be displayed on hovering.
     */
    public void setHoverColor(Color hoverColor)
    {
        this.hoverColor = hoverColor;
    }

    /** Sets whether this high light can be resized.
     * @param resizable If true, this high light can be resized.
     */
    public void setResizable(boolean resizable)
    {
        this.resizable = resizable;
    }

    /** Sets whether this high light can be moved.
     * @param movable If true, this high light can be moved.
     */
    public void setMovable(boolean movable)
    {
        this.movable = movable;
    }

    public String toString()
    {
        // Every field is printed, with nulls shown as "null" by the builder.
        StringBuilder buf = new StringBuilder();
        buf.append("DefaultHighLight[");
        buf.append("range=").append(range);
        buf.append(",");
        buf.append("color=").append(color);
        buf.append(",");
        buf.append("hoverColor=").append(hoverColor);
        buf.append(",");
        buf.append("resizable=").append(resizable);
        buf.append(",");
        buf.append("movable=").append(movable);
        buf.append("]");
        return buf.toString();
    }

}
