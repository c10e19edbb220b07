/*
 * Measures and draws a short text in a box laid out left to right as border inset, prefix, text,
 * suffix, border inset. A TextPainterSupport supplies the editor, view, text, colours and flags.
 * The text font comes from the style sheet attributes of that view, while the prefix and suffix
 * always use the standard look-and-feel font. paint fills the size that getDimension returns.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.text.View;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextPainter {
    private static final int BORDER_WIDTH = 1;
    private static final int SPACING = 2;

    private final TextPainterSupport support;
    private final String prefix;
    private final String suffix;
    /**
     * Only getBorderInset reads this field; inside paint, the parameter of the same name shadows
     * it.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    public TextPainter(TextPainterSupport support) {
        this(support, "", "");
    }

    public TextPainter(TextPainterSupport support, @NotNull String prefix, @NotNull String suffix) {
        this.support = support;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public void paint(Graphics g, UIScaleContext uiScaleContext) {
        Font font = getFont();
        Font prefixSuffixFont = LookAndFeel.FONT_STANDARD.getAWTFont();
        FontMetrics fontMetrics = g.getFontMetrics(font);
        FontMetrics prefixSuffixMetrics = g.getFontMetrics(prefixSuffixFont);
        Dimension dimension = getDimension(g);
        int width = dimension.width;
        int height = dimension.height;
        int prefixWidth = prefixSuffixMetrics.stringWidth(prefix);
        int suffixWidth = prefixSuffixMetrics.stringWidth(suffix);

        // Text, prefix and suffix share this baseline, one descent above the bottom.
        int baseline = height - fontMetrics.getDescent();

        int x = getBorderInset() + prefixWidth;

        // A view that lies entirely inside the visible selection gets a full background fill and
        // the selected-text colour.
        if (isSelected()) {
            g.setColor(getSelectionColor());
            g.fillRect(0, 0, width, height);
            g.setColor(getSelectedTextColor());
        } else {
            g.setColor(support.getForeground());
        }
        if (support.hasBorder()) {
            int borderWidth = uiScaleContext.scaleValue(BORDER_WIDTH);
            // The colour is restored so that the text below keeps the foreground or selected
            // colour.
            Color previousColor = g.getColor();
            g.setColor(support.getBorderColor());
            g.fillRect(BORDER_WIDTH, borderWidth, width, borderWidth); // top
            g.fillRect(BORDER_WIDTH, height - borderWidth, width, borderWidth); // bottom
            g.fillRect(BORDER_WIDTH, borderWidth, borderWidth, height - borderWidth); // left
            g.fillRect(width - borderWidth, borderWidth, borderWidth, height - borderWidth); // right
            g.setColor(previousColor);
        }
        g.setFont(font);
        g.drawString(support.getText(), x, baseline);
        if (support.isUnderlined()) {
            // The underline spans just the text: the width minus both insets, the prefix and the
            // suffix; with an inset of 3, a prefix and suffix of 6 each and a 50 pixel text, 68 -
            // 6 - 12 = 50.
            g.fillRect(x, baseline + uiScaleContext.scaleValue(SPACING), width - 2 * getBorderInset() - prefixWidth - suffixWidth, uiScaleContext.scaleValue(BORDER_WIDTH));
        }

        // Prefix and suffix are always black, whatever the selection state.
        g.setColor(Color.BLACK);
        g.setFont(prefixSuffixFont);
        g.drawString(prefix, getBorderInset(), baseline);
        g.drawString(suffix, width - getBorderInset() - suffixWidth, baseline);
    }

    public Dimension getDimension(@Nullable Graphics g) {
        FontMetrics fontMetrics = getFontMetrics(getFont(), g);
        // Height is the text font's line height; the prefix and suffix add only width.
        Dimension dimension = new Dimension(fontMetrics.stringWidth(support.getText()), fontMetrics.getHeight());

        // add border width to left and right of text
        dimension.width += 2 * getBorderInset();

        FontMetrics prefixSuffixFontMetrics = getFontMetrics(LookAndFeel.FONT_STANDARD.getAWTFont(), g);
        dimension.width += prefixSuffixFontMetrics.stringWidth(prefix);
        dimension.width += prefixSuffixFontMetrics.stringWidth(suffix);

        return dimension;
    }

    Font getFont() {
        StyleSheet styleSheet = support.getEditor().getHTMLEditorDocument().getStyleSheet();
        return support.getEditor().getHTMLEditorDocument().getFont(styleSheet.getViewAttributes(support.getView()));
    }

    private Color getSelectionColor() {
        return support.getEditor().getSelectionColor();
    }

    private Color getSelectedTextColor() {
        return support.getEditor().getSelectedTextColor();
    }

    private boolean isSelected() {
        return support.getEditor().getCaret().isSelectionVisible()
                && support.getView().getStartOffset() >= support.getEditor().getSelectionStart()
                && support.getView().getEndOffset() <= support.getEditor().getSelectionEnd();
    }

    private int getBorderInset() {
        // Example at scale 1: 1 + 2 = 3 pixels on each side when bordered, and 0 otherwise.
        return support.hasBorder() ? uiScaleContext.scaleValue(BORDER_WIDTH + SPACING) : 0;
    }

    private FontMetrics getFontMetrics(Font font, @Nullable Graphics g) {
        // Without a Graphics, metrics come from a helper, so sizes can be measured before
        // painting.
        return g == null ? LNSwingUtilities.getFontMetrics(font) : g.getFontMetrics(font);
    }

    /**
     * Callbacks that TextPainter reads on every measure and paint; it caches none of the results.
     */
    public interface TextPainterSupport {
        HTMLEditor getEditor();

        View getView();

        Color getForeground();

        Color getBorderColor();

        String getText();

        boolean hasBorder();

        boolean isUnderlined();
    }

}
