/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements.render;

import java.io.IOException;

import rst.pdfbox.layout.elements.Element;

/** Places elements of a document on its pages. */
public interface Renderer {

    /** @return whether the element was rendered; if not, the next renderer is asked */
    boolean render(RenderContext renderContext, Element element, LayoutHint layoutHint) throws IOException;
}
