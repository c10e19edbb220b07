/*
 * Describes a closed outline given by a list of border coordinates and rendered as a Polygon. The
 * first point doubles as the base anchor coordinate, and the points persist in order as
 * BorderCoordinate children.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.widgets.draw.Coordinate;
import com.calnolio.lisa.widgets.draw.Drawable;
import com.calnolio.lisa.widgets.draw.Polygon;

import java.util.Arrays;
import java.util.List;

import ln.xml.LNElement;

public class MediaDocumentImagePolygon extends MediaDocumentImagePart {
    private Coordinate[] coordinates;

    public MediaDocumentImagePolygon(Coordinate[] coordinates) {
        // An empty array fails here with an index error before anything is stored. The array
        // itself is copied, but the Coordinate objects in it are shared with the caller.
        super(coordinates[0]);
        this.coordinates = Arrays.copyOf(coordinates, coordinates.length);
    }

    public MediaDocumentImagePolygon(LNElement element) {
        super(element);
        readXMLElement(element);
    }

    @Override
    public Drawable createDrawable() {
        return new Polygon(coordinates);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MediaDocumentImagePolygon))
            return false;
        if (!super.equals(o))
            return false;

        MediaDocumentImagePolygon that = (MediaDocumentImagePolygon) o;
        // Compares element by element, so the same points in a different order or a different
        // count make the polygons unequal.
        return Arrays.equals(coordinates, that.coordinates);
    }

    public int hashCode() {
        return 31 * super.hashCode() + (coordinates != null ? Arrays.hashCode(coordinates) : 0);
    }

    protected void fillXMLElement(LNElement element) {
        for (Coordinate coordinate : coordinates) {
            element.addChild(coordinate.getXMLElement("BorderCoordinate"));
        }
    }

    private void readXMLElement(LNElement element) {
        List coordinateElements = element.getChildren("BorderCoordinate");
        // Sized from the number of BorderCoordinate children; with none, the array is empty.
        coordinates = new Coordinate[coordinateElements.size()];

        for (int i = 0; i < coordinateElements.size(); i++) {
            LNElement coordinateElement = (LNElement) coordinateElements.get(i);
            coordinates[i] = new Coordinate(coordinateElement);
        }
    }
}
