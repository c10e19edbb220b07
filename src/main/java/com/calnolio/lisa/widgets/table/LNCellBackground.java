package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.layout.FadingColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.ImageX;

/**
 * Base type for what is painted behind a table cell; the shared constants below are reused by many
 * formats, and Unique, Fading and PatternBackground define equals and hashCode, so equal
 * backgrounds compare equal.
 */
public abstract class LNCellBackground {

    /**
     * Draw the background for this cell by drawing it to a {@link Graphics}
     * instance.
     * <p>
     * Note that the graphics object uses row-, not cell-relative coordinates.
     * 
     * @param g the graphics to draw to (row coordinates)
     * @param cellRect the cell bounds (row coordinates)
     * @param cellX the cell x offset in the row
     * @param rowY the row y offset in the table
     * @param printing true if we're printing, i.e. we favour color over
     *                 performance
     */
    public abstract void paint (Graphics g, Rectangle cellRect, int cellX, int rowY, boolean printing);

    /**
     * The Unique constants pass false for fading, so they always fill with one flat color whether
     * printing or not.
     */
    public static final LNCellBackground UNIQUE_WHITE = new Unique(LookAndFeel.COLOR_BACKGROUND_WHITE, false);

    public static final LNCellBackground UNIQUE_WHITE_DISABLED = new Unique(LookAndFeel.COLOR_BACKGROUND_WHITE_DISABLED, false);
    public static final LNCellBackground UNIQUE_LIGHT_GREY = new Unique(LookAndFeel.COLOR_ROW_FORMAT_BACKGROUND_LIGHT_GREY, false);
    public static final LNCellBackground UNIQUE_GREY = new Unique(LookAndFeel.COLOR_ROW_FORMAT_BACKGROUND_GREY, false);
    public static final LNCellBackground UNIQUE_YELLOW = new Unique(LookAndFeel.COLOR_ROW_FORMAT_BACKGROUND_YELLOW, false);
    public static final LNCellBackground UNIQUE_ORANGE = new Unique(LookAndFeel.COLOR_BACKGROUND_ORANGE, false);
    public static final LNCellBackground UNIQUE_RED = new Unique(LookAndFeel.COLOR_BACKGROUND_RED, false);
    public static final LNCellBackground UNIQUE_GREEN = new Unique(LookAndFeel.COLOR_ROW_FORMAT_BACKGROUND_GREEN, false);
    public static final LNCellBackground UNIQUE_LIGHT_GREEN = new Unique(LookAndFeel.COLOR_BACKGROUND_LIGHT_GREEN, false);
    public static final LNCellBackground UNIQUE_LIGHT_BLUE = new Unique(LookAndFeel.COLOR_ROW_FORMAT_BACKGROUND_LIGHT_BLUE, false);

    public static final LNCellBackground UNIQUE_GREY_BLUE = new Unique(LookAndFeel.COLOR_BACKGROUND_GREY_BLUE, false);
    public static final LNCellBackground UNIQUE_BLUE = new Unique(LookAndFeel.COLOR_ROW_FORMAT_BACKGROUND_BLUE, false);
    public static final LNCellBackground UNIQUE_PURPLE = new Unique(LookAndFeel.COLOR_BACKGROUND_PURPLE, false);

    /**
     * UNIQUE_DATA_1 and UNIQUE_DATA_2 are separate instances that compare equal to
     * UNIQUE_WHITE_DISABLED and UNIQUE_WHITE, because equality goes by color only.
     */
    public static final LNCellBackground UNIQUE_DATA_1 = new Unique(LookAndFeel.COLOR_BACKGROUND_WHITE_DISABLED, false);
    public static final LNCellBackground UNIQUE_DATA_2 = new Unique(LookAndFeel.COLOR_BACKGROUND_WHITE, false);
    /**
     * This is the same instance as UNIQUE_GREEN, not a copy, so both names are identical by
     * reference.
     */
    public static final LNCellBackground UNIQUE_TOTAL_SUM = UNIQUE_GREEN;

    /**
     * Each pattern constant is built when the class loads; if its icon is not square, the
     * constructor throws and class initialization fails.
     */
    public static final LNCellBackground PATTERN_YELLOW = new PatternBackground(ImageX.Image_Pattern_Yellow);
    public static final LNCellBackground PATTERN_GREEN = new PatternBackground(ImageX.Image_Pattern_Green);
    public static final LNCellBackground PATTERN_BLUE = new PatternBackground(ImageX.Image_Pattern_Blue);
    public static final LNCellBackground PATTERN_RED = new PatternBackground(ImageX.Image_Pattern_Red);
    public static final LNCellBackground PATTERN_GRAY = new PatternBackground(ImageX.Image_Pattern_Gray);

    public static final LNCellBackground MENU_TREE_SELECTION = new Unique(LookAndFeel.COLOR_BACKGROUND_GREY_HOVER, false);
    
