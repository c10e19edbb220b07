/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements.render;

import java.io.Closeable;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

import rst.pdfbox.layout.elements.Document;
import rst.pdfbox.layout.elements.PageFormat;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.annotations.AnnotationDrawListener;

/**
 * The state of rendering a document: the current page, its content stream and the position below what is drawn so
 * far. Drawn links become link annotations of the page.
 */
public class RenderContext implements DrawListener, Closeable {

    private final Document document;
    private PageFormat pageFormat;
    private PDPage currentPage;
    private PDPageContentStream contentStream;
    private Position currentPosition;
    private int pageIndex = -1;

    public RenderContext(Document document) throws IOException {
        this.document = document;
        pageFormat = document.getPageFormat();
        newPage();
    }

    public Document getDocument() {
        return document;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /** Sets the format of the pages that are started from now on. */
    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public PDPage getCurrentPage() {
        return currentPage;
    }

    public PDPageContentStream getContentStream() {
        return contentStream;
    }

    public Position getCurrentPosition() {
        return currentPosition;
    }

    /** @return the index of the current page, 0 for the first */
    public int getPageIndex() {
        return pageIndex;
    }

    /** @return the width between the margins */
    public float getWidth() {
        return pageFormat.getMediaBox().getWidth() - pageFormat.getMarginLeft() - pageFormat.getMarginRight();
    }

    /** @return the height between the margins */
    public float getHeight() {
        return pageFormat.getMediaBox().getHeight() - pageFormat.getMarginTop() - pageFormat.getMarginBottom();
    }

    public Position getUpperLeft() {
        return new Position(pageFormat.getMarginLeft(), pageFormat.getMediaBox().getHeight() - pageFormat.getMarginTop());
    }

    /** @return the height from the current position down to the bottom margin */
    public float getRemainingHeight() {
        return currentPosition.getY() - pageFormat.getMarginBottom();
    }

    /** @return whether nothing was drawn on the current page yet */
    public boolean isPageTop() {
        return currentPosition.getY() >= getUpperLeft().getY();
    }

    public void movePositionBy(float dx, float dy) {
        currentPosition = currentPosition.add(dx, dy);
    }

    /** Ends the current page and starts the next one at its upper left corner. */
    public void newPage() throws IOException {
        close();
        currentPage = new PDPage(pageFormat.getMediaBox());
        document.getPDDocument().addPage(currentPage);
        contentStream = new PDPageContentStream(document.getPDDocument(), currentPage);
        currentPosition = getUpperLeft();
        pageIndex++;
    }

    @Override
    public void drawn(Object drawnObject, Position upperLeft, float width, float height) {
        AnnotationDrawListener.addLinks(currentPage, drawnObject, upperLeft, width, height);
    }

    /** Ends the content stream of the current page. */
    @Override
    public void close() throws IOException {
        if (contentStream != null) {
            contentStream.close();
            contentStream = null;
        }
    }
}
