/*
 * Narrows a Graphics clip to the shape supplied by a component's LNShapedBorder, and lets the
 * caller put the previous clip back after painting. Pass the value returned by
 * setLNShapedBorderClip to restoreClip. A border that is not shaped leaves the clip untouched and
 * yields null.
 */
package com.calnolio.lisa.border;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Area;

import javax.swing.JComponent;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nullable;

public class LNShapedBorderUtil {

    private LNShapedBorderUtil() {
        // hide constructor
    }

    @Nullable
    public static Shape setLNShapedBorderClip(Graphics g, JComponent c) {
        Border border = c.getBorder();
        if (border instanceof LNShapedBorder) {
            Shape oldClip = g.getClip();
            Shape shape = ((LNShapedBorder)border).getClipShape(c);
            Area area = new Area(shape);
            // Intersecting keeps painting inside both regions. Without it, the border shape alone
            // could widen the clip beyond what the caller had set.
            if (oldClip != null) {
                area.intersect(new Area(oldClip));
            }
            g.setClip(area);
            return oldClip;
        } else {
            return null;
        }
    }

    public static void restoreClip(Graphics g, @Nullable Shape oldClip) {
        if (oldClip != null) {
            g.setClip(oldClip);
        }
    }

}
