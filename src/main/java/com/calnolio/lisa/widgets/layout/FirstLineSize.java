/*
 * Holds a vertical offset and a height; there are no setters, so both keep their constructed
 * values.
 */
package com.calnolio.lisa.widgets.layout;

public class FirstLineSize {
   private int yOffset;
   private int height;

   public FirstLineSize(int yOffset, int height) {
      this.yOffset = yOffset;
      this.height = height;
   }

   public int getYOffset() {
      return yOffset;
   }

   public int getHeight() {
      return height;
   }
}
