/*
 * Paints a rectangle solid in fillColor, then has the FadingColor superclass paint its fade over
 * only a leading part of it, sized by fraction. Single-colour constructors fill with that colour;
 * two-colour ones fill with the end colour.
 */
package com.calnolio.lisa.widgets.layout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PartialFadingColor extends FadingColor {

    /**
     * Upper bound in pixels on the faded span, whatever the rectangle's size.
     */
    public static final int max = 100;
    private final Color fillColor;
    private final double fraction;

    public PartialFadingColor(Color fillColor, boolean leftToRight, double fraction) {
        super(fillColor, leftToRight);
        this.fillColor = fillColor;
        this.fraction = fraction;
    }

    public PartialFadingColor(Color colorStart, Color colorEnd, double fraction) {
        super(colorStart, colorEnd);
        this.fillColor = colorEnd;
        this.fraction = fraction;
    }

    public PartialFadingColor(Color colorStart, Color colorEnd, double fraction, boolean leftToRight) {
        super(colorStart, colorEnd, leftToRight);
        this.fillColor = colorEnd;
        this.fraction = fraction;
    }

    public PartialFadingColor(Color fillColor, double fraction) {
        super(fillColor);
        this.fillColor = fillColor;
        this.fraction = fraction;
    }

    @Override
    public void fillFadingRectInverse(Graphics g, Rectangle r, boolean marked) {
        g.setColor(fillColor);
        g.fillRect(r.x, r.y, r.width, r.height);
        super.fillFadingRectInverse(g, limitToFraction(r), marked);
    }

    @Override
    public void fillFadingRect(Graphics g, Rectangle r, boolean marked) {
        g.setColor(fillColor);
        g.fillRect(r.x, r.y, r.width, r.height);
        super.fillFadingRect(g, limitToFraction(r), marked);
    }

    /**
     * Keeps x and y. When left to right, the width becomes width times fraction, truncated and
     * capped at max; otherwise the height is scaled the same way. Width 300 at 0.5 gives 150,
     * capped to 100; width 120 gives 60.
     */
    private Rectangle limitToFraction(Rectangle r) {
        Rectangle resultRect = new Rectangle(r);
        if (isLeftToRight()) {
            resultRect.setBounds(r.x, r.y, Math.min((int)(r.getWidth()*fraction), max), r.height);
        } else {
            resultRect.setBounds(r.x, r.y, r.width, Math.min((int)(r.getHeight()*fraction), max));
        }
        return resultRect;
    }
}
