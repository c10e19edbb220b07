/*
 * Draws up to four edge lines in the dark grey border colour, optionally over a filled background,
 * and keeps its font and those lines in step with the current UI scale. The constructor fixes
 * which edges are drawn, registers for locale changes and installs the font. Later scale changes
 * arrive through uiScaleContextChanged, which stores the new context before refreshing font,
 * layout and painting. paintComponent fills the background only when opaque and then paints the
 * edges. getBorderInsets reports the same scaled widths, so callers can keep content clear of the
 * lines.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.border.Border;

class BorderedComponent extends JComponent implements Localizable, UIScaleContextAware, SwingXComponent {

    /**
     * Unscaled edge thickness. Every use passes it through uiScaleContext.scaleValue, so at a
     * scale that turns 1 into 2, each edge is two pixels thick.
     */
    private final int borderWidth = 1;
    private boolean topBorder;
    private boolean leftBorder;
    private boolean bottomBorder;
    private boolean rightBorder;
    private LNFont font = LookAndFeel.FONT_STANDARD;
    /**
     * Holds the default context until uiScaleContextChanged supplies another. paintBorders,
     * getBorderInsets, setBorder and font installation all read it.
     */
    protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    public BorderedComponent(boolean top, boolean left, boolean bottom, boolean right) {
        // Defaults to a transparent component. The white background is stored but only painted if
        // setOpaque(true) is called later.
        this(top, left, bottom, right, false, Color.white);
    }

    public BorderedComponent(boolean top, boolean left, boolean bottom, boolean right, boolean opaque, Color backgroundColor) {
        this.topBorder = top;
        this.leftBorder = left;
        this.bottomBorder = bottom;
        this.rightBorder = right;

        // Registers for locale changes, which arrive in localeChanged and reinstall the scaled
        // font.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        // Installs the unscaled font at construction. The scaled variant is applied only when
        // setFont, a scale change or a locale change calls installScaledFont.
        font.installFont(this);
        setOpaque(opaque);
        setBackground(backgroundColor);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The background is filled only when opaque, so a transparent instance lets its parent
        // show through under the edge lines.
        if (isOpaque()) {
            int width = getWidth();
            int height = getHeight();
            g.setColor(getBackground());
            g.fillRect(0, 0, width, height);
        }
        paintBorders(g);
    }

    public void setFont(LNFont font) {
        // This is a reference comparison, so passing the same LNFont instance again skips the
        // reinstall.
        if (this.font != font) {
            this.font = font;
            updateFont();
        }
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiContext) {
        // The context is stored first because updateFont and the repaint that follows both read
        // uiScaleContext.
        this.uiScaleContext = uiContext;
        updateFont();
        revalidate();
        repaint();
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void setBorder(Border border) {
        // Each border handed in is converted against the context current at call time.
        // uiScaleContextChanged does not reapply it.
        super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
    }

    private void updateFont() {
        font.installScaledFont(this, uiScaleContext);
    }

    /**
     * Ensures that tool tips can scale
     */
    @Override
    public JToolTip createToolTip() {
        JToolTip tt = super.createToolTip();
        // The tooltip gets the same scaled font as the component, so its text matches the current
        // UI scale.
        font.installScaledFont(tt, uiScaleContext);
        return tt;
    }

    @Override
    public void localeChanged() {
        font.installScaledFont(this, uiScaleContext);
    }

    /**
     * Paints the enabled borders of this component.
     *
     * @param g graphics object
     */
    protected void paintBorders(Graphics g) {
        g.setColor(LookAndFeel.COLOR_BORDER_DARK_GREY);
        // Example: with borderWidth 1 and a scale that yields 2, the top line fills rows 0 and 1,
        // and the bottom line fills rows height-2 and height-1.
        int scaledBorderWidth = uiScaleContext.scaleValue(borderWidth);
        if (topBorder) {
            g.fillRect(0, 0, getWidth(), scaledBorderWidth);
        }
        if (leftBorder) {
            g.fillRect(0, 0, scaledBorderWidth, getHeight());
        }
        if (bottomBorder) {
            g.fillRect(0, getHeight() - scaledBorderWidth, getWidth(), scaledBorderWidth);
        }
        if (rightBorder) {
            g.fillRect(getWidth() - scaledBorderWidth, 0, getWidth() - scaledBorderWidth, getHeight());
        }
    }

    public Insets getBorderInsets() {
        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;
        // Uses the same scaled width as paintBorders, so the insets match the painted lines.
        // Disabled edges report 0.
        int scaledBorderWidth = uiScaleContext.scaleValue(borderWidth);
        if (topBorder) {
            top = scaledBorderWidth;
        }
        if (leftBorder) {
            left = scaledBorderWidth;
        }
        if (bottomBorder) {
            bottom = scaledBorderWidth;
        }
        if (rightBorder) {
            right = scaledBorderWidth;
        }
        return new Insets(top, left, bottom, right);
    }
}
