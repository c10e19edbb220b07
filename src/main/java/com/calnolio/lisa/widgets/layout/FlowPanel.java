package com.calnolio.lisa.widgets.layout;

import com.calnolio.lisa.widgets.LNPanel;

import java.awt.Component;

/**
 * A panel implementation which is based on a LNFlowLayout.
 * 
 */
public class FlowPanel extends LNPanel {

   /**
    * Creates a new panel based on a LNFlowLayout with a gap of <code>xyGap</code> between the specified components.
    * 
    * @param xyGap
    *           the gap
    */
   public FlowPanel(int xyGap, Component comp0, Component comp1) {
      // All convenience constructors funnel into the array form, in the order given.
      this(xyGap, new Component[]{comp0, comp1});
   }

   /**
    * Creates a new panel based on a LNFlowLayout with a gap of <code>xyGap</code> between the specified components.
    * 
    * @param xyGap
    *           the gap
    */
   public FlowPanel(int xyGap, Component comp0, Component comp1, Component comp2) {
      this(xyGap, new Component[]{comp0, comp1, comp2});
   }

   /**
    * Creates a new panel based on a LNFlowLayout with a gap of <code>xyGap</code> between the specified components.
    * 
    * @param xyGap
    *           the gap
    */
   public FlowPanel(int xyGap, Component comp0, Component comp1, Component comp2, Component comp3) {
      this(xyGap, new Component[]{comp0, comp1, comp2, comp3});
   }

   /**
    * Creates a new panel based on a LNFlowLayout with a gap of <code>xyGap</code> between the specified components.
    * 
    * @param xyGap
    *           the gap
    * @param comps
    *           the components which should be layouted
    */
   public FlowPanel(int xyGap, Component[] comps) {
      // Only xyGap is set; the other four layout values are zero.
      super(new LNFlowLayout(xyGap, 0, 0, 0, 0));
      for (int i = 0; i < comps.length; i++) {
         // Components are added in array order, which is the flow order; a null entry would fail
         // in add.
         add(comps[i]);
      }
   }
}
