/*
 * Immutable gap sizes with named presets derived from a base of 10. The stored value is unscaled.
 * getPixels converts it through a UIScaleContext, while createEmptyBorder uses it raw.
 */
package com.calnolio.lisa.widgets.layout;

import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import javax.swing.border.Border;

/**
 * A gap of a number of pixels in width or height.
 * 
 */
public class FormGap {

   private static final int DEFAULT_SIZE = 10;

   /**
    * Unscaled presets: -1, 0, 10, 5, 6 (30 / 5) and 20.
    */
   public static final FormGap OVERLAYED_GAP = new FormGap(-1);
   public static final FormGap NO_GAP = new FormGap(0);
   public static final FormGap DEFAULT_GAP = new FormGap(DEFAULT_SIZE);
   public static final FormGap MINOR_GAP = new FormGap(DEFAULT_SIZE / 2);
   public static final FormGap LINE_GAP = new FormGap(DEFAULT_SIZE * 3 / 5);
   public static final FormGap BLOCK_GAP = new FormGap(DEFAULT_SIZE * 2);
   
   /**
    * The double product is truncated to int: 10 * 0.2 gives 2, and BUTTON_GAP gives 8.
    */
   public static final FormGap GAP_BETWEEN_TOOL_BAR_BUTTONS = new FormGap((int) (DEFAULT_SIZE * 0.2));

   public static final FormGap GAP_BETWEEN_COLUMNS = new FormGap(DEFAULT_SIZE * 3);
   public static final FormGap GAP_BETWEEN_ROWS = new FormGap(DEFAULT_SIZE * 3);
   public static final FormGap GAP_BETWEEN_HORIZONTAL_RADIO_BUTTONS = new FormGap(DEFAULT_SIZE * 2);

   public static final FormGap BUTTON_GAP = new FormGap((int) (DEFAULT_SIZE * 0.8));

   public static FormGap createCustomFormGap(int pixels) {
      return new FormGap(pixels);
   }

   private final int pixels;

   /**
    * Instances come only from the presets or createCustomFormGap, which takes any int, including
    * negatives, unchecked.
    */
   private FormGap(int pixels) {
      this.pixels = pixels;
   }

   public Border createEmptyBorder() {
      return createEmptyBorder(true, true, true, true);
   }

   /**
    * Disabled sides get 0; enabled sides get the unscaled pixel value.
    */
   public Border createEmptyBorder(boolean top, boolean left, boolean bottom, boolean right) {
      int t = top ? this.pixels : 0;
      int l = left ? this.pixels : 0;
      int b = bottom ? this.pixels : 0;
      int r = right ? this.pixels : 0;
      return BorderFactory.getDefaultBorderFactory().createEmptyBorder(t, l, b, r);
   }

   public int getPixels(UIScaleContext scaleContext) {
      return scaleContext.scaleValue(pixels);
   }
}
