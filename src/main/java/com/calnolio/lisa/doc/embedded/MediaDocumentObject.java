/*
 * Base type for objects embedded in a media document, with an XML round trip. getXMLElement writes
 * the concrete class name and object ID, then lets the subclass add its own attributes through
 * fillXMLElement. fromPersistent reads the class name back and builds the object by reflection.
 * Each instance also carries a modified flag, set through the constructor and toggled with changed
 * and clearChanged.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;

import java.io.IOException;
import java.io.Serializable;

import javax.swing.text.SimpleAttributeSet;

import ln.base_log.Logger;
import ln.base_reflection.ReflectionUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public abstract class MediaDocumentObject implements Serializable {
  public final static byte TYPE_DEFAULT = 1;
  public final static byte TYPE_STRIPPED = 2;
  public final static byte TYPE_STRIPPED_AND_LEAN = 3;


  /**
   * Two stored class names are mapped to MediaDocumentSymbol before instantiation, so entries that
   * name them still load; any other name is used unchanged.
   */
  public static MediaDocumentObject fromPersistent(LNElement documentX, byte[] additionalData) {
    String className = XMLUtil.getString(documentX, "javaClassName");
    if (className.equals("com.calnolio.lisa.doc.embedded.MediaDocumentResourceIconX")) {
      // former icon class ResourceIcon -> create a MediaDocumentSymbol
      className = MediaDocumentSymbol.class.getName();
    } else if (className.equals("com.calnolio.lisa.doc.embedded.MediaDocumentIconX")) {
      // former icon class ConstructedIcon -> create a MediaDocumentSymbol
      className = MediaDocumentSymbol.class.getName();
    }

    int objectID = XMLUtil.getInteger(documentX, "objectID");
    try {
      // The target class needs a public constructor taking (int objectID, LNElement, byte[]
      // additionalData), matching the XML constructors of the subclasses shown.
      return (MediaDocumentObject) ReflectionUtil.newInstanceForClassName(
          className, new Object[] { objectID, documentX, additionalData }
      );
    } catch (Exception e) {
      // Any failure while creating the instance is logged as fatal and then rethrown wrapped in a
      // RuntimeException.
      Logger.fatal(e);
      throw new RuntimeException(e);
    }
  }


  private int objectID;
  private boolean modified = false;


  public MediaDocumentObject(int objectID, boolean changed) {
    this.objectID = objectID;
    this.modified = changed;
  }


  public abstract MediaDocumentObject createCopy(int newObjectID);

  public abstract MediaDocumentObject strip();

  public abstract boolean isCopyable();

  public abstract void fill(GenericPdfWriterContext context, GenericPdfParagraph paragraph) throws IOException;

  public abstract boolean hasAdditionalData();

  public void fillAttributeSet(MediaDocumentSource source, SimpleAttributeSet attributeSet) {
  }


  public boolean hasChanged() {
    return modified;
  }

  public void changed() {
    this.modified = true;
  }

  public void clearChanged() {
    this.modified = false;
  }


  public int getObjectID() {
    return objectID;
  }

  public void setObjectID(int objectID) {
    this.objectID = objectID;
  }


  abstract void fillXMLElement(LNElement element);

  /**
   * Final, so the javaClassName and objectID attributes that fromPersistent depends on are always
   * written before any subclass attributes.
   */
  public final LNElement getXMLElement() {
    LNElement element = new LNElement("MediaDocumentObject");
    element.setAttribute("javaClassName", XMLUtil.toString(getClass().getName()));
    element.setAttribute("objectID", XMLUtil.toString(getObjectID()));
    fillXMLElement(element);
    return element;
  }


  @Override
  public abstract String toString();

  public byte[] getAdditionalData() {
    return null;
  }


  public boolean isText() {
    return false;
  }


  /**
   * Objects of different concrete classes are never equal, even with the same objectID. Subclasses
   * such as MediaDocumentSymbol call this first.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;

    if (o == null || !getClass().equals(o.getClass()))
      return false;

    MediaDocumentObject that = (MediaDocumentObject) o;

    if (objectID != that.objectID)
      return false;

    return true;
  }

  /**
   * Uses only objectID, which stays consistent with equals because equal objects share their
   * objectID.
   */
  @Override
  public int hashCode() {
    return objectID;
  }
}
