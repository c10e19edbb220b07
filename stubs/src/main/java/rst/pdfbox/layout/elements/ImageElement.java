/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;

/** An image drawn at a size, by default its pixel size. */
public class ImageElement implements Element, Drawable {

    private final BufferedImage image;
    private final Map<PDDocument, PDImageXObject> embedded = new WeakHashMap<>();
    private float width;
    private float height;

    public ImageElement(BufferedImage image) {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    @Override
    public float getWidth() throws IOException {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public float getHeight() throws IOException {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * This stub always returns null, so an image always flows with the other elements; the
     * library's image element can also be given an absolute position to be drawn at.
     */
    @Override
    public Position getAbsolutePosition() {
        return null;
    }

    @Override
    public void draw(PDDocument pdDocument, PDPageContentStream contentStream, Position upperLeft,
                     DrawListener drawListener) throws IOException {
        PDImageXObject xObject = embedded.get(pdDocument);
        if (xObject == null) {
            xObject = LosslessFactory.createFromImage(pdDocument, image);
            embedded.put(pdDocument, xObject);
        }
        contentStream.drawImage(xObject, upperLeft.getX(), upperLeft.getY() - height, width, height);
        if (drawListener != null) {
            drawListener.drawn(this, upperLeft, width, height);
        }
    }

    @Override
    public Drawable removeLeadingEmptyVerticalSpace() {
        return this;
    }
}
