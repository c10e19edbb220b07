/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;

/** Holds one drawable as an element of a document; it divides where its drawable divides. */
public class Frame implements Element, Drawable, Dividable {

    private static final Drawable NOTHING = new Frame(null) {
        @Override
        public float getWidth() {
            return 0;
        }

        @Override
        public float getHeight() {
            return 0;
        }

        @Override
        public Position getAbsolutePosition() {
            return null;
        }

        @Override
        public void draw(PDDocument pdDocument, PDPageContentStream contentStream, Position upperLeft,
                         DrawListener drawListener) {
        }
    };

    private final Drawable child;

    public Frame(Drawable child) {
        this.child = child;
    }

    @Override
    public float getWidth() throws IOException {
        return child.getWidth();
    }

    @Override
    public float getHeight() throws IOException {
        return child.getHeight();
    }

    @Override
    public Position getAbsolutePosition() throws IOException {
        return child.getAbsolutePosition();
    }

    @Override
    public void draw(PDDocument pdDocument, PDPageContentStream contentStream, Position upperLeft,
                     DrawListener drawListener) throws IOException {
        child.draw(pdDocument, contentStream, upperLeft, drawListener);
    }

    /** A drawable that does not divide stays whole: nothing of it goes first. */
    @Override
    public Divided divide(float remainingHeight, float nextPageHeight) throws IOException {
        if (!(child instanceof Dividable)) {
            return new Divided(NOTHING, this);
        }
        Divided divided = ((Dividable) child).divide(remainingHeight, nextPageHeight);
        return new Divided(new Frame(divided.getFirst()), new Frame(divided.getTail()));
    }

    @Override
    public Drawable removeLeadingEmptyVerticalSpace() {
        return this;
    }
}
