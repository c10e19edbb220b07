/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements;

/** Starts a new page, from then on in the given page format if one is given. */
public class ControlElement implements Element {

    public static final ControlElement NEWPAGE = new ControlElement(null);

    private final PageFormat pageFormat;

    private ControlElement(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public static ControlElement newPage(PageFormat pageFormat) {
        return new ControlElement(pageFormat);
    }

    /** @return the format of the following pages, or {@code null} to keep the current one */
    public PageFormat getPageFormat() {
        return pageFormat;
    }
}
