/*
 * A text object that stands in for text resolved from a MediaDocumentSource by a publishing node
 * OID and a placeholder UUID. getText asks the source for the text and caches it in
 * referencedText; toString reads that cache, and fill goes through getText. Only the OID and UUID
 * are written to XML and read back by the XML constructor. The cached text is not persisted, and
 * copies made by createCopy or strip start without it.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;

import java.io.IOException;

import ln.base_data.other.UUID;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class MediaDocumentPlaceHolder extends AbstractMediaDocumentTextObject {

  private long publishingNodeOID;
  private UUID referencePlaceHolderUUID;

  private String referencedText;


  public MediaDocumentPlaceHolder(int objectID, boolean changed, long publishingNodeOID, UUID referencePlaceHolderUUID, String characterStyleID) {
    super(objectID, changed, characterStyleID);
    this.publishingNodeOID = publishingNodeOID;
    this.referencePlaceHolderUUID = referencePlaceHolderUUID;
  }

  /* constructor for parsing xml form */
  public MediaDocumentPlaceHolder(int objectID, LNElement documentX, byte[] additionalData) {
    super(objectID, documentX);
    loadFromXML(documentX);
  }


  @Override
  public MediaDocumentObject createCopy(int newObjectID) {
    // A copy gets the new ID and is marked changed, whereas strip keeps the current ID and changed
    // flag.
    return new MediaDocumentPlaceHolder(newObjectID, true, publishingNodeOID, referencePlaceHolderUUID, getCharacterStyleID());
  }

  @Override
  public MediaDocumentObject strip() {
    return new MediaDocumentPlaceHolder(getObjectID(), hasChanged(), publishingNodeOID, referencePlaceHolderUUID, getCharacterStyleID());
  }

  @Override
  public void fill(GenericPdfWriterContext context, GenericPdfParagraph paragraph) throws IOException {
    // Resolves the text from the context's source on every PDF write, which also refreshes the
    // cached referencedText.
    paragraph.addText(getText(context.getSource()), getCharacterStyleID());
  }


  @Override
  public String toString() {
    // Before any getText or setReferencedText call, this falls back to a description. For example,
    // OID 42 with no UUID gives "Placeholder (42 - null)".
    if (referencedText != null) {
      return referencedText;
    } else {
      return String.format("Placeholder (%s - %s)", publishingNodeOID,
          referencePlaceHolderUUID != null ? referencePlaceHolderUUID.encode() : null);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o))
      return false;

    MediaDocumentPlaceHolder that = (MediaDocumentPlaceHolder) o;

    if (publishingNodeOID != that.publishingNodeOID)
      return false;
    // Two null UUIDs count as equal. A null UUID against a non-null one is unequal.
    if (referencePlaceHolderUUID != null ? !referencePlaceHolderUUID.equals(that.referencePlaceHolderUUID)
      : that.referencePlaceHolderUUID != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Folds the long into an int the same way Long.hashCode does. For example, an OID of 5
    // contributes 5, and an OID of 2^32 contributes 1.
    result = 31 * result + (int) (publishingNodeOID ^ (publishingNodeOID >>> 32));
    result = 31 * result + (referencePlaceHolderUUID != null ? referencePlaceHolderUUID.hashCode() : 0);
    return result;
  }


  @Override
  public String getText(MediaDocumentSource source) {
    // Side effect: the resolved text replaces the cached value used by toString, even when the
    // source returns null.
    this.referencedText = source.resolvePlaceHolderText(this);
    return referencedText;
  }

  public void setReferencedText(String referencedText) {
    this.referencedText = referencedText;
  }

  @Override
  public boolean isPaintBorder() {
    return true;
  }

  @Override
  public String getToolTip() {
    return null;
  }


  public long getPublishingNodeOID() {
    return publishingNodeOID;
  }

  public UUID getReferencePlaceHolderUUID() {
    return referencePlaceHolderUUID;
  }


  @Override
  void fillXMLElement(LNElement element) {
    super.fillXMLElement(element);
    element.setAttribute("publishingNodeOID", XMLUtil.toString(publishingNodeOID));
    element.setAttribute("referencePlaceHolderUUID", XMLUtil.toString(referencePlaceHolderUUID));
  }

  private void loadFromXML(LNElement element) {
    this.publishingNodeOID = XMLUtil.getLong(element, "publishingNodeOID");

    // A missing attribute leaves the UUID null, which toString, equals and hashCode all handle.
    this.referencePlaceHolderUUID = XMLUtil.getUUIDOrNull(element, "referencePlaceHolderUUID");
  }
}
