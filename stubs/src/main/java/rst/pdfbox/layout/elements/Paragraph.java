/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

import rst.pdfbox.layout.text.Alignment;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.NewLine;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.ReplacedWhitespace;
import rst.pdfbox.layout.text.StyledText;
import rst.pdfbox.layout.text.TextFlow;
import rst.pdfbox.layout.text.TextFragment;
import rst.pdfbox.layout.text.TextLine;
import rst.pdfbox.layout.text.TextSequenceUtil;

/**
 * A text flow placed in a document: its lines are wrapped at its maximal width (which the layout sets to the
 * available width if it has none), aligned within it and spaced by the line spacing factor.
 */
public class Paragraph extends TextFlow implements Drawable, Element, Dividable {

    private Alignment alignment = Alignment.Left;

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /** @return the wrapped lines */
    private List<TextLine> lines() throws IOException {
        List<TextLine> lines = new ArrayList<>();
        TextLine line = new TextLine();
        for (TextFragment fragment : TextSequenceUtil.wordWrap(this, getMaxWidth())) {
            if (fragment instanceof NewLine) {
                line.setNewLine((NewLine) fragment);
                lines.add(line);
                line = new TextLine();
            } else if (!(fragment instanceof ReplacedWhitespace)) {
                line.add((StyledText) fragment);
            }
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private float lineHeight(TextLine line, boolean first) throws IOException {
        return line.getHeight() * (first && !isApplyLineSpacingToFirstLine() ? 1 : getLineSpacing());
    }

    @Override
    public float getHeight() throws IOException {
        float height = 0;
        boolean first = true;
        for (TextLine line : lines()) {
            height += lineHeight(line, first);
            first = false;
        }
        return height;
    }

    /** Draws the lines below the position, each aligned in the paragraph's width; extra line spacing goes above. */
    public void drawText(PDPageContentStream contentStream, Position upperLeft, Alignment alignment,
                         DrawListener drawListener) throws IOException {
        float width = getMaxWidth() > 0 ? getMaxWidth() : getWidth();
        float y = upperLeft.getY();
        boolean first = true;
        for (TextLine line : lines()) {
            float lineHeight = lineHeight(line, first);
            first = false;
            float ascent = 0;
            for (StyledText text : line.getStyledTexts()) {
                ascent = Math.max(ascent, text.getAsent());
            }
            float baseline = y - (lineHeight - line.getHeight()) - ascent;
            float x = upperLeft.getX() + TextSequenceUtil.getOffset(line, width, alignment);
            for (StyledText text : line.getStyledTexts()) {
                x += text.getLeftMargin();
                if (!text.getText().isEmpty()) {
                    contentStream.beginText();
                    contentStream.setFont(text.getFontDescriptor().getFont(), text.getFontDescriptor().getSize());
                    contentStream.setNonStrokingColor(text.getColor());
                    contentStream.newLineAtOffset(x, baseline - text.getBaselineOffset());
                    contentStream.showText(text.getText());
                    contentStream.endText();
                }
                if (drawListener != null) {
                    drawListener.drawn(text, new Position(x, baseline + text.getAsent()), text.getWidthWithoutMargin(),
                            text.getHeight());
                }
                x += text.getWidthWithoutMargin() + text.getRightMargin();
            }
            y -= lineHeight;
        }
    }

    @Override
    public void draw(PDDocument pdDocument, PDPageContentStream contentStream, Position upperLeft,
                     DrawListener drawListener) throws IOException {
        drawText(contentStream, upperLeft, alignment, drawListener);
    }

    /** The lines that fit the remaining height go first, at least one unless it is higher than the whole page. */
    @Override
    public Divided divide(float remainingHeight, float nextPageHeight) throws IOException {
        Paragraph head = new Paragraph();
        Paragraph tail = new Paragraph();
        for (Paragraph part : List.of(head, tail)) {
            part.setAlignment(alignment);
            part.setMaxWidth(getMaxWidth());
            part.setLineSpacing(getLineSpacing());
            part.setApplyLineSpacingToFirstLine(isApplyLineSpacingToFirstLine());
        }
        float height = 0;
        boolean first = true;
        for (TextLine line : lines()) {
            height += lineHeight(line, first);
            (height <= remainingHeight ? head : tail).add(line);
            first = false;
        }
        return new Divided(head, tail);
    }

    /**
     * This stub always returns null, so a paragraph always flows; the library's paragraph can also
     * be given an absolute position.
     */
    @Override
    public Position getAbsolutePosition() {
        return null;
    }

    /**
     * This stub returns the paragraph unchanged, while the library removes the paragraph's leading
     * empty lines when it starts at the top of a page.
     */
    @Override
    public Drawable removeLeadingEmptyVerticalSpace() {
        return this;
    }
}
