/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.util;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.util.Matrix;

/** Text operations of a content stream. */
public final class CompatibilityHelper {

    private CompatibilityHelper() {
    }

    /** Starts the text at x, y (inside a text object). */
    public static void setTextTranslation(PDPageContentStream stream, float x, float y) throws IOException {
        stream.setTextMatrix(Matrix.getTranslateInstance(x, y));
    }

    /** Moves the text start by dx, dy from the start of the current text run. */
    public static void moveTextPosition(PDPageContentStream stream, float dx, float dy) throws IOException {
        stream.newLineAtOffset(dx, dy);
    }

    public static void showText(PDPageContentStream stream, String text) throws IOException {
        stream.showText(text);
    }
}
