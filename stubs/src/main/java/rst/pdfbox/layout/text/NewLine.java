/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

/** Ends a line; its font gives an empty line its height. */
public class NewLine extends StyledText {

    public NewLine(FontDescriptor fontDescriptor) {
        super("", fontDescriptor, null, 0, 0, 0);
    }
}
