/*
 * Describes a rectangular frame drawn as a StrongFrame. It adds no fields, so position, size,
 * persistence and equality come from its superclasses.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.widgets.draw.Coordinate;
import com.calnolio.lisa.widgets.draw.Drawable;
import com.calnolio.lisa.widgets.draw.StrongFrame;

import java.awt.Rectangle;

import ln.xml.LNElement;

public class MediaDocumentImageStrongFrame extends MediaDocumentSizedPart {

    public MediaDocumentImageStrongFrame(Coordinate coordinate, int width, int height) {
        super(coordinate, width, height);
    }

    public MediaDocumentImageStrongFrame(LNElement element) {
        super(element);
    }

    @Override
    public Drawable createDrawable() {
        // For example, a coordinate of (10,20) with size 30×40 spans x 10 to 40 and y 20 to 60.
        return new StrongFrame(new Rectangle(getCoordinate().getX(), getCoordinate().getY(), getWidth(), getHeight()));
    }
}
