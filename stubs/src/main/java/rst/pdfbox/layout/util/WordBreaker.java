/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.util;

import java.io.IOException;

import rst.pdfbox.layout.text.FontDescriptor;

/** Splits a word that does not fit into the rest of a line. */
public interface WordBreaker {

    /**
     * @param word      the word
     * @param fd        its font
     * @param maxWidth  the space left in the line
     * @param breakHard whether the word may be cut anywhere when it has no break point that fits
     * @return the part that fits and the rest, or {@code null} if the word is not broken
     */
    Pair<String> breakWord(String word, FontDescriptor fd, float maxWidth, boolean breakHard) throws IOException;
}
