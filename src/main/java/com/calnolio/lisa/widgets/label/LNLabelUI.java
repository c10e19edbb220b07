/*
 * Swing label delegate that keeps the Metal label's layout and painting flow but replaces how
 * enabled and disabled text is drawn. Both text painters follow the same steps. They pick a
 * foreground, read the "underlined" client property and choose a scale context, then pass
 * everything to LNSwingUtilities.drawString on a Graphics2D.
 */
package com.calnolio.lisa.widgets.label;

import com.calnolio.lisa.widgets.LNPaintableUtil;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLabelUI;

/**
 * UI delegate for <code>LNLabel</code>s.
 * 
 */
public class LNLabelUI extends MetalLabelUI {

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.plaf.metal.MetalLabelUI#createUI(javax.swing.JComponent)
    */
   public static ComponentUI createUI(JComponent c) {
      // The class has no fields, so a fresh instance per call carries no per-label state.
      return new LNLabelUI();
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.plaf.basic.BasicLabelUI#update(java.awt.Graphics, javax.swing.JComponent)
    */
   @Override
   public void update(Graphics g, JComponent c) {
      // Delegates unchanged, so background filling and the call into paint stay as in the
      // superclass.
      super.update(g, c);
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.plaf.metal.MetalLabelUI#paintEnabledText(javax.swing.JLabel, java.awt.Graphics, java.lang.String, int, int)
    */
   @Override
   protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
      // JLabel reports -1 when no mnemonic is displayed; the index is passed on to drawString.
      int mnemIndex = l.getDisplayedMnemonicIndex();
      if (LNPaintableUtil.isLNPaintableWithForegroundPaintBuilder(l)) {
         // The paint is configured from the label's full text, not from s, which may be the
         // clipped string actually drawn.
         LNPaintableUtil.configureTextForeground((Graphics2D) g, l, l.getText());
      } else {
         g.setColor(l.getForeground());
      }

      // When set, the property must hold a Boolean; when absent, the text is not underlined.
      Boolean hyperlinkProperty = (Boolean) l.getClientProperty("underlined");
      boolean underlined = hyperlinkProperty != null && hyperlinkProperty.booleanValue();
      // A label implementing UIScaleContextAware overrides the default context, so its own scaling
      // wins.
      UIScaleContext context = UIScalingManagerService.getDefaultUIScaleContext();
      if (l instanceof UIScaleContextAware) {
         context = ((UIScaleContextAware) l).getUIScaleContext();
      }
      LNSwingUtilities.drawString((Graphics2D) g, s, textX, textY, underlined, mnemIndex, context);
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.plaf.metal.MetalLabelUI#paintDisabledText(javax.swing.JLabel, java.awt.Graphics, java.lang.String, int, int)
    */
   @Override
   protected void paintDisabledText(JLabel l, Graphics g, String s, int textX, int textY) {
      int mnemIndex = l.getDisplayedMnemonicIndex();
      if (LNPaintableUtil.isLNPaintableWithForegroundPaintBuilder(l)) {
         LNPaintableUtil.configureTextForeground((Graphics2D) g, l, l.getText());
      } else {
         // Only this fallback differs from paintEnabledText; the paint-builder branch is identical
         // in both states.
         g.setColor(UIManager.getColor("Label.disabledForeground"));
      }

      Boolean hyperlinkProperty = (Boolean) l.getClientProperty("underlined");
      boolean underlined = hyperlinkProperty != null && hyperlinkProperty.booleanValue();
      UIScaleContext context = UIScalingManagerService.getDefaultUIScaleContext();
      if (l instanceof UIScaleContextAware) {
         context = ((UIScaleContextAware) l).getUIScaleContext();
      }
      LNSwingUtilities.drawString((Graphics2D) g, s, textX, textY, underlined, mnemIndex, context);
   }
}
