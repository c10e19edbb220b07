package com.calnolio.lisa.widgets.table;

import java.awt.Color;

/**
 * A coloured cell range drawn over the table. Resizing and moving are controlled per instance.
 */
public interface HighLight {

    /**
     * Returns the cellRange of this HighLight.
     * 
     * @return a LNTableCellRange.
     */
    public LNTableCellRange getRange();

    /**
     * Returns the Color of this HighLight.
     * 
     * @return a Color.
     */
    public Color getColor();

    /**
     * Returns the hover Color of this HighLight.
     * 
     * @return a Color.
     */
    public Color getHoverColor();

    /**
     * Returns whether this HighLight can be resized.
     * 
     * @return <code>true</code> if this HighLight can be resized.
     */
    public boolean isResizable();

    /**
     * Returns whether this HighLight can be moved.
     * 
     * @return <code>true</code> if this HighLight can be moved.
     */
    public boolean isMovable();

}
