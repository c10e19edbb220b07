/*
 * Holds a minimum and a maximum width plus a span count, which defaults to 1. add sums both
 * bounds, while max keeps the larger value of each bound separately.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.table;

public class WidthRequirements
{

    private float minWidth;
    private float maxWidth;
    private int spanCount = 1;

    public WidthRequirements()
    {
    }

    public WidthRequirements(final float minWidth, final float maxWidth)
    {
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    /**
     * Example: (10, 50) combined with (20, 30) gives (20, 50).
     */
    public void max(final WidthRequirements sourceRequirements)
    {
        minWidth = Math.max(minWidth, sourceRequirements.minWidth);
        maxWidth = Math.max(maxWidth, sourceRequirements.maxWidth);
    }

    /**
     * Makes the width fixed, with the minimum and maximum equal.
     */
    public void set(final float value)
    {
        minWidth = value;
        maxWidth = value;
    }

    public void setMaxWidth(final float width)
    {
        maxWidth = width;
    }

    public void add(final float value)
    {
        minWidth += value;
        maxWidth += value;
    }

    public void add(final WidthRequirements widthRequirements)
    {
        minWidth += widthRequirements.getMinWidth();
        maxWidth += widthRequirements.getMaxWidth();
    }

    public float getMinWidth()
    {
        return minWidth;
    }

    public float getMaxWidth()
    {
        return maxWidth;
    }

    public int getSpanning()
    {
        return spanCount;
    }

    public void setSpanning(final int spanCount)
    {
        this.spanCount = spanCount;
    }

}
