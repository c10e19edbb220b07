/*
 * Draws a spinning ring of spokes with a caption beneath it, animated by a background thread while
 * the component sits in a displayed hierarchy. layoutSpokes builds the spoke shapes from offset
 * and thickness on each doLayout, and paintComponent rotates the whole ring by step times
 * angleStep, so the animation only needs to advance step. The ancestor listener starts the spinner
 * thread when an ancestor is added and clears spinning when it is removed. stopLatch lets a
 * restart wait for the previous thread to count down before a new one starts. A UI scale context
 * is kept for caption drawing and border scaling.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import lombok.val;

/**
 * Spinning progress indicator with an optional label below the spokes.
 */
public class ProgressIndicator extends JComponent implements SwingXComponent, UIScaleContextAware {

  /**
   * The angle between adjacent spokes in radians: with 16 spokes it is 2π/16, about 0.393 rad or
   * 22.5 degrees.
   */
  private final double angleStep;
  private final String label;
  private final List<Area> segments;
  /**
   * Written on the listener's thread and read by the spinner thread, hence atomic.
   */
  private AtomicBoolean spinning = new AtomicBoolean(false);
  private final AtomicInteger step = new AtomicInteger(0);
  private final int offset;
  private final int thickness;
  private final int spokeCount;
  /**
   * The latch of the most recently started spinner, null before the first start and counted down
   * when that spinner's loop ends.
   */
  private CountDownLatch stopLatch;

  private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();

  public ProgressIndicator(final int offset, final int thickness, final int spokeCount, final String label) {
    this.spokeCount = spokeCount;
    this.thickness = thickness;
    this.offset = offset;
    this.label = label;
    // Double division, so a spokeCount of 0 gives an infinite step and layoutSpokes creates no
    // spokes.
    angleStep = 2 * Math.PI / spokeCount;
    segments = new ArrayList<>(spokeCount);

    this.addAncestorListener(new AncestorListener() {
      public void ancestorAdded(final AncestorEvent event) {
        // wait until a previous spinner thread has finished
        if (stopLatch != null) {
          // After a removal, this waits at most for the old thread's remaining 50 ms sleep; an
          // interrupt skips the wait and starts the new thread anyway.
          try {
            stopLatch.await();
          } catch (InterruptedException ignored) {
          }
        }
        stopLatch = new CountDownLatch(1);
        spinning.set(true);
        new Thread(spinner).start();
      }

      public void ancestorRemoved(final AncestorEvent event) {
        // Only clears the flag; the thread stops at its next loop check, up to 50 ms later.
        spinning.set(false);
      }

      public void ancestorMoved(final AncestorEvent event) {
      }
    });
  }


  public ProgressIndicator(final int offset, final int thickness, final int spokeCount){
    this(offset, thickness, spokeCount, "");
  }

  public ProgressIndicator(){
    this("");
  }

  public ProgressIndicator(final String label){
    // Defaults: offset 16, thickness 4 and 16 spokes.
    this(16,4,16, label);
  }

  public void doLayout() {
    super.doLayout();
    // The spokes are rebuilt around the origin, independent of component size, because painting
    // translates to the centre.
    layoutSpokes(offset, thickness);
  }

  @SuppressWarnings("squid:RedundantThrowsDeclarationCheck")
  private final Runnable spinner = new Runnable() {

    public void run() {
      while (spinning.get()) {
        val currentStep = step.incrementAndGet();
          // Wraps the step: with 16 spokes, 15 increments to 16 and is reset to 0. A paint between
          // the two calls would rotate by a full 2π, which looks the same as 0.
          if (currentStep >= spokeCount) {
            step.set(0);
          }
          repaint();
        try {
          // 50 ms per step is 20 steps per second, so 16 spokes make one full turn in 0.8 s.
          Thread.sleep(50);
        } catch (final InterruptedException e) {
          spinning.set(false);
        }
      }
      // Releases an ancestorAdded call that is waiting to start the next spinner.
      stopLatch.countDown();
    }
  };

  @SuppressWarnings("squid:MaximumInheritanceDepth")
  protected void paintComponent(final Graphics g) {

    // Works on a copy so the translate and rotate below do not leak into the caller's Graphics;
    // the copy is disposed at the end.
    Graphics2D g2 = (Graphics2D) g.create();

    g2.setColor(getBackground());
    g2.fillRect(0,0, getWidth(), getHeight());

    double centerX = getWidth() / 2.0;
    double centerY = getHeight() / 2.0;

    LookAndFeel.FONT_STANDARD.installFont(g2);
    g2.setColor(LookAndFeel.COLOR_CAPTION_LABEL);
    Rectangle2D labelBounds =  g2.getFontMetrics().getStringBounds(label, g2);
    // Subtracting the text bounds' centre from the component centre centres the caption
    // horizontally.
    int fontX = (int)(centerX - labelBounds.getCenterX());

    // The caption sits 40 pixels above the bottom edge, regardless of spoke size.
    LNSwingUtilities.drawString(g2, label, fontX, getHeight()-40, false, -1, scaleContext);

    g2.translate(centerX, centerY);
    // Each tick turns the ring by one spoke spacing, so the shading pattern appears to travel
    // around the circle.
    g2.rotate(step.get() * angleStep);

    for (int i = 0; i < segments.size(); i++) {
      // Integer division shades by index: i=0 gives 96, i=1 gives 160, i=3 gives 192 and i=15
      // gives 216. Later spokes are lighter, which produces the fading trail, and alpha 127 makes
      // them half transparent.
      int color = 224 - 128 / (i + 1);
      g2.setColor(new Color(color, color, color, 127));
      g2.fill(segments.get(i));
    }
    g2.dispose();
  }

  @Override
  public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
    this.scaleContext = uiScaleContext;
    // Passes the new context on to a border that can itself rescale.
    if(getBorder() instanceof UIScaleContextAware){
      ((UIScaleContextAware) getBorder()).uiScaleContextChanged(uiScaleContext);
    }
  }

  @Override
  public UIScaleContext getUIScaleContext() {
    return scaleContext;
  }

  @Override
  public void setBorder(Border border) {
    // The border is wrapped for the scale context current at the time of this call.
    super.setBorder(ScaleBorderTransformer.transform(border, scaleContext));
  }

  private void layoutSpokes(final int offset, final int thickness) {
    segments.clear();
    for (double i = 0d; i < spokeCount; i++) {
      Area area = createSpoke(offset, thickness);
      // The spoke is moved out by offset along x and up by thickness, and is then rotated about
      // the ring centre. Applying the translation first is what places spoke i at angle -i times
      // angleStep on the circle.
      AffineTransform translate = AffineTransform.getTranslateInstance(offset, -thickness);
      AffineTransform rotate = AffineTransform.getRotateInstance(-i * angleStep);
      area.transform(translate);
      area.transform(rotate);
      segments.add(area);
    }
  }

  private Area createSpoke(final int offset, final int thickness) {
    // Rounded bar built from a body rectangle and two end circles. With offset 16 and thickness 4,
    // the body spans x 2..18, the head 0..4 and the tail 16..20, giving a bar 20 wide and 4 high.
    Rectangle2D.Double body = new Rectangle2D.Double(thickness / 2f, 0, offset, thickness);
    Ellipse2D.Double head = new Ellipse2D.Double(0, 0, thickness, thickness);
    Ellipse2D.Double tail = new Ellipse2D.Double(offset, 0, thickness, thickness);
    Area area = new Area(body);
    area.add(new Area(head));
    area.add(new Area(tail));
    return area;
  }
}
