/*
 * Lightweight Swing component that paints one Data value as text, with its font, border and
 * padding sized by a UI scale context. The constructor registers the label with the locale
 * manager. A locale change reinstalls the scaled font and sets the same text again, which
 * revalidates and repaints. A scale change stores the new context and reinstalls the font. Both
 * getPreferredSize and paintComponent format the text through the display-format manager, so
 * measuring and drawing use the same string.
 */
package com.calnolio.lisa.applicationframe.statusbar;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * ScaledTextLabel has the same role as JLabel. But in difference to JLabel it supports UI-Scaling and was reduced to its needs.
 */
class ScaledTextLabel extends JComponent implements SwingXComponent, Localizable, UIScaleContextAware {

    private UIScaleContext scaleContext;
    private LNFont labelFont;
    private Data text;

    ScaledTextLabel() {
        // Starting with Text.NIL means nothing is painted and getPreferredSize measures the sample
        // text until setText is called.
        text = (Data) Text.NIL;
        labelFont = LookAndFeel.FONT_STANDARD;
        scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
        setForeground(Color.black);
        // Installs the unscaled font; the scaled variant is only applied after a locale change, a
        // scale change or setFont with a different font.
        labelFont.installFont(this);
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
    }

    @Override
    public void localeChanged() {
        applyScaledFont();
        setText(text);
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext context) {
        this.scaleContext = context;
        applyScaledFont();
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return this.scaleContext;
    }

    private void applyScaledFont() {
        labelFont.installScaledFont(this, scaleContext);
    }

    @Override
    public JToolTip createToolTip() {
        JToolTip toolTip = super.createToolTip();
        labelFont.installScaledFont(toolTip, scaleContext);
        return toolTip;
    }

    public void setFont(LNFont labelFont) {
        // Passing a font equal to the current one does nothing, so no reinstall happens.
        if (!this.labelFont.equals(labelFont)) {
            this.labelFont = labelFont;
            applyScaledFont();
        }
    }

    @Override
    public void setBorder(Border border) {
        // The border is transformed with the context current at this call; a later
        // uiScaleContextChanged does not touch a border already set.
        super.setBorder(ScaleBorderTransformer.transform(border, scaleContext));
    }

    @Override
    public Dimension getPreferredSize() {
        final String string = !this.text.isNIL() ? DisplayDataFormatContextManager.toDisplayString(this.text) : "Xg"; // sample text to force a minimum size when there is no text

        final Dimension stringBounds = LNSwingUtilities.getStringBounds(getFontMetrics(getFont()), string);
        // Padding is added to the measured text: 6 before scaling in width, 2 in height.
        stringBounds.width += scaleContext.scaleValue(6);
        stringBounds.height += scaleContext.scaleValue(2);
        return stringBounds;
    }

    public @NotNull Data getTextAsData() {
        return text;
    }

    /**
     * Revalidates for a possible size change and repaints so the new text is shown.
     */
    public void setText(@NotNull Data text){
        this.text = text;
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // NIL text paints nothing, but getPreferredSize still reserves room for "Xg".
        if (!this.text.isNIL()) {
            final int x = 3;
            // The baseline sits at three quarters of the height, for example y = 15 for a
            // 20-pixel-high label; x stays 3 and is passed unscaled together with the context.
            final int y = getHeight() * 3 / 4;

            g.setColor(getForeground());
            g.setFont(getFont());
            String textString = DisplayDataFormatContextManager.toDisplayString(this.text);
            LNSwingUtilities.drawString((Graphics2D) g, textString, x, y, scaleContext);
        }
    }
}
