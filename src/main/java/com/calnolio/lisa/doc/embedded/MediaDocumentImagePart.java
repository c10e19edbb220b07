/*
 * Base for shapes and text drawn over a document image. Each part holds an anchor coordinate and
 * builds a fresh Drawable on every paint. It writes itself to a DocumentImagePart XML element
 * whose javaClassName attribute lets fromPersistent recreate the same subclass.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.widgets.draw.Coordinate;
import com.calnolio.lisa.widgets.draw.DrawGraphics;
import com.calnolio.lisa.widgets.draw.Drawable;

import java.io.Serializable;

import ln.base_log.Logger;
import ln.base_reflection.ReflectionUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public abstract class MediaDocumentImagePart implements Serializable {

    private Coordinate coordinate;

    public static MediaDocumentImagePart fromPersistent(LNElement element) {
        String className = XMLUtil.getString(element, "javaClassName");
        try {
            // Calls the named class's constructor with the element as its sole argument, so every
            // subclass needs a constructor taking an LNElement. Any failure is logged as fatal and
            // rethrown unchecked.
            return (MediaDocumentImagePart) ReflectionUtil.newInstanceForClassName(className, new Object[]{element});
        } catch (Exception ex) {
            Logger.fatal(ex);
            throw new RuntimeException(ex);
        }
    }

    MediaDocumentImagePart(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    MediaDocumentImagePart(LNElement element) {
        this.coordinate = new Coordinate(element.getChild("Coordinate"));
    }

    public abstract Drawable createDrawable();

    public final void paint(DrawGraphics g) {
        createDrawable().paint(g);
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public final LNElement getXMLElement() {
        LNElement result = new LNElement("DocumentImagePart");
        result.setAttribute("javaClassName", XMLUtil.toString(getClass().getName()));
        result.addChild(coordinate.getXMLElement("Coordinate"));
        // Subclass attributes and children are added after the class name and Coordinate child,
        // and the subclass element constructors read them back.
        fillXMLElement(result);
        return result;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MediaDocumentImagePart))
            return false;

        MediaDocumentImagePart that = (MediaDocumentImagePart) o;

        // Only the coordinate counts here; subclasses compare their own fields after calling this.
        return !(coordinate != null ? !coordinate.equals(that.coordinate) : that.coordinate != null);

    }

    public int hashCode() {
        return coordinate != null ? coordinate.hashCode() : 0;
    }

    protected abstract void fillXMLElement(LNElement parent);
}
