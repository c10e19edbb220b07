/*
 * Draws a paragraph in the editor and adds two kinds of marker: a collapse icon with a chapter
 * number beside headlines, and a dashed, labelled line above or below paragraphs with manual page
 * breaks. The space for these is reserved through the left, top and bottom insets. The inset
 * getters compute a cached layout state on first use, and replace and preferenceChanged clear it
 * so the next query recomputes it. paint draws the markers inside the reserved space, and
 * isClickInExpansionControl tests clicks against the same icon area.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.editor.EditorConstants;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.text.Element;
import javax.swing.text.FlowView;
import javax.swing.text.GlyphView;
import javax.swing.text.LabelView;
import javax.swing.text.View;

import jvm.ui_svg.resources.ContentDependentPaintable;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_util.ArrayUtil;

import org.jetbrains.annotations.Nullable;

public class ParagraphView extends javax.swing.text.html.ParagraphView implements EditorConstants {
    private static final Font standardFont = LookAndFeel.FONT_STANDARD.getAWTFont();
    private static final Color pageBreakColor = LookAndFeel.COLOR_FOREGROUND_RED;
    private static final int BORDER_GAP = 5;
    private static final int TEXT_GAP = 10;
    private static final int ICON_SIZE = 16;
    private static final Icon expandedIcon = (Icon) UIManager.get("Tree.expandedIcon");
    private static final Icon collapsedIcon = (Icon) UIManager.get("Tree.collapsedIcon");

    private HTMLEditor editor;
    /**
     * False until updateLayoutState has run; each inset getter checks it first.
     */
    private boolean layoutComputed = false;
    /**
     * Pixel width of the chapter number; zero means no expansion control is drawn, reserved or
     * hit-tested.
     */
    private int expansionIndent;
    private int textAscent;
    private int textDescent;
    private String numberText;
    private Font labelFont;
    private Color labelColor;
    private boolean pageBreakBefore = false;
    private boolean pageBreakAfter = false;
    private int pageBreakTextHeight;
    private String pageBreakText;

    ParagraphView(HTMLEditor editor, Element element) {
        super(element);
        this.editor = editor;
        // Replaces the inherited flow strategy so that row fragments are created by
        // GlyphFlowStrategy.
        strategy = new GlyphFlowStrategy();
    }

    @Override
    public void replace(int offset, int length, View[] views) {
        super.replace(offset, length, views);
        // Children changed, so the chapter number and page-break state may be stale.
        resetLayoutState();
    }

    @Override
    public void preferenceChanged(View child, boolean width, boolean height) {
        super.preferenceChanged(child, width, height);
        // Clears the cache after the superclass has propagated the change, so the insets are
        // recomputed at the next layout.
        resetLayoutState();
    }

    @Override
    public void paint(Graphics g, Shape shape) {
        // Markers are drawn after the content, in the inset space the getters reserved.
        super.paint(g, shape);
        UIScaleContext uiScaleContext = editor.getUIScaleContext();

        if (hasExpansionControl()) {
            Rectangle pR = shape.getBounds();
            // Starts at the inherited left inset, which leaves out the space this class adds for
            // the icon and the number.
            int x = pR.x + super.getLeftInset();
            int y = pR.y + getTopInset();

            Icon icon = isParentCollapsed() ? collapsedIcon : expandedIcon;
            int size = uiScaleContext.scaleValue(ICON_SIZE);
            Rectangle iconBounds = getExpansionIconBounds(x, y);
            if (icon instanceof ContentDependentPaintable) {
                Dimension dim = new Dimension(size, size);
                ((ContentDependentPaintable) icon).paintContendDependedIcon(getContainer(), g, iconBounds.x, iconBounds.y, dim);
            } else {
                icon.paintIcon(getContainer(), g, iconBounds.x, iconBounds.y);
            }
            g.setColor(labelColor);
            g.setFont(labelFont);
            // The number follows the icon slot, on a baseline taken from its measured ascent.
            g.drawString(numberText, x + size, y + textAscent);
        }
        if (pageBreakBefore || pageBreakAfter) {
            int textGap = uiScaleContext.scaleValue(TEXT_GAP);
            g.setColor(pageBreakColor);
            Stroke stroke = ((Graphics2D) g).getStroke();

            Rectangle bounds = shape.getBounds();
            float fontSize = uiScaleContext.scaleFontSize(standardFont.getSize());
            g.setFont(standardFont.deriveFont(fontSize));
            int fontHeight = g.getFont().getSize();
            int stringWidth = g.getFontMetrics(g.getFont()).stringWidth(pageBreakText);
            int borderGap = uiScaleContext.scaleValue(BORDER_GAP);
            int x1 = bounds.x;
            int x2 = bounds.x + textGap;
            // Example at scale 1 with bounds.x 0 and a 100 pixel label: x2 is 10, the label starts
            // at 15 and the second line starts at 10 + 5 + 100 + 5 + 1 = 121.
            int x3 = x2 + borderGap + stringWidth + borderGap + 1;
            int x4 = bounds.x + bounds.width;

            if (pageBreakBefore) {
                ((Graphics2D) g).setStroke(new BasicStroke(uiScaleContext.scaleValue(1), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{2}, .5f));
                // The line lies inside the extra top inset, and the label's baseline sits half a
                // font height below it.
                int y = bounds.y + fontHeight / 2 + borderGap;
                g.drawLine(x1, y, x2, y);
                g.drawString(pageBreakText, x2 + borderGap, y + fontHeight / 2);
                g.drawLine(x3, y, x4, y);
                ((Graphics2D) g).setStroke(stroke);
            }
            if (pageBreakAfter) {
                ((Graphics2D) g).setStroke(new BasicStroke(uiScaleContext.scaleValue(1), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{2}, .5f));
                // Mirrors the top marker, measured upward from the bottom edge into the bottom
                // inset.
                int y = bounds.y + bounds.height - fontHeight / 2 - BORDER_GAP;
                g.drawLine(x1, y, x2, y);
                g.drawString(pageBreakText, x2 + borderGap, y + fontHeight / 2);
                g.drawLine(x3, y, x4, y);
                ((Graphics2D) g).setStroke(stroke);
            }
        }
    }

    public boolean isClickInExpansionControl(int x, int y) {
        if (expansionIndent > 0) {
            UIScaleContext uiScaleContext = editor.getUIScaleContext();
            int size = uiScaleContext.scaleValue(ICON_SIZE);
            // Coordinates are relative to the paragraph's own origin, not to the allocation passed
            // to paint; the hit area is the icon-sized square at the inherited left inset and the
            // full top inset.
            Rectangle iconBounds = new Rectangle(super.getLeftInset(), getTopInset(), size, size);
            return iconBounds.contains(x, y);
        }
        return false;
    }

    @Override
    protected short getLeftInset() {
        if (!layoutComputed) {
            updateLayoutState();
        }
        short inset = super.getLeftInset();
        if (expansionIndent > 0) {
            // Reserves the icon slot, the number width and a gap; at scale 1, for example, a 20
            // pixel number adds 16 + 20 + 5 = 41.
            inset += editor.getUIScaleContext().scaleValue(ICON_SIZE) + expansionIndent + BORDER_GAP;
        }
        return inset;
    }

    @Override
    protected short getTopInset() {
        if (!layoutComputed) {
            updateLayoutState();
        }
        short inset = super.getTopInset();
        if (pageBreakBefore) {
            // Room for the marker: a gap on each side of the label's height.
            inset += 2 * editor.getUIScaleContext().scaleValue(BORDER_GAP) + pageBreakTextHeight;
        }
        return inset;
    }

    @Override
    protected short getBottomInset() {
        if (!layoutComputed) {
            updateLayoutState();
        }
        short inset = super.getBottomInset();
        if (pageBreakAfter) {
            inset += 2 * editor.getUIScaleContext().scaleValue(BORDER_GAP) + pageBreakTextHeight;
        }
        return inset;
    }

    // Rejects bad positions caused by a bug in JDK 1.6.
    @Override
    protected int getViewIndexAtPosition(int pos) {
        if (pos < -1000) {
            throw new RuntimeException("bad position due to bug in JDK 1.6");
        }
        return super.getViewIndexAtPosition(pos);
    }

    private Rectangle getExpansionIconBounds(int x, int y) {
        UIScaleContext uiScaleContext = editor.getUIScaleContext();
        int w = uiScaleContext.scaleValue(collapsedIcon.getIconWidth());
        int h = uiScaleContext.scaleValue(collapsedIcon.getIconHeight());
        // Centres the icon within the icon slot and within the number's text height, one pixel
        // lower; at scale 1, for example, a 9 pixel wide icon is offset by (16 - 9) / 2 = 3.
        int posX = x + (uiScaleContext.scaleValue(ICON_SIZE) - w) / 2;
        int posY = y + 1 + (textAscent + textDescent - h) / 2;
        return new Rectangle(posX, posY, w, h);
    }

    private void updateLayoutState() {
        // Set first, so that the early returns below still leave the result cached until the next
        // reset.
        layoutComputed = true;
        HTMLEditorDocument.HTMLBlockElement paragraphElement = (HTMLEditorDocument.HTMLBlockElement) getElement();

        // Page-break markers appear only while the editor is editable.
        boolean hasPageBreakBefore = editor.isEditable() && paragraphElement.isPageBreakBefore();
        boolean hasPageBreakAfter = editor.isEditable() && paragraphElement.isPageBreakAfter();
        pageBreakBefore = hasPageBreakBefore;
        pageBreakAfter = hasPageBreakAfter;

        if (pageBreakBefore || pageBreakAfter) {
            pageBreakText = DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Manueller Seitenumbruch im PDF-Dokument"));
            pageBreakTextHeight = LNSwingUtilities.getStringBounds(getContainer().getFontMetrics(standardFont), pageBreakText).height;
        }

        // Only headlines that have child views get a number and an expansion control.
        if (!paragraphElement.isHeadline() || getViewCount() == 0) {
            return;
        }
        // The first child is taken as the first row; its first LabelView supplies the font and
        // colour of the number.
        View root = getView(0);
        LabelView labelView = null;
        for (int i = 0; i < root.getViewCount(); i++) {
            if (root.getView(i) instanceof LabelView) {
                labelView = (LabelView) root.getView(i);
                break;
            }
        }
        if (labelView == null) {
            return;
        }
        labelColor = labelView.getForeground();
        labelFont = labelView.getFont();
        StringBuilder numBuilder = new StringBuilder();
        // The array holds the innermost level first, so the loop walks it backwards; [3, 2]
        // becomes "2.3".
        int chapterNumbers[] = collectChapterNumbers(null, paragraphElement);
        if (chapterNumbers != null) {
            for (int i = chapterNumbers.length - 1; i >= 0; i--) {
                if (i < chapterNumbers.length - 1) {
                    numBuilder.append(".");
                }
                numBuilder.append(chapterNumbers[i]);
            }
        }
        numberText = numBuilder.toString();
        Dimension numberDimension = LNSwingUtilities.getStringBounds(getContainer().getFontMetrics(labelFont), numberText);
        // This width becomes the indent that switches the expansion control on.
        expansionIndent = numberDimension.width;
        textDescent = getContainer().getFontMetrics(labelFont).getDescent();
        // Ascent is the measured text height minus the font's descent; it places the number and
        // centres the icon.
        textAscent = numberDimension.height - textDescent;
    }

    private void resetLayoutState() {
        layoutComputed = false;
        expansionIndent = 0;
        numberText = null;
        labelFont = null;
        labelColor = null;
        textAscent = 0;
        textDescent = 0;
        pageBreakBefore = false;
        pageBreakAfter = false;
        pageBreakText = null;
        pageBreakTextHeight = 0;
    }

    @Nullable
    private int[] collectChapterNumbers(@Nullable int[] chapterNumbers, HTMLEditorDocument.HTMLBlockElement currentChapterElement) {
        // Moves up one parent block per call; the topmost block, whose parent is null, adds no
        // number.
        HTMLEditorDocument.HTMLBlockElement parentChapterElement = currentChapterElement.getParentBlockElement();
        if (parentChapterElement == null) {
            return chapterNumbers;
        }
        // A level with no chapter at or before the block adds no entry.
        if (countPrecedingChapters(currentChapterElement) > 0) {
            chapterNumbers = ArrayUtil.addToArray(chapterNumbers, countPrecedingChapters(currentChapterElement));
        }
        return collectChapterNumbers(chapterNumbers, currentChapterElement.getParentBlockElement());
    }

    // number of chapters from this block back through its previous blocks
    private int countPrecedingChapters(HTMLEditorDocument.HTMLBlockElement currentChapterElement) {
        int count = 0;
        HTMLEditorDocument.HTMLBlockElement currentElement = currentChapterElement;
        // The block itself is counted too, so a chapter preceded by two chapter blocks yields 3.
        while (currentElement != null) {
            if (currentElement.getTag() == EditorViewFactory.TAG_CHAPTER) {
                count++;
            }
            currentElement = currentElement.getPreviousBlock();
        }
        return count;
    }

    private boolean isParentCollapsed() {
        // The parent element is taken to be a block element; its collapsed state picks the icon.
        HTMLEditorDocument.HTMLBlockElement chapterElement = (HTMLEditorDocument.HTMLBlockElement) getElement().getParentElement();
        return chapterElement.isCollapsed();
    }

    private boolean hasExpansionControl() {
        return expansionIndent > 0;
    }

    private static class GlyphFlowStrategy extends FlowStrategy {
        @Override
        protected View createView(FlowView fv, int startOffset, int spanLeft, int rowIndex) {
            // Each glyph fragment the superclass creates for a row is reset before it is placed.
            View view = super.createView(fv, startOffset, spanLeft, rowIndex);
            if (view instanceof GlyphView) {
                refreshGlyph((GlyphView) view);
            }
            return view;
        }

        // Resets cached layout data of the glyph view
        private void refreshGlyph(GlyphView view) {
            view.insertUpdate(null, null, null);
        }
    }
}
