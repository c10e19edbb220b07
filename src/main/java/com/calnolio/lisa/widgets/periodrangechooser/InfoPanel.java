/*
 * Paints the short name of the chooser's selected period as one line of black text over a
 * TRANSPARENT_BACKGROUND fill. Its font is kept as an unscaled LNFont and is installed again,
 * scaled, when the font, the locale or the UI scale context changes. Tooltips get the same scaled
 * font. Usability is read from the owning PeriodRangeChooser.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JToolTip;
import javax.swing.SwingConstants;

/**
 * Shows the name of the current selected period.
 */
public class InfoPanel extends LNPanel implements Usable, Localizable, UIScaleContextAware {


    private PeriodRangeChooser periodRangeChooser;
    private LNFont font = LookAndFeel.FONT_STANDARD;

    public InfoPanel(final PeriodRangeChooser periodRangeChooser) {
        super();
        this.periodRangeChooser = periodRangeChooser;
        // The panel is registered by weak reference, so the locale manager calls localeChanged,
        // which reinstalls the font.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        font.installFont(this);
        // With opaque off, Swing also paints what lies behind the panel before paintComponent
        // fills it.
        this.setOpaque(false);
    }

    /** {@inheritDoc} */
    @Override
    public void setFont(final LNFont font) {
        // This is an identity check: an equal but distinct LNFont still triggers a reinstall.
        if (this.font != font) {
            this.font = font;
            updateFont();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void localeChanged() {
        updateFont();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUsable(final boolean usable) {
        // Consistently ignored.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uiScaleContextChanged(final UIScaleContext ctx) {
        // The superclass handles the new context first, and updateFont then scales with the
        // inherited uiScaleContext.
        super.uiScaleContextChanged(ctx);
        updateFont();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    /**
     * Updates the font of this component from the non-scaled stored {@link LNFont}.
     */
    private void updateFont() {
        // The scaling always starts from the stored unscaled font, not from the component's
        // current font.
        this.font.installScaledFont(this, uiScaleContext);
    }

    @Override
    public JToolTip createToolTip() {
        final JToolTip result = super.createToolTip();
        font.installScaledFont(result, uiScaleContext);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUsable() {
        // Usability follows the chooser, which is why setUsable has no effect.
        return periodRangeChooser.isUsable();
    }

    public PeriodRangeChooser getPeriodRangeChooser() {
        return periodRangeChooser;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        int height = getHeight();
        int width = getWidth();

        g.setColor(LookAndFeel.TRANSPARENT_BACKGROUND);
        g.fillRect(0, 0, width, height);

        final String name = periodRangeChooser.getSelectedPeriod().getShortName();
        int fontHeight = (int) g.getFontMetrics().getLineMetrics(name, g).getHeight();
        // This centres the text vertically. For example, height 20, line height 14 and descent 3
        // give (20-14)/2+14-3 = 14.
        int baseline = (getHeight() - fontHeight) / 2 + fontHeight - g.getFontMetrics().getDescent();
        g.setColor(Color.BLACK);

        // the same rectangle receives the icon and the text bounds
        final Rectangle iconAndText = new Rectangle();
        // The view rectangle starts at x=1, matching the draw position below.
        final Rectangle viewRect = new Rectangle(1, baseline, width, height);

        // No icon is passed, so the single rectangle used for both icon and text bounds only
        // receives the text layout.
        final String clippedText = LNSwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), name, null, SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.LEADING, viewRect, iconAndText, iconAndText, 0);
        // The returned string is drawn at x=1 on the computed baseline, using the panel's UI scale
        // context.
        LNSwingUtilities.drawString((Graphics2D) g, clippedText, 1, baseline, getUIScaleContext());
    }

}
