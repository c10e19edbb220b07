/*
 * Thin wrapper around a Graphics2D that passes clipping, scaling, translation, colour and shape
 * drawing on to the wrapped object and also gives direct access to it.
 */
package com.calnolio.lisa.util.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * This class is a wrapper for graphics2D.
 */
public class PrintGraphics2D {

  private Graphics2D graphics;

  public PrintGraphics2D(Graphics2D graphics) {
    this.graphics = graphics;
  }

  /**
   * The copy wraps a new Graphics2D from create(), so its clip and transform changes leave this
   * one untouched; the caller disposes it.
   */
  PrintGraphics2D copy() {
    return new PrintGraphics2D((Graphics2D) graphics.create());
  }

  void dispose() {
    graphics.dispose();
  }

  void setClip(Rectangle2D clip) {
    graphics.setClip(clip);
  }

  Rectangle2D getClip() {
    return graphics.getClip().getBounds2D();
  }

  /**
   * The current clip is first reduced to its bounding rectangle, so the new clip is always a
   * rectangle.
   */
  void intersectClip(float x, float y, float width, float height) {
    Rectangle2D newClip = getClip().createIntersection(new Rectangle2D.Float(x, y, width, height));
    graphics.setClip(newClip);
  }

  void scale(double factor) {
    graphics.scale(factor, factor);
  }

  void translate(double tx, double ty) {
    graphics.translate(tx, ty);
  }

  void setColor(Color color) {
    graphics.setColor(color);
  }

  void fill(Shape shape) {
    graphics.fill(shape);
  }

  void draw(Shape shape) {
    graphics.draw(shape);
  }

  Graphics2D getGraphics() {
    return graphics;
  }
}
