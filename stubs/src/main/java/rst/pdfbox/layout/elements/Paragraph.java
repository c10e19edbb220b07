/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

import rst.pdfbox.layout.text.Alignment;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.TextFlow;

/**
 * A text flow placed in a document: its lines are aligned within its maximal width, which the layout sets to the
 * available width if it has none. Subclasses lay the text out and divide it.
 */
public abstract class Paragraph extends TextFlow implements Drawable, Element, Dividable {

    private Alignment alignment = Alignment.Left;

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /** Draws the text with its upper left corner at the position. */
    public abstract void drawText(PDPageContentStream contentStream, Position upperLeft, Alignment alignment,
                                  DrawListener drawListener) throws IOException;

    @Override
    public void draw(PDDocument pdDocument, PDPageContentStream contentStream, Position upperLeft,
                     DrawListener drawListener) throws IOException {
        drawText(contentStream, upperLeft, alignment, drawListener);
    }

    @Override
    public Position getAbsolutePosition() {
        return null;
    }

    @Override
    public Drawable removeLeadingEmptyVerticalSpace() {
        return this;
    }
}
