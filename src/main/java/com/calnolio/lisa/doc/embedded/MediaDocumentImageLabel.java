/*
 * Describes a text label placed at one coordinate on a document image. It keeps only the text
 * itself, renders through a Label drawable, and round-trips through XML via the "text" attribute
 * alongside the base class's Coordinate child.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.widgets.draw.Coordinate;
import com.calnolio.lisa.widgets.draw.Drawable;
import com.calnolio.lisa.widgets.draw.Label;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class MediaDocumentImageLabel extends MediaDocumentImagePart {
    private String text;

    public MediaDocumentImageLabel(Coordinate coordinate, String text) {
        super(coordinate);
        this.text = text;
    }

    public MediaDocumentImageLabel(LNElement element) {
        super(element);
        // Runs after the base constructor has already read the coordinate, so only the text is
        // left to restore.
        readXMLElement(element);
    }

    public Drawable createDrawable() {
        return new Label(getCoordinate(), text);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MediaDocumentImageLabel))
            return false;
        if (!super.equals(o))
            return false;

        MediaDocumentImageLabel that = (MediaDocumentImageLabel) o;
        // The text comparison is null-safe, so two null texts count as equal.
        return !(text != null ? !text.equals(that.text) : that.text != null);
    }

    public int hashCode() {
        return 31 * super.hashCode() +
            (text != null ? text.hashCode() : 0);
    }

    protected void fillXMLElement(LNElement element) {
        element.setAttribute("text", XMLUtil.toString(text));
    }

    private void readXMLElement(LNElement element) {
        text = XMLUtil.getString(element, "text");
    }
}
