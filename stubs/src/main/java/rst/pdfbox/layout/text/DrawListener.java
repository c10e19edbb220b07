/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

/** Told of each piece drawn, with its upper left corner and size. */
public interface DrawListener {

    void drawn(Object drawnObject, Position upperLeft, float width, float height);
}
