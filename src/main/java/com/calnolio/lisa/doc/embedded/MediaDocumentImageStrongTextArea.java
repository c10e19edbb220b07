/*
 * Describes a block of text anchored at one coordinate on a document image and rendered as a
 * StrongTextArea. The text persists in a "text" attribute, which the element constructor reads
 * back after the base class restores the coordinate.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.widgets.draw.Coordinate;
import com.calnolio.lisa.widgets.draw.Drawable;
import com.calnolio.lisa.widgets.draw.StrongTextArea;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class MediaDocumentImageStrongTextArea extends MediaDocumentImagePart {

    private String text;

    public MediaDocumentImageStrongTextArea(Coordinate coordinate, String text) {
        super(coordinate);
        this.text = text;
    }

    public MediaDocumentImageStrongTextArea(LNElement element) {
        super(element);
        readXMLElement(element);
    }

    @Override
    public Drawable createDrawable() {
        return new StrongTextArea(getCoordinate(), text);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MediaDocumentImageStrongTextArea))
            return false;
        if (!super.equals(o))
            return false;

        MediaDocumentImageStrongTextArea that = (MediaDocumentImageStrongTextArea) o;
        // The text comparison is null-safe, so two null texts count as equal. Equal texts at
        // different coordinates are still unequal, because super.equals is checked first.
        return !(text != null ? !text.equals(that.text) : that.text != null);

    }

    public int hashCode() {
        // A null text contributes 0, so in that case the hash is 31 times the coordinate hash.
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
