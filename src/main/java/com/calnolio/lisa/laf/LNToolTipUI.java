/*
 * Swing look-and-feel delegate for tool tips. One shared instance serves every tool tip. It paints
 * through an anti-aliased copy of the graphics context and installs the font stored under the
 * ToolTip.font key.
 */
package com.calnolio.lisa.laf;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

public class LNToolTipUI extends BasicToolTipUI {

    private static final LNToolTipUI sharedInstance = new LNToolTipUI();

    /**
     * Factory method for instantiation of this UI.
     */
    public static ComponentUI createUI(JComponent c) {
        return sharedInstance;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Painting happens on a copy so the anti-aliasing hints stay out of the caller's Graphics,
        // which Swing reuses for other components.
        Graphics g2 = g.create();
        LNSwingUtilities.enableAntiAliasing(g2);
        super.paint(g2, c);
        g2.dispose();
    }

    /**
     * Installs the default properties of the object.
     */
    @Override
    protected void installDefaults(JComponent c) {
        super.installDefaults(c);
        // The cast needs the UIManager entry to be an LNFont; any other type throws
        // ClassCastException when the UI is installed.
        c.setFont(((LNFont) UIManager.get("ToolTip.font")).getAWTFont());
    }
}
