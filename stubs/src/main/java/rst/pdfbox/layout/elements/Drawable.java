/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;

/** Something of a size that draws itself below and right of an upper left position. */
public interface Drawable {

    float getWidth() throws IOException;

    float getHeight() throws IOException;

    /** @return the position it is always drawn at, or {@code null} if it flows with the others */
    Position getAbsolutePosition() throws IOException;

    void draw(PDDocument pdDocument, PDPageContentStream contentStream, Position upperLeft, DrawListener drawListener)
            throws IOException;

    /** @return this drawable without blank space at its top, for the top of a page */
    Drawable removeLeadingEmptyVerticalSpace() throws IOException;
}
