/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

/** A point on a page in PDF units, y growing upwards. */
public class Position {

    private final float x;
    private final float y;

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** @return this position moved by dx, dy */
    public Position add(float dx, float dy) {
        return new Position(x + dx, y + dy);
    }

    @Override
    public String toString() {
        return "Position[" + x + ", " + y + "]";
    }
}
