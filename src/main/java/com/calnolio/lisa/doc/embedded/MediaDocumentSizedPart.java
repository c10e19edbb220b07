/*
 * Adds a fixed width and height to an image part. Both are compared and hashed on top of the
 * parent's state, and both are written and read as integer XML attributes.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.widgets.draw.Coordinate;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

abstract class MediaDocumentSizedPart extends MediaDocumentImagePart {

  private int width;
  private int height;

  MediaDocumentSizedPart(Coordinate coordinate, int width, int height) {
    super(coordinate);

    this.width = width;
    this.height = height;
  }

  MediaDocumentSizedPart(LNElement element) {
    super(element);
    loadFromXML(element);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses instanceof rather than an exact class check, then defers to the parent's equals before
    // comparing width and height.
    if (!(o instanceof MediaDocumentSizedPart)) return false;
    if (!super.equals(o)) return false;

    MediaDocumentSizedPart that = (MediaDocumentSizedPart) o;

    if (height != that.height) return false;
    if (width != that.width) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + width;
    result = 31 * result + height;
    return result;
  }


  int getWidth() {
    return width;
  }

  int getHeight() {
    return height;
  }


  @Override
  protected void fillXMLElement(LNElement element) {
    // Writes only width and height. The XML constructor reads the same two attribute names back
    // after the parent has loaded its own state.
    element.setAttribute("width", XMLUtil.toString(width));
    element.setAttribute("height", XMLUtil.toString(height));
  }


  private void loadFromXML(LNElement element) {
    this.width = XMLUtil.getInteger(element, "width");
    this.height = XMLUtil.getInteger(element, "height");
  }
}
