/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text.annotations;

/** Something attached to a piece of text, such as a link. */
public interface Annotation {
}
