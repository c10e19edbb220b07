/*
 * Holds the cell formats for tree-table rows, one for collapsed rows and one for expanded rows,
 * and computes row heights from them. When the leaf format is shared, both roles use the same
 * LNCellFormat object. Each format has its own HeightCalculator, which caches a height and
 * recomputes it after the scale context identifier changes, after the screen font zoom factor is
 * invalidated, or after uiScaleContextChanged is called. The invalid-row formats are fresh clones
 * of the base formats, with a red foreground when highlighting is on.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.Screen;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.GraphicsEnvironment;

import ln.base_binding.InvalidationListener;
import ln.base_binding.ObservableValue;

import org.jetbrains.annotations.NotNull;

public class LNTreeTableRowFormat {

   private final LNCellFormat rowFormat;
   private final LNCellFormat expandedRowFormat;
   private final boolean highlightInvalid;
   
   private final HeightCalculator rowHeightCalculator;
   private final HeightCalculator expandedRowHeightCalculator;
   
   public LNTreeTableRowFormat(boolean shareLeafFormat, boolean highlightInvalid) {
      this(shareLeafFormat, highlightInvalid, false);
   }
   
   public LNTreeTableRowFormat(boolean shareLeafFormat, boolean highlightInvalid, boolean halfHeight) {
      this.rowFormat= new LNCellFormat();
      // When shareLeafFormat is true, both fields point to one LNCellFormat, so a change made
      // through either getter applies to expanded and collapsed rows alike.
      this.expandedRowFormat= shareLeafFormat ? this.rowFormat : new LNCellFormat();
      this.highlightInvalid= highlightInvalid;
      this.rowHeightCalculator= new HeightCalculator(rowFormat, halfHeight);
      this.expandedRowHeightCalculator= new HeightCalculator(expandedRowFormat, halfHeight);
      // The zoom listeners are registered only when a display is available; in a headless
      // environment, font zoom changes never invalidate the cached heights.
      if(!GraphicsEnvironment.isHeadless()) {
         Screen.fontZoomFactor.addInvalidationListener(this.rowHeightCalculator);
         Screen.fontZoomFactor.addInvalidationListener(this.expandedRowHeightCalculator);
      }
   }
   
   public LNCellFormat getRowFormat()  {
      return this.rowFormat;
   }

   public LNCellFormat getExpandedRowFormat()  {
      return this.expandedRowFormat;
   }
   
   /**
    * Returns a new clone on every call, so callers may change it without touching the shared row
    * format; with highlighting on, only the foreground is set to red.
    */
   public LNCellFormat getInvalidRowFormat() {
      
      if(this.highlightInvalid) {
         LNCellFormat invalidFormat= this.rowFormat.cloneFormat();
         invalidFormat.setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
         return invalidFormat;
      } else {
         return this.rowFormat.cloneFormat();
      }
   }

   public LNCellFormat getInvalidExpandedRowFormat() {
      if(this.highlightInvalid) {
         LNCellFormat invalidFormat= this.expandedRowFormat.cloneFormat();
         invalidFormat.setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
         return invalidFormat;
      } else {
         return this.expandedRowFormat.cloneFormat();
      }
   }
   
   /**
    * Delegates to the calculator for the requested state; each calculator caches its own value, so
    * repeated calls with the same context identifier reuse it.
    */
   public int getHeight(boolean expanded, UIScaleContext context) {
      return expanded ? this.expandedRowHeightCalculator.getContentHeight(context) : this.rowHeightCalculator.getContentHeight(context);
   }
   
   /**
    * Caches the computed height of one row format; the cache is cleared by a font zoom
    * invalidation, by a scale-context change callback, or by a different context identifier passed
    * to getContentHeight.
    */
   private static class HeightCalculator implements InvalidationListener, UIScaleContextAware{
      private final LNCellFormat format;
      private final boolean halfHeight;
      /**
       * Read only after cacheValid has been set to true, so this initial value is not returned by
       * getContentHeight.
       */
      private int cachedHeight= -99;
      private boolean cacheValid= false;
      /**
       * Identifier of the scale context that the cached height was computed for.
       */
      private String scaleIdentifier= "";

      private HeightCalculator(LNCellFormat format, boolean halfHeight) {
         this.format= format;
         this.halfHeight= halfHeight;
      }
      
      public int getContentHeight(UIScaleContext context) {
         
         // A context with a different identifier invalidates the height, because both the scaled
         // minimum and the scaled font height depend on the context.
         if(!scaleIdentifier.equals(context.getIdentifier())){
            scaleIdentifier= context.getIdentifier();
            cacheValid= false;
         }
         
         if(!cacheValid) {
            // Content height is the larger of the scaled 16 minimum and the scaled font metrics
            // height plus one, truncated to int; e.g. if scaleValue(16) gives 16 and the scaled
            // font height is 14, the content height is max(16, 15) = 16.
            int contentHeight= (int)Math.max(context.scaleValue(16), context.scaleFontSize(format.getLNFont().getFontMetricsHeight())+1.0F);
            // Half-height rows halve only the content part, using integer division so 17 becomes
            // 8, before the margins are added; e.g. content 16 with top and bottom margins of 2
            // each gives 8 + 4 = 12.
            int totalHeight= (halfHeight ? contentHeight/2 : contentHeight) + format.getTopMarginHeight() + format.getBottomMarginHeight();
            // border index 0 is the top border, 1 the bottom border
            if(format.getBorderStyle(LNCellFormat.TOP_BORDER)!=null) {
               // Border thickness is added as the format returns it, with no scaling applied here.
               totalHeight+= format.getBorderStyle(LNCellFormat.TOP_BORDER).getThickness();
            }
            if(format.getBorderStyle(LNCellFormat.BOTTOM_BORDER)!=null) {
               totalHeight+= format.getBorderStyle(LNCellFormat.BOTTOM_BORDER).getThickness();
            }
            cacheValid= true;
            cachedHeight= totalHeight;
         }
         
         return cachedHeight;
      }
      
      @Override
      public void invalidated(@NotNull ObservableValue candidate) {
         cacheValid= false;
      }
      
      @Override
      public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
         cacheValid= false;
      }

      @Override
      public UIScaleContext getUIScaleContext() {
         return null;
      }
   }
}
