package com.calnolio.lisa.widgets;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Paints into the given bounds of a component.
 */
public interface Painter {
        /**
         * x, y, w and h give the area within c to paint into.
         */
        public void paint(Graphics g, Component c, int x, int y, int w, int h);
}
