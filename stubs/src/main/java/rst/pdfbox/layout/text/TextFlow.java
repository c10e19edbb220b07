/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Text fragments that are wrapped at a maximal width (none if it is not positive) and spaced by a line factor. */
public class TextFlow implements TextSequence {

    private final List<TextFragment> fragments = new ArrayList<>();
    private float maxWidth = -1;
    private float lineSpacing = 1;
    private boolean applyLineSpacingToFirstLine = true;

    public void add(TextFragment fragment) {
        fragments.add(fragment);
    }

    /** Adds all fragments of the sequence. */
    public void add(TextSequence sequence) {
        for (TextFragment fragment : sequence) {
            add(fragment);
        }
    }

    public TextFragment removeLast() {
        return fragments.isEmpty() ? null : fragments.remove(fragments.size() - 1);
    }

    @Override
    public Iterator<TextFragment> iterator() {
        return fragments.iterator();
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public boolean isApplyLineSpacingToFirstLine() {
        return applyLineSpacingToFirstLine;
    }

    public void setApplyLineSpacingToFirstLine(boolean applyLineSpacingToFirstLine) {
        this.applyLineSpacingToFirstLine = applyLineSpacingToFirstLine;
    }

    /** @return the width of the widest line once wrapped */
    public float getWidth() throws IOException {
        float widest = 0;
        float line = 0;
        for (TextFragment fragment : TextSequenceUtil.wordWrap(this, maxWidth)) {
            if (fragment instanceof NewLine) {
                line = 0;
            } else {
                line += fragment.getWidth();
                widest = Math.max(widest, line);
            }
        }
        return widest;
    }
}
