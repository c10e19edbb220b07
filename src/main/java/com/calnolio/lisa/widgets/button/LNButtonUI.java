package com.calnolio.lisa.widgets.button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

/**
 * The UI of {@link com.calnolio.lisa.widgets.LNButton} (UI class ID "LNButtonUI") when the button does
 * not paint itself through its paint handler: the Metal button with anti-aliased text and a focus
 * line below the text, scaled with the button's scale context.
 */
public class LNButtonUI extends MetalButtonUI {

    private static final int FOCUS_THICKNESS = 1;

    public static ComponentUI createUI(JComponent c) {
        // One instance per button, since the scale context is taken from the painted button.
        return new LNButtonUI();
    }

    /**
     * Default until paint has seen a button that carries a scale context, so paintFocus always has
     * a context to scale with.
     */
    private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    @Override
    public void paint(Graphics g, JComponent c) {
        if (c instanceof UIScaleContextAware) {
            // Read again on every paint, because paintFocus runs inside super.paint and must use
            // the context the button has now.
            scaleContext = ((UIScaleContextAware) c).getUIScaleContext();
        }
        LNSwingUtilities.enableAntiAliasing(g);
        super.paint(g, c);
    }

    @Override
    public void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        b.setRolloverEnabled(true);
    }

    /**
     * Paints the focus as a line below the text instead of the Metal focus rectangle.
     */
    @Override
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        // A button with only an icon gets its focus line along the bottom of the icon.
        final Rectangle r = textRect.isEmpty() ? iconRect : textRect;
        final int thickness = scaleContext.scaleValue(FOCUS_THICKNESS);
        g.setColor(getFocusColor());
        // The line is drawn on the bottom rows of the rectangle, so it never reaches beyond the
        // text or icon bounds.
        g.fillRect(r.x, r.y + r.height - thickness, r.width, thickness);
    }

    @Override
    protected Color getFocusColor() {
        return LookAndFeel.COLOR_BACKGROUND_BLUE;
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // Layouts that honour minimum sizes never shrink the button below its preferred size.
        return getPreferredSize(c);
    }
}
