/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

/** The blank that word wrapping took away at a line end; it is neither drawn nor measured. */
public class ReplacedWhitespace extends StyledText {

    public ReplacedWhitespace(String whitespace, FontDescriptor fontDescriptor) {
        super(whitespace, fontDescriptor, null, 0, 0, 0);
    }

    @Override
    public float getWidth() {
        return 0;
    }
}
