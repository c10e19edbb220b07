/*
 * A UI delegate for LNTextArea. It paints through a reusable LNPaintableGraphics wrapper clipped
 * to the shaped border, and configured painters can draw the background and foreground. An empty,
 * unusable, visible area shows a dash. update sets the wrapper's delegate and the clip, runs the
 * optional painters, calls the standard update and restores the clip.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.border.LNShapedBorderUtil;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Transparency;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Element;

public class LNTextAreaUI extends BasicTextAreaUI {

    /**
     * One wrapper per delegate, reused on each paint. update replaces its delegate every time.
     */
    private final LNPaintableGraphics paintableGraphics = new LNPaintableGraphics();

    public static ComponentUI createUI(JComponent c) {
        return new LNTextAreaUI();
    }

    @Override
    public void update(Graphics g, JComponent c) {
        paintableGraphics.setDelegate((Graphics2D) g);

        //save the current clip
        Shape savedClip = LNShapedBorderUtil.setLNShapedBorderClip(paintableGraphics, c);

        // The background painter fills the full component bounds before the standard painting.
        if (LNPaintableUtil.isLNPaintableWithBackgroundPaintBuilder(c)) {
            LNPaintableUtil.paintBackgroundWithPainter(paintableGraphics, c, 0, 0, c.getWidth(), c.getHeight());
        }

        if (LNPaintableUtil.isLNPaintableWithForegroundPaintBuilder(c)) {
            String text = ((LNTextArea) c).getText();
            Element root = ((LNTextArea) c).getDocument().getDefaultRootElement();
            String longestLine = "";
            // Finds the longest line by character count. Each root element is one line, and its
            // end offset includes the newline, hence the -1. For lines "ab" and "abcd" the result
            // is "abcd".
            for (int i = 0; i < root.getElementCount(); i++) {
                Element line = root.getElement(i);
                String lineText = text.substring(line.getStartOffset(), line.getEndOffset() - 1);
                if (lineText.length() > longestLine.length())
                    longestLine = lineText;
            }
            LNPaintableUtil.configureTextForeground(paintableGraphics, c, longestLine);
        }

        super.update(paintableGraphics, c);

        //restore the old clip
        LNShapedBorderUtil.restoreClip(paintableGraphics, savedClip);
    }

    @Override
    protected void paintSafely(Graphics g) {
        LNSwingUtilities.enableAntiAliasing(g);

        super.paintSafely(g);

        LNTextArea textArea = (LNTextArea) getComponent();
        // The dash is drawn only for a visible, unusable area whose document is empty.
        if(!textArea.isVisible() || textArea.isUsable()) {
            return;
        }

        if(textArea.getDocument() != null && textArea.getDocument().getLength() != 0) {
            return;
        }

        // The dash's line height serves as the baseline y, so the dash sits inside the first text
        // line.
        int y = (int) g.getFontMetrics().getLineMetrics("-", g).getHeight();

        UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
        // Falls back to the default scale context when the component is not scale-aware.
        if(getComponent() instanceof UIScaleContextAware) {
            uiScaleContext = ((UIScaleContextAware) getComponent()).getUIScaleContext();
        }

        LNSwingUtilities.drawString((Graphics2D) g, "-", textArea.getInsets().left, y, uiScaleContext);
    }

    /**
     * Checks whether the background of the component is translucent.
     *
     * @param component the component that we check
     * @return true in case the background is translucent otherwise false
     */
    static boolean isTranslucentBackground(Component component) {
        // A null background counts as not translucent.
        Color backgroundColor = component.getBackground();
        return backgroundColor != null && backgroundColor.getTransparency() == Transparency.TRANSLUCENT;
    }
}
