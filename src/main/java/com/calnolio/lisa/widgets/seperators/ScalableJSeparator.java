/*
 * Provides a separator whose thickness follows the current UI scale context and which fills its
 * whole bounds with the separator foreground color. The unscaled thickness is 1 in either
 * orientation. getPreferredSize scales it through the stored context and leaves the length at zero
 * for the layout to decide. The context starts as the service default and is replaced whenever
 * uiScaleContextChanged is called. Printing paints the same fill onto the print graphics and
 * reports no page breaks or repeated areas.
 */
package com.calnolio.lisa.widgets.seperators;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.borders.DebugColorHelper;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import javax.swing.JSeparator;

public class ScalableJSeparator extends JSeparator
    implements PrintableComponent, UIScaleContextAware {

  /**
   * Unscaled thickness for the vertical and the horizontal orientation; neither value is
   * reassigned anywhere in this class.
   */
  private int verticalSize = 1;
  private int horizontalSize = 1;
  private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

  private ScalableJSeparator() {
    super();
  }

  private ScalableJSeparator(int orientation) {
    super(orientation);
  }

  public static String getClassName() {
    // This string is the key SeparatorFactory switches on to choose this class.
    return "ScalableJSeparator";
  }

  public static ScalableJSeparator create() {
    return new ScalableJSeparator();
  }

  public static ScalableJSeparator create(int orientation) {
    return new ScalableJSeparator(orientation);
  }

  @Override
  public Dimension getPrintSize() {
    return getPreferredSize();
  }

  @Override
  public void preparePrinting() {
    // nothing to prepare
  }

  @Override
  public void print(PrintContext printContext) {
    paintComponent(printContext.getGraphics());
  }

  @Override
  public int[] getPreferredVerticalPageBreaks() {
    return new int[0];
  }

  @Override
  public int[] getPreferredHorizontalPageBreaks() {
    return new int[0];
  }

  @Override
  public int getHorizontalRepeatingWidth() {
    return 0;
  }

  @Override
  public int getVerticalRepeatingHeight() {
    return 0;
  }

  @Override
  public Dimension getPreferredSize() {
    if (getOrientation() == JSeparator.VERTICAL) {
      // Only the thickness is scaled, using whichever context is stored at the time of the call.
      return new Dimension(uiScaleContext.scaleValue(verticalSize), 0);
    } else {
      return new Dimension(0, uiScaleContext.scaleValue(horizontalSize));
    }
  }

  @Override
  public void paintComponent(Graphics graphics) {
    // Graphics that are not a Graphics2D are left unpainted, because the fill goes through a
    // Path2D.
    if (!(graphics instanceof Graphics2D)) {
      return;
    }

    graphics.setColor(
        DebugColorHelper.getColor(LookAndFeel.SEPARATOR_COLOR_FOREGROUND, Color.RED));
    // Both branches fill the full component rectangle, so the drawn thickness equals whatever size
    // the layout assigned.
    if (getOrientation() == JSeparator.VERTICAL) {
      Graphics2D g = (Graphics2D) graphics;
      Path2D path2D = new Path2D.Float(Path2D.WIND_EVEN_ODD);
      path2D.append(new Rectangle(0, 0, getSize().width, getSize().height), false);
      g.fill(path2D);
    }
    if (getOrientation() == JSeparator.HORIZONTAL) {
      Graphics2D g = (Graphics2D) graphics;
      Path2D path2D = new Path2D.Float(Path2D.WIND_EVEN_ODD);
      path2D.append(new Rectangle(0, 0, getSize().width, getSize().height), false);
      g.fill(path2D);
    }
  }

  @Override
  public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
    // Only stores the context; the new thickness takes effect on the next getPreferredSize call.
    this.uiScaleContext = uiScaleContext;
  }

  @Override
  public UIScaleContext getUIScaleContext() {
    return uiScaleContext;
  }
}
