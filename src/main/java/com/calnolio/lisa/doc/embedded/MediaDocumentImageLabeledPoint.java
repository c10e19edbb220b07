/*
 * Describes a point on a document image with text beside it, placed by one of four alignment
 * codes. It renders as a LabeledPoint and persists text and alignment as XML attributes that the
 * element constructor reads back.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.widgets.draw.Coordinate;
import com.calnolio.lisa.widgets.draw.Drawable;
import com.calnolio.lisa.widgets.draw.LabeledPoint;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class MediaDocumentImageLabeledPoint extends MediaDocumentImagePart {
    /**
     * These are the alignment codes stored in the alignment byte; the constructor accepts any byte
     * without checking it against them.
     */
    public static final byte ALIGNMENT_NORTH = 1;
    public static final byte ALIGNMENT_SOUTH = 2;
    public static final byte ALIGNMENT_EAST = 3;
    public static final byte ALIGNMENT_WEST = 4;

    private String text;
    private byte alignment;

    public MediaDocumentImageLabeledPoint(Coordinate coordinate, String text, byte alignment) {
        super(coordinate);
        this.text = text;
        this.alignment = alignment;
    }

    public MediaDocumentImageLabeledPoint(LNElement element) {
        super(element);
        readXMLElement(element);
    }

    public Drawable createDrawable() {
        return new LabeledPoint(getCoordinate(), text, alignment);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MediaDocumentImageLabeledPoint))
            return false;
        if (!super.equals(o))
            return false;

        MediaDocumentImageLabeledPoint that = (MediaDocumentImageLabeledPoint) o;

        // Compares the byte first and only then the text, treating two null texts as equal.
        if (alignment != that.alignment)
            return false;
        return !(text != null ? !text.equals(that.text) : that.text != null);

    }

    public int hashCode() {
        int result;
        result = 31 * super.hashCode() + (text != null ? text.hashCode() : 0);
        // Folds in the alignment after the text hash. For example, a base hash of 1, a null text
        // (0) and ALIGNMENT_EAST give 31*(31*1+0)+3 = 964.
        result = 31 * result + alignment;
        return result;
    }

    protected void fillXMLElement(LNElement element) {
        element.setAttribute("text", XMLUtil.toString(text));
        element.setAttribute("alignment", XMLUtil.toString(alignment));
    }

    private void readXMLElement(LNElement element) {
        this.text = XMLUtil.getString(element, "text");
        this.alignment = XMLUtil.getByte(element, "alignment");
    }
}
