/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

/** Horizontal alignment of lines and elements. */
public enum Alignment {
    Left, Center, Right, Justify
}
