/*
 * Draws a fixed separator of two one-pixel lines in the separator foreground color and prints it
 * the same way. Its preferred size is two pixels thick with zero length, leaving the length to the
 * layout. paintComponent centers the pair of lines in whatever size it is given. The printing
 * methods report no page breaks and no repeated areas, and print simply paints onto the print
 * graphics.
 */
package com.calnolio.lisa.widgets.seperators;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.borders.DebugColorHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JSeparator;

public class LNSeparator extends JSeparator implements PrintableComponent {

  private LNSeparator() {
    super();
    this.setBackground(LookAndFeel.SEPARATOR_COLOR_BACKGROUND);
  }

  private LNSeparator(int orientation) {
    super(orientation);
    this.setBackground(LookAndFeel.SEPARATOR_COLOR_BACKGROUND);
  }

  /**
   * Package-private factories used by SeparatorFactory when the scaling toggle is off.
   */
  static JSeparator create() {
    return new LNSeparator();
  }

  static LNSeparator create(int orientation) {
    return new LNSeparator(orientation);
  }

  public static String getClassName() {
    // This string is what SeparatorFactory compares against to pick this class.
    return "LNSeparator";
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
      return new Dimension(2, 0);
    } else {
      return new Dimension(0, 2);
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    final Dimension size = this.getSize();
    g.setColor(
        DebugColorHelper.getColor(LookAndFeel.SEPARATOR_COLOR_FOREGROUND, Color.GREEN));
    if (getOrientation() == JSeparator.VERTICAL) {
      // draw two lines one pixel width and center them
      int xOffest = ((size.width - 2) / 2) + 1;
      // For a width of 10, xOffest is (8 / 2) + 1 = 5, so columns 5 and 6 are filled.
      g.fillRect(xOffest, 0, 1, size.height);
      g.fillRect(xOffest + 1, 0, 1, size.height);
      return;
    }
    // draw two lines one pixel width and center them
    int yOffest = ((size.height - 2) / 2) + 1;
    // For a height of 6, yOffest is (4 / 2) + 1 = 3, so rows 3 and 4 are filled.
    g.fillRect(0, yOffest, size.width, 1);
    g.fillRect(0, yOffest + 1, size.width, 1);
  }
}
