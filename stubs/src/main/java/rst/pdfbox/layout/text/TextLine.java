/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** One line of text: its pieces and the line end that closes it, if any. */
public class TextLine implements TextSequence {

    private final List<StyledText> styledTexts = new ArrayList<>();
    private NewLine newLine;

    public void add(StyledText text) {
        styledTexts.add(text);
    }

    public List<StyledText> getStyledTexts() {
        return styledTexts;
    }

    public NewLine getNewLine() {
        return newLine;
    }

    public void setNewLine(NewLine newLine) {
        this.newLine = newLine;
    }

    public boolean isEmpty() {
        return styledTexts.isEmpty();
    }

    /** @return the pieces, then the line end */
    @Override
    public Iterator<TextFragment> iterator() {
        List<TextFragment> all = new ArrayList<>(styledTexts);
        if (newLine != null) {
            all.add(newLine);
        }
        return all.iterator();
    }

    public float getWidth() throws IOException {
        float width = 0;
        for (StyledText text : styledTexts) {
            width += text.getWidth();
        }
        return width;
    }

    /** @return the height of the tallest piece, the line end included */
    public float getHeight() throws IOException {
        float height = 0;
        for (TextFragment fragment : this) {
            height = Math.max(height, fragment.getHeight());
        }
        return height;
    }

    /** @return the largest ascent of the pieces, the line end included */
    protected float getAscent() throws IOException {
        float ascent = 0;
        for (TextFragment fragment : this) {
            ascent = Math.max(ascent, ((StyledText) fragment).getAsent());
        }
        return ascent;
    }
}
