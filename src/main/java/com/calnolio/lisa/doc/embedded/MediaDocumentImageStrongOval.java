/*
 * Describes an oval drawn as a StrongOval within a bounding box. It adds no fields, so position,
 * size, persistence and equality come from its superclasses.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.widgets.draw.Coordinate;
import com.calnolio.lisa.widgets.draw.Drawable;
import com.calnolio.lisa.widgets.draw.StrongOval;

import java.awt.Rectangle;

import ln.xml.LNElement;

public class MediaDocumentImageStrongOval extends MediaDocumentSizedPart {

    public MediaDocumentImageStrongOval(Coordinate coordinate, int width, int height) {
        super(coordinate, width, height);
    }

    public MediaDocumentImageStrongOval(LNElement element) {
        super(element);
    }

    @Override
    public Drawable createDrawable() {
        // The coordinate becomes the box's top-left corner. For example, (10,20) with size 30×40
        // gives a box spanning x 10 to 40 and y 20 to 60.
        return new StrongOval(new Rectangle(getCoordinate().getX(), getCoordinate().getY(), getWidth(), getHeight()));
    }
}
