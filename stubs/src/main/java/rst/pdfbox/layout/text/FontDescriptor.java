/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

import java.util.Objects;

import org.apache.pdfbox.pdmodel.font.PDFont;

/** A font at a size. */
public class FontDescriptor {

    private final PDFont font;
    private final float size;

    public FontDescriptor(PDFont font, float size) {
        this.font = font;
        this.size = size;
    }

    public PDFont getFont() {
        return font;
    }

    public float getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontDescriptor && ((FontDescriptor) o).font == font && ((FontDescriptor) o).size == size;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(font), size);
    }
}
