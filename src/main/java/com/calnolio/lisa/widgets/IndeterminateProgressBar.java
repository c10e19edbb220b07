/*
 * An always-indeterminate, non-opaque progress bar whose font and border follow a UI scale
 * context. The constructor installs the default border and font for the default context.
 * uiScaleContextChanged stores a new context and then reinstalls both, and the setBorder override
 * scales any border through that stored context. The preferred height comes from the font's text
 * height plus a scaled padding.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JProgressBar;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link JProgressBar} which does some LISA styling and is only indeterminate.
 */
public class IndeterminateProgressBar extends JProgressBar implements UIScaleContextAware {
   private final int scaleBase = 1;
   private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
   private Data text = (Data) Text.NIL;
   private LNFont font;

   public IndeterminateProgressBar() {
      super();

      setIndeterminate(true);
      setOpaque(false);
      // This goes through the overridden setBorder, so the default border is scaled with the
      // default context from the field initializer.
      installDefaultBorder(uiScaleContext);
      setUI(new LNIndeterminateProgressBarUI());
      setFont(LookAndFeel.FONT_STANDARD);
   }

   /**
    * Keeps the LNFont rather than a plain Font so updateFont can install a freshly scaled font
    * each time the context changes.
    */
   private void setFont(LNFont font) {
      this.font = font;
      updateFont();
   }

   private void updateFont() {
      font.installScaledFont(this, uiScaleContext);
   }

   @Override
   protected void paintComponent(final Graphics g) {
      LNSwingUtilities.enableAntiAliasing(g);

      g.setColor(LookAndFeel.getUIColor("Panel.background"));
      super.paintComponent(g);
   }

   @Override
   public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
      // The field must be set first, because updateFont and the setBorder override read the stored
      // context rather than a parameter.
      this.uiScaleContext = uiScaleContext;
      updateFont();
      installDefaultBorder(uiScaleContext);
   }

   @Override
   public UIScaleContext getUIScaleContext() {
      return uiScaleContext;
   }

   @Override
   public void setBorder(Border border) {
      Border scaledBorder = ScaleBorderTransformer.transform(border, uiScaleContext);
      super.setBorder(scaledBorder);
   }

   private void installDefaultBorder(UIScaleContext uiScaleContext) {
      setBorder(BorderFactory
            .getDefaultBorderFactory()
            .createCompoundBorder(
                  BorderFactory.getDefaultBorderFactory().createLineBorder(LookAndFeel.COLOR_BORDER_LIGHT_GREY, 1),
                  BorderFactory.getDefaultBorderFactory().createEmptyBorder(3, 2, 3, 2)));
   }

   @Override
   public Dimension getPreferredSize() {
      // "Yg" gives a height covering ascenders and descenders. For example, if scaleValue(1)
      // returns 2, both width and height grow by 1*2*2 = 4 pixels.
      Dimension stringSize = LNSwingUtilities.getStringBounds(getFontMetrics(getFont()), "Yg");
      return new Dimension(super.getPreferredSize().width + scaleBase * uiScaleContext.scaleValue(1) * 2,
            stringSize.height + scaleBase * uiScaleContext.scaleValue(1) * 2);
   }

   /**
    * Sets the progress bar text.
    *
    * @param text text to display in the progress bar
    */
   public void setText(@NotNull Data text) {
      this.text = text;
      // The Data is kept for getText, while the bar shows its display string as formatted at the
      // time of this call.
      super.setString(DisplayDataFormatContextManager.toDisplayString(text));
   }

   /**
    * Gets the progress bar text.
    *
    * @return current text of the progress bar, or {@link Text#NIL} if it hasn't been set yet
    */
   @NotNull
   public Data getText() {
      return text;
   }
}
