package com.calnolio.lisa.widgets;

import com.calnolio.lisa.widgets.util.AbstractDelegateGraphics2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import org.jetbrains.annotations.Nullable;

/**
 * The graphics a look and feel delegate paints an {@link LNPaintableComponent} with: once a foreground paint is
 * fixed, the colors the delegate sets are left out, so that text and lines are drawn with that paint.
 */
public class LNPaintableGraphics extends AbstractDelegateGraphics2D<Graphics2D> {
    /**
     * Null while no paint is fixed. While it is set, setColor and setPaint on this graphics do
     * nothing.
     */
    private @Nullable Paint fixedPaint;

    public LNPaintableGraphics() {
        // There is no delegate until setDelegate is called.
        super(null);
    }

    /**
     * Paints on the given graphics from now on, with no paint fixed.
     */
    public void setDelegate(Graphics2D delegate) {
        this.delegate = delegate;
        this.fixedPaint = null;
    }

    /**
     * Paints with the given paint until the next {@link #setDelegate}, whatever color is set.
     */
    public void fixPaint(Paint paint) {
        // Goes to the delegate directly, because this class's own setPaint ignores paints once one
        // is fixed, for example on a second call.
        delegate.setPaint(paint);
        this.fixedPaint = paint;
    }

    @Override
    public void setColor(Color color) {
        if (fixedPaint == null) {
            delegate.setColor(color);
        }
    }

    @Override
    public void setPaint(Paint paint) {
        if (fixedPaint == null) {
            delegate.setPaint(paint);
        }
    }

    @Override
    public Graphics create() {
        LNPaintableGraphics copy = new LNPaintableGraphics();
        copy.setDelegate((Graphics2D) delegate.create());
        // Set after setDelegate, which clears it, so that graphics created from this one also
        // ignore the delegate's colors.
        copy.fixedPaint = fixedPaint;
        return copy;
    }
}
