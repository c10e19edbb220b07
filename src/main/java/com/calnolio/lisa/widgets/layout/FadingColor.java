package com.calnolio.lisa.widgets.layout;

import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;

public class FadingColor {

   /**
    * Two stops: the first color at the start edge and the second at the end edge.
    */
   private static final float[] GRADIENT_FRACTIONS = new float[]{0.f, 1.f};
   private final GradientFill forwardFading;
   private final GradientFill inverseFading;

   /**
    * Note the argument order: the end color comes first and ends up as colors[0].
    */
   public FadingColor(Color endColor, Color startColor) {
      this(endColor, startColor, false);
   }

   public FadingColor(Color color) {
      this(color, false);
   }

   public FadingColor(Color color, boolean leftToRight) {
      // Produces a gradient from a 10% brighter color to a 10% darker one.
      this(LNSwingUtilities.brighter(color, 0.1), LNSwingUtilities.darker(color, 0.1), leftToRight);
   }

   public FadingColor(Color fromRGB, Color toRGB, boolean leftToRight) {
      this.forwardFading = new GradientFill(fromRGB, toRGB, leftToRight);
      // The inverse fill holds its own GradientFill, so the two paint caches never evict each
      // other.
      this.inverseFading = new GradientFill(toRGB, fromRGB, leftToRight);
   }

   /**
    * Draws a fading rectangle with the colors inverted.
    * 
    * @param g
    *           the graphics to draw on
    * @param bounds
    *           the rectangles bounding box
    */
   public void fillFadingRectInverse(Graphics g, Rectangle bounds) {
      fillFadingRectInverse(g, bounds, false);
   }

   public void fillFadingRectInverse(Graphics g, Rectangle bounds, boolean gradientAsStartColor) {
      this.inverseFading.fillGradient((Graphics2D) g, bounds, gradientAsStartColor);
   }

   /**
    * Draws a fading rectangle.
    * 
    * @param g
    *           the graphics to draw on
    * @param bounds
    *           the rectangles bounding box
    */
   public void fillFadingRect(Graphics g, Rectangle bounds) {
      fillFadingRect(g, bounds, false);
   }

   public void fillFadingRect(Graphics g, Rectangle bounds, boolean gradientAsStartColor) {
      this.forwardFading.fillGradient((Graphics2D) g, bounds, gradientAsStartColor);
   }

   /**
    * Gets this fading's start color
    * 
    * @return this fading's start color
    */
   public Color getStartColor() {
      return forwardFading.colors[0];
   }

   /**
    * Gets this fading's end color
    * 
    * @return this fading's end color
    */
   public Color getEndColor() {
      return forwardFading.colors[1];
   }

   /**
    * The direction is shared by the forward and inverse fills.
    */
   protected boolean isLeftToRight() {
      return this.forwardFading.leftToRight;
   }

   /**
    * Caches the last paint for the last rectangle; not meant for concurrent use.
    */
   private static class GradientFill {

      private final Color[] colors;
      private final boolean leftToRight;
      private Rectangle cachedRect;
      private Paint cachedPaint;

      private GradientFill(Color forwardFadingStartColor, Color forwardFadingEndColor, boolean leftToRight) {
         this.colors = new Color[]{forwardFadingStartColor, forwardFadingEndColor};
         this.leftToRight = leftToRight;
      }

      /**
       * Draws a fading rectangle.
       * 
       * @param g
       *           the graphics to draw on
       * @param rect
       *           the rectangles bounding box
       * @param fillWithStartColor
       *           whether to fill with the plain start color instead of the gradient
       */
      private void fillGradient(Graphics2D g, Rectangle rect, boolean fillWithStartColor) {
         // Empty rectangles along the gradient axis are skipped; a zero-length gradient would have
         // equal start and end points.
         if (leftToRight && rect.width > 0 || !leftToRight && rect.height > 0) {
            g.setPaint(createPaint(rect, fillWithStartColor));
            g.fillRect(rect.x, rect.y, rect.width, rect.height);
         }
      }

      
      private Paint createPaint(Rectangle rect, boolean fillWithStartColor) {
         // A plain start-color fill bypasses the cache and leaves it unchanged.
         if (fillWithStartColor) {
            return this.colors[0];
         }
         // The cache compares rectangles by value, and it stores a copy of the caller's Rectangle,
         // so changing that rectangle afterwards does not affect the cache.
         if (rect.equals(this.cachedRect)) {
            return this.cachedPaint;
         }

         if (leftToRight) {
            this.cachedPaint = new LinearGradientPaint(rect.x, rect.y, rect.x + rect.width, rect.y, GRADIENT_FRACTIONS, this.colors);
         } else {
            this.cachedPaint = new LinearGradientPaint(rect.x, rect.y, rect.x, rect.y + rect.height, GRADIENT_FRACTIONS, this.colors);
         }
         this.cachedRect = new Rectangle(rect);
         return this.cachedPaint;
      }
   }

}