    /**
     * A background that contains a fading effect between two colors.
     */
    public static class Fading extends LNCellBackground {

        private Color startColor, endColor;
        private FadingColor fadingColor;

        public Fading (Color startColor, Color endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.fadingColor = new FadingColor(startColor, endColor);
        }

        @Override
        public void paint(Graphics g, Rectangle cellRect, int cellX, int rowY, boolean printing) {
            // Unlike Unique, this passes the printing flag on to FadingColor instead of choosing
            // between fade and flat fill itself.
            fadingColor.fillFadingRect(g, cellRect, printing);
        }

        public Color getEndColor() {
            return endColor;
        }

        @Override
        public boolean equals (Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Fading fading = (Fading) o;

            if (!startColor.equals(fading.startColor)) return false;
            if (!endColor.equals(fading.endColor)) return false;

            return true;
        }

        @Override
        public int hashCode () {
            // Only startColor is hashed; this stays consistent with equals, since equal objects
            // share startColor, but fades with the same start color land in the same bucket.
            return startColor.hashCode();
        }
    }

    /**
     * A background that contains a single color and possibly a fading effect.
     */
    public static class Unique extends LNCellBackground {

        private Color color;
        private FadingColor fadingColor;

        public Unique (Color color, boolean fading) {
            this.color = color;
            if (fading) {
                this.fadingColor = new FadingColor(color);
            }
        }

        @Override
        public void paint(Graphics g, Rectangle cellRect, int cellX, int rowY, boolean printing) {
            // The fade is used only on screen and only when it was asked for at construction;
            // printing, or no fade, gives a flat fill with color.
            if (!printing && fadingColor != null) {
                // if we're not printing, we favor speed over perfect color
                fadingColor.fillFadingRect(g, cellRect);
            } else {
                // if we're printing, we take a uniform color
                g.setColor(color);
                g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
            }
        }

        public Color getColor () {
            return color;
        }

        @Override
        public boolean equals (Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Unique unique = (Unique) o;

            // fadingColor is left out, so a fading and a non-fading Unique of the same color are
            // equal and hash alike.
            if (!color.equals(unique.color)) return false;

            return true;
        }

        @Override
        public int hashCode () {
            return color.hashCode();
        }
    }

    /**
     * A background that contains a pattern image
     * <p>
     * The icon which is passed to this background must be square. Else
     * class creation fails.
     */
    private static class PatternBackground extends LNCellBackground {

        private Icon icon;
        private int tileSize;

        /**
         * getIcon() is dereferenced at once, so a null icon fails here with a
         * NullPointerException.
         */
        private PatternBackground(ImageX icon) {
            this.icon = icon.getIcon();
            
            if (this.icon.getIconWidth() != this.icon.getIconHeight()) {
                throw new IllegalArgumentException("Icon ist not square: width = " + this.icon.getIconWidth() + ", height = " + this.icon.getIconHeight());
            }

            // Tiles are stepped by this size on both axes, which is why width and height must
            // match.
            this.tileSize = this.icon.getIconWidth();
        }

        @Override
        public void paint(Graphics g, Rectangle cellRect, int cellX, int rowY, boolean printing) {
            // The old clip is kept so it can be restored after tiling; narrowing to the cell stops
            // partial tiles from bleeding into neighbouring cells.
            Rectangle2D oldclip = g.getClip().getBounds2D();
            g.setClip(cellRect.createIntersection(oldclip));

            // Start at the first tile which is outside of the cell
            // (because we need to account to a cell moved out of the 'big picture')
            // continue as long as the tiles cover the whole 'big picture' below the cell
            for (int curY = -(cellX+rowY)%tileSize; curY < cellRect.y + cellRect.height; curY += tileSize) {

                // likewise for left and right
                for (int curX = cellRect.x;
                     curX < cellRect.x + cellRect.width;
                     curX += tileSize) {
                    // Content-dependent icons get an explicit 32x32 size, which does not depend on
                    // tileSize.
                    if (icon instanceof ContentDependentPaintable) {
                        // pattern tiles are painted with a fixed size of 32 * 32
                        ((ContentDependentPaintable)icon).paintContendDependedIcon(null, g, curX, curY, new Dimension(32, 32));
                    } else {
                        icon.paintIcon(null, g, curX, curY);
                    }
                }
            }

            // Restores the clip as its bounding rectangle, which replaces a non-rectangular clip
            // with its bounds.
            g.setClip(oldclip);
        }

        @Override
        public boolean equals (Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PatternBackground that = (PatternBackground) o;

            // tileSize follows from the icon, so comparing icons already covers it in practice;
            // both go into equals and hashCode together.
            if (tileSize != that.tileSize) return false;
            if (!icon.equals(that.icon)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = icon.hashCode();
            result = 31 * result + tileSize;
            return result;
        }
    }

}
