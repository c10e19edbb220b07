/*
 * Metal-based tree delegate that creates a new instance for each tree and exposes the
 * expand-control hit test publicly.
 */
package com.calnolio.lisa.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.TreePath;

public class LNTreeUI extends MetalTreeUI {

    public static ComponentUI createUI(JComponent c) {
        return new LNTreeUI();
    }

    @Override
    public boolean isLocationInExpandControl(TreePath path, int mouseX, int mouseY) {
        // overridden only to make it public
        return super.isLocationInExpandControl(path, mouseX, mouseY);
    }
}
