/*
 * Paints an embedded text object inside a media object view. It acts as the TextPainterSupport for
 * one TextPainter, which does the measuring and drawing. The object supplies the text, border,
 * underline and tooltip, while the colour and font come from the editor's style sheet for the
 * view. Cross references are wrapped in angle brackets.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentTextObject;
import com.calnolio.lisa.doc.embedded.MediaDocumentCrossReference;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.text.html.StyleSheet;

import ln.base_util.StringUtil;

public class TextObjectPainter extends MediaDocumentObjectPainter<AbstractMediaDocumentTextObject> implements TextPainter.TextPainterSupport {
    private final TextPainter textPainter;

    public TextObjectPainter(MediaObjectView mediaObjectView, AbstractMediaDocumentTextObject object) {
        super(mediaObjectView, object);
        // Built once in the constructor, so the prefix and suffix chosen for the object stay
        // fixed.
        this.textPainter = createTextPainter();
    }

    @Override
    public HTMLEditor getEditor() {
        return getView().getEditor();
    }

    @Override
    public Color getForeground() {
        StyleSheet styleSheet = getEditor().getHTMLEditorDocument().getStyleSheet();
        return getEditor().getHTMLEditorDocument().getForeground(styleSheet.getViewAttributes(getView()));
    }

    @Override
    public String getText() {
        String text = getObject().getText(getDocumentSource());
        // Empty text becomes three spaces, so the object still gets some width and stays visible.
        return StringUtil.isEmpty(text) ? "   " : text;
    }

    @Override
    public boolean hasBorder() {
        return getObject().isPaintBorder();
    }

    @Override
    public boolean isUnderlined() {
        return getObject().isUnderlined();
    }

    @Override
    public Color getBorderColor() {
        return Color.GRAY;
    }

    @Override
    String getDescription() {
        return getObject().getToolTip();
    }

    @Override
    void resetPaintHandler() {
        // nothing to reset
    }

    @Override
    float getBaselineRatio(Graphics g, UIScaleContext uiScaleContext) {
        FontMetrics fontMetrics = getFontMetrics();
        float baseline = 0;
        float height = fontMetrics.getHeight();
        float descent = fontMetrics.getDescent();
        if (height > 0) {
            // Share of the line height above the baseline: a height of 20 and a descent of 4 give
            // 0.8, and a zero height returns 0 instead of dividing by zero.
            baseline = (height - descent) / height;
        }
        return baseline;
    }

    @Override
    int measureWidth(Graphics g, boolean selected, UIScaleContext uiScaleContext) {
        // Selection and scale do not change the size; both axes come from the text painter's
        // dimension.
        return textPainter.getDimension(g).width;
    }

    @Override
    int measureHeight(Graphics g, boolean selected, UIScaleContext uiScaleContext) {
        return textPainter.getDimension(g).height;
    }

    @Override
    void paintContent(Graphics g, boolean selected, UIScaleContext uiScaleContext) {
        textPainter.paint(g, uiScaleContext);
    }

    private TextPainter createTextPainter() {
        if (getObject() instanceof MediaDocumentCrossReference) {
            return new TextPainter(this, "<", ">");
        } else {
            return new TextPainter(this);
        }
    }
}
