/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements.render;

import rst.pdfbox.layout.text.Alignment;

/** Alignment in the width of the page and margins around an element stacked with the others. */
public class VerticalLayoutHint implements LayoutHint {

    public static final VerticalLayoutHint LEFT = new VerticalLayoutHint(Alignment.Left, 0, 0, 0, 0);

    private final Alignment alignment;
    private final float marginLeft;
    private final float marginRight;
    private final float marginTop;
    private final float marginBottom;

    public VerticalLayoutHint(Alignment alignment, float marginLeft, float marginRight, float marginTop,
                              float marginBottom) {
        this.alignment = alignment;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }

    public Alignment getAlignment() {
        return alignment;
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
}
