/*
 * A Paragraph whose drawing, splitting and height measuring are handed to PdfBoxTextSequenceUtil.
 * It also carries its own integer horizontal alignment and a keep-together flag. The computed
 * height is cached, and every override that changes fragments, line spacing or width clears that
 * cache. setMaxWidth also passes the width on to placeholder fragments. The copy constructor and
 * createInstance carry alignment and width over to the pieces made when a paragraph is split.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.pdf.pdfbox.AttributedFrame;
import com.calnolio.lisa.doc.pdf.pdfbox.DrawablePlaceholderTextFragment;
import com.calnolio.lisa.doc.pdf.pdfbox.keeptogether.KeepTogetherElement;
import com.calnolio.lisa.doc.pdf.pdfbox.util.Converters;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

import rst.pdfbox.layout.elements.Dividable;
import rst.pdfbox.layout.elements.Paragraph;
import rst.pdfbox.layout.text.Alignment;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.TextFragment;
import rst.pdfbox.layout.text.TextLine;

public final class ArtificiallyStyledParagraph extends Paragraph implements KeepTogetherElement {
    private boolean keepTogetherAfter;
    private int horizontalAlignment;
    /**
     * Null means the height has not been computed since the last change.
     */
    private Float cachedHeight = null;
    public static final float DEFAULT_LINE_SPACING = 1.33F;

    public ArtificiallyStyledParagraph() {
        // The field is assigned directly, so the inherited layout alignment keeps its default and
        // is not converted.
        this.horizontalAlignment = MediaPart.LEFT;
        this.setLineSpacing(DEFAULT_LINE_SPACING);
    }

    public ArtificiallyStyledParagraph(int alignment) {
        this.setHorizontalAlignment(alignment);
        this.setLineSpacing(DEFAULT_LINE_SPACING);
    }

    /**
     * Copies the horizontal alignment, layout alignment and width. Line spacing is set to the
     * default, not taken from the source. Lines are added through add, which clears the height
     * cache.
     */
    public ArtificiallyStyledParagraph(ArtificiallyStyledParagraph paragraph, List<TextLine> list) {
        this.horizontalAlignment = paragraph.horizontalAlignment;
        this.setLineSpacing(DEFAULT_LINE_SPACING);
        this.setAlignment(paragraph.getAlignment());
        this.setMaxWidth(paragraph.getMaxWidth());
        Iterator lineIterator = list.iterator();

        while(lineIterator.hasNext()) {
            TextLine line = (TextLine)lineIterator.next();
            this.add(line);
        }

    }

    public int getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        // NOT_SET keeps the current layout alignment, so only real values are converted.
        if (horizontalAlignment != MediaDocumentSource.NOT_SET) {
            this.setAlignment(Converters.convertHorizontalLayoutAlignment(horizontalAlignment));
        }

    }

    public void drawText(PDPageContentStream contentStream, Position position, Alignment alignment, DrawListener listener) throws IOException {
        // A non-positive max width draws nothing.
        if (!(this.getMaxWidth() <= 0.0F)) {
            PdfBoxTextSequenceUtil.drawText(this, contentStream, position, listener, alignment, this.getMaxWidth(), this.getLineSpacing(), this.isApplyLineSpacingToFirstLine());
        }
    }

    public Dividable.Divided divide(float maxHeight, float reservedHeight) throws IOException {
        return PdfBoxTextSequenceUtil.divide(this, this.getMaxWidth(), maxHeight);
    }

    public float getHeight() throws IOException {
        // Computed once from the current width and spacing, then reused until a mutator clears it.
        if (this.cachedHeight == null) {
            this.cachedHeight = PdfBoxTextSequenceUtil.getHeight(this, this.getMaxWidth(), this.getLineSpacing(), this.isApplyLineSpacingToFirstLine());
        }

        return this.cachedHeight;
    }

    public void add(TextFragment fragment) {
        super.add(fragment);
        this.cachedHeight = null;
    }

    public TextFragment removeLast() {
        this.cachedHeight = null;
        return super.removeLast();
    }

    public void setLineSpacing(float lineSpacing) {
        super.setLineSpacing(lineSpacing);
        this.cachedHeight = null;
    }

    public void setMaxWidth(float maxWidth) {
        super.setMaxWidth(maxWidth);

        // Placeholder fragments need the same width as the paragraph for their own layout.
        for(Iterator fragmentIterator = this.iterator(); fragmentIterator.hasNext();) {
            TextFragment fragment = (TextFragment)fragmentIterator.next();
            if (fragment instanceof DrawablePlaceholderTextFragment) {
                ((DrawablePlaceholderTextFragment)fragment).setMaxWidth(maxWidth);
            }
        }

        this.cachedHeight = null;
    }

    protected Paragraph createInstance() {
        // An empty paragraph with the same alignment and width, for the superclass to fill.
        return new ArtificiallyStyledParagraph(this, Collections.emptyList());
    }

    public void setKeepTogetherAfter(boolean keepTogetherAfter) {
        this.keepTogetherAfter = keepTogetherAfter;
    }

    public boolean isKeepTogetherAfter(boolean after) {
        return this.keepTogetherAfter;
    }

    /**
     * Uses the cached height, so repeated calls stay cheap until the content changes.
     */
    public float calculateExpectedHeight(float pageHeight) throws IOException {
        return AttributedFrame.calculateExpectedTextHeight(this.getHeight(), this.getWidth(), pageHeight);
    }
}
