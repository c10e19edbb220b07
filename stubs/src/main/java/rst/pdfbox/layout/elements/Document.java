/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;

import rst.pdfbox.layout.elements.render.LayoutHint;
import rst.pdfbox.layout.elements.render.RenderContext;
import rst.pdfbox.layout.elements.render.Renderer;
import rst.pdfbox.layout.elements.render.VerticalLayout;
import rst.pdfbox.layout.elements.render.VerticalLayoutHint;

/**
 * Elements laid out on pages of a format. Each element goes to the first of the added renderers that takes it, else
 * to a {@link VerticalLayout}.
 */
public class Document {

    private final PageFormat pageFormat;
    private final PDDocument pdDocument = new PDDocument();
    private final List<Element> elements = new ArrayList<>();
    private final List<LayoutHint> hints = new ArrayList<>();
    private final List<Renderer> renderers = new ArrayList<>();

    public Document(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /** @return the PDF the pages are rendered into */
    public PDDocument getPDDocument() {
        return pdDocument;
    }

    public void add(Element element) {
        add(element, VerticalLayoutHint.LEFT);
    }

    public void add(Element element, LayoutHint layoutHint) {
        elements.add(element);
        hints.add(layoutHint);
    }

    public void remove(Element element) {
        int index = elements.indexOf(element);
        if (index >= 0) {
            elements.remove(index);
            hints.remove(index);
        }
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
    }

    /** Lays all elements out on pages. */
    public PDDocument render() throws IOException {
        List<Renderer> all = new ArrayList<>(renderers);
        all.add(new VerticalLayout());
        try (RenderContext context = new RenderContext(this)) {
            for (int i = 0; i < elements.size(); i++) {
                for (Renderer renderer : all) {
                    if (renderer.render(context, elements.get(i), hints.get(i))) {
                        break;
                    }
                }
            }
        }
        return pdDocument;
    }

    /** Renders the document and writes it as PDF; the PDF is closed afterwards. */
    public void save(OutputStream out) throws IOException {
        try (PDDocument doc = render()) {
            doc.save(out);
        }
    }
}
