/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

import java.awt.Color;
import java.io.IOException;

import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.PDFont;

/**
 * Text in one font and colour, with a baseline offset (positive moves it down) and blank margins left and right that
 * count to its width.
 */
public class StyledText implements TextFragment {

    private final String text;
    private final FontDescriptor fontDescriptor;
    private final Color color;
    private final float baselineOffset;
    private final float leftMargin;
    private final float rightMargin;

    public StyledText(String text, float size, PDFont font, Color color) {
        this(text, new FontDescriptor(font, size), color, 0, 0, 0);
    }

    public StyledText(String text, FontDescriptor fontDescriptor, Color color, float baselineOffset, float leftMargin,
                      float rightMargin) {
        this.text = text;
        this.fontDescriptor = fontDescriptor;
        this.color = color == null ? Color.BLACK : color;
        this.baselineOffset = baselineOffset;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public FontDescriptor getFontDescriptor() {
        return fontDescriptor;
    }

    @Override
    public Color getColor() {
        return color;
    }

    public float getBaselineOffset() {
        return baselineOffset;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    /** @return the width of the text and its margins */
    @Override
    public float getWidth() throws IOException {
        return getWidthWithoutMargin() + leftMargin + rightMargin;
    }

    public float getWidthWithoutMargin() throws IOException {
        return TextSequenceUtil.getStringWidth(text, fontDescriptor);
    }

    /** @return the height of the font's bounding box at its size */
    @Override
    public float getHeight() throws IOException {
        BoundingBox box = fontDescriptor.getFont().getBoundingBox();
        return box.getHeight() / 1000f * fontDescriptor.getSize();
    }

    /** @return the font's ascent at its size */
    public float getAsent() throws IOException {
        PDFont font = fontDescriptor.getFont();
        float ascent = font.getFontDescriptor() != null ? font.getFontDescriptor().getAscent() : 0;
        if (ascent <= 0) {
            ascent = font.getBoundingBox().getUpperRightY();
        }
        return ascent / 1000f * fontDescriptor.getSize();
    }

    /** @return text with this one's font, colour and baseline offset, and the given margins */
    public StyledText inheritAttributes(String text, float leftMargin, float rightMargin) {
        return new StyledText(text, fontDescriptor, color, baselineOffset, leftMargin, rightMargin);
    }

    @Override
    public String toString() {
        return "StyledText[" + text + "]";
    }
}
