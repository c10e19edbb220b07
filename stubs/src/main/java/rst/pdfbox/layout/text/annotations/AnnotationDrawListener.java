/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text.annotations;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

import rst.pdfbox.layout.elements.render.RenderContext;
import rst.pdfbox.layout.text.DrawContext;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;

/** Turns drawn text with a hyperlink annotation into a link on the page it is drawn on, as it is drawn. */
public class AnnotationDrawListener implements DrawListener {

    private final DrawContext drawContext;

    public AnnotationDrawListener(DrawContext drawContext) {
        this.drawContext = drawContext;
    }

    @Override
    public void drawn(Object drawnObject, Position upperLeft, float width, float height) {
        addLinks(drawContext.getCurrentPage(), drawnObject, upperLeft, width, height);
    }

    /** The links of a page are added as their text is drawn, so nothing is left to do here. */
    public void afterPage(RenderContext renderContext) {
    }

    /** The links are added as their text is drawn, so nothing is left to do here. */
    public void afterRender() {
    }

    /** Adds a link over the drawn text for each of its hyperlink annotations. */
    public static void addLinks(PDPage page, Object drawnObject, Position upperLeft, float width, float height) {
        if (!(drawnObject instanceof AnnotatedStyledText)) {
            return;
        }
        for (Annotation annotation : (AnnotatedStyledText) drawnObject) {
            if (annotation instanceof Annotations.HyperlinkAnnotation) {
                PDAnnotationLink link = new PDAnnotationLink();
                PDBorderStyleDictionary border = new PDBorderStyleDictionary();
                border.setWidth(0);
                link.setBorderStyle(border);
                PDActionURI action = new PDActionURI();
                // Every link gets a URI action here, one that starts with # too; the library links
                // such a one to the anchor of that name instead.
                action.setURI(((Annotations.HyperlinkAnnotation) annotation).getHyperlinkUri());
                link.setAction(action);
                link.setRectangle(new PDRectangle(upperLeft.getX(), upperLeft.getY() - height, width, height));
                try {
                    page.getAnnotations().add(link);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
