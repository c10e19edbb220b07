/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/** Paper size, orientation and margins of pages. */
public class PageFormat {

    private final PDRectangle mediaBox;
    private final Orientation orientation;
    private final float marginLeft;
    private final float marginRight;
    private final float marginTop;
    private final float marginBottom;

    private PageFormat(PageFormatBuilder b) {
        mediaBox = b.mediaBox;
        orientation = b.orientation;
        marginLeft = b.marginLeft;
        marginRight = b.marginRight;
        marginTop = b.marginTop;
        marginBottom = b.marginBottom;
    }

    public static PageFormatBuilder with() {
        return new PageFormatBuilder();
    }

    /** @return the paper turned to the orientation: landscape is wider than high, portrait higher than wide */
    public PDRectangle getMediaBox() {
        float w = mediaBox.getWidth();
        float h = mediaBox.getHeight();
        boolean turn = orientation == Orientation.Landscape ? w < h : w > h;
        return turn ? new PDRectangle(h, w) : mediaBox;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public static class PageFormatBuilder {

        private PDRectangle mediaBox = PDRectangle.A4;
        private Orientation orientation = Orientation.Portrait;
        private float marginLeft;
        private float marginRight;
        private float marginTop;
        private float marginBottom;

        public PageFormatBuilder mediaBox(PDRectangle mediaBox) {
            this.mediaBox = mediaBox;
            return this;
        }

        public PageFormatBuilder orientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public PageFormatBuilder marginLeft(float margin) {
            marginLeft = margin;
            return this;
        }

        public PageFormatBuilder marginRight(float margin) {
            marginRight = margin;
            return this;
        }

        public PageFormatBuilder marginTop(float margin) {
            marginTop = margin;
            return this;
        }

        public PageFormatBuilder marginBottom(float margin) {
            marginBottom = margin;
            return this;
        }

        public PageFormat build() {
            return new PageFormat(this);
        }
    }
}
