/*
 * Content painted inside a cell area, with scroll offsets, reporting a preferred size.
 */
package com.calnolio.lisa.widgets.table;

import java.awt.Dimension;
import java.awt.Graphics;

public interface LNCellImage {
    void paint(int top, int left, Graphics g, int width, int height, int hScroll, int vScroll);

    Dimension getPreferredSize(int pixels);
}
