package com.calnolio.lisa.widgets;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;

/**
 * The panel of the widgets: it follows the UI scale, and its border is scaled with it.
 */
public class LNPanel extends JPanel implements SwingXComponent, UIScaleContextAware {
    /**
     * Still null while JPanel's constructor runs, because field initializers run after it.
     */
    protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    public LNPanel() {
        super();
    }

    public LNPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * @param preferredSize the unscaled preferred size
     */
    public LNPanel(Dimension preferredSize) {
        super();
        setPreferredSize(preferredSize);
    }

    /**
     * Installs the given font, scaled.
     */
    public void setFont(@NotNull LNFont font) {
        // Scaled with the current context. A later change of context does not install the font
        // again here.
        font.installScaledFont(this, uiScaleContext);
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        // Set before the border is set again, so that setBorder transforms the border with the new
        // context.
        this.uiScaleContext = uiScaleContext;
        // the border is set again so that it is scaled with the new context
        setBorder(getBorder());
        changedScale();
    }

    /**
     * Called when the scale changed; lays the panel out and paints it anew.
     */
    protected void changedScale() {
        revalidate();
        repaint();
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void setBorder(Border border) {
        // The look and feel sets a border while JPanel's constructor runs, before the context is set.
        super.setBorder(uiScaleContext == null ? border : ScaleBorderTransformer.transform(border, uiScaleContext));
    }
}
