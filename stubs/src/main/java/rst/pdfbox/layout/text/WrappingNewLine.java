/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

/** A line end set by word wrapping, not by the text. */
public class WrappingNewLine extends NewLine {

    public WrappingNewLine(FontDescriptor fontDescriptor) {
        super(fontDescriptor);
    }
}
