/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements;

import java.io.IOException;

/** A drawable that can be split over pages. */
public interface Dividable {

    /**
     * @param remainingHeight the height left on the current page
     * @param nextPageHeight  the height of a whole page
     * @return the part that fits and the rest
     */
    Divided divide(float remainingHeight, float nextPageHeight) throws IOException;

    class Divided {

        private final Drawable first;
        private final Drawable tail;

        public Divided(Drawable first, Drawable tail) {
            this.first = first;
            this.tail = tail;
        }

        public Drawable getFirst() {
            return first;
        }

        public Drawable getTail() {
            return tail;
        }
    }
}
