/*
 * Embeds a reference to another topic's document, identified by its OID, together with the
 * paragraph and character style IDs for that document's first paragraph. The referenced
 * MediaDocument is fetched lazily from a MediaDocumentSource by getMediaDocument, or set directly
 * with setReferencedDocument. getBlocks exposes the block children of that document. Only the OID
 * and the two style IDs are persisted; the cached document is not.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * equals and hashCode come from MediaDocumentObject, so two references compare only by class and
 * objectID, not by topic OID or styles.
 */
public class MediaDocumentTextReference extends MediaDocumentObject {

  private long referencedTopicOID;
  private String paragraphStyleID;
  private String characterStyleID;

  /**
   * Cache filled by getMediaDocument or setReferencedDocument; null means it has not been resolved
   * yet.
   */
  private MediaDocument referencedDocument = null;

  /**
   * @param objectID
   * @param referencedTopicOID
   * @param characterStyleID character style to be applied to first paragraph of topic
   * @param paragraphStyleID paragraph style to be applied to first paragraph of topic
   */
  public MediaDocumentTextReference(int objectID, long referencedTopicOID, String characterStyleID, String paragraphStyleID) {
    // New references are marked changed. Character style comes before paragraph style in the
    // arguments, and createCopy and strip pass them in that order.
    this(objectID, true, referencedTopicOID, characterStyleID, paragraphStyleID);
  }

  public MediaDocumentTextReference(int objectID, boolean changed, long referencedTopicOID, String characterStyleID, String paragraphStyleID) {
    super(objectID, changed);
    this.referencedTopicOID = referencedTopicOID;
    this.paragraphStyleID = paragraphStyleID;
    this.characterStyleID = characterStyleID;
  }

  /* constructor for parsing xml form */
  public MediaDocumentTextReference(int objectID, LNElement documentX, byte[] additionalData) {
    // Instances built from XML start unmodified.
    super(objectID, false);
    loadFromXML(documentX);
  }

  public void setReferencedDocument(MediaDocument referencedDocument) {
    this.referencedDocument = referencedDocument;
  }

  public long getReferencedTopicOID() {
    return referencedTopicOID;
  }

  public String getParagraphStyleID() {
    return paragraphStyleID;
  }

  public String getCharacterStyleID() {
    return characterStyleID;
  }


  @Override
  public MediaDocumentObject createCopy(int newObjectID) {
    // Copies and stripped instances carry no cached document and resolve it again on first use.
    return new MediaDocumentTextReference(newObjectID, true, referencedTopicOID, getCharacterStyleID(), getParagraphStyleID());
  }

  @Override
  public MediaDocumentObject strip() {
    return new MediaDocumentTextReference(getObjectID(), hasChanged(), referencedTopicOID, getCharacterStyleID(), getParagraphStyleID());
  }

  @Override
  public boolean isCopyable() {
    return true;
  }

  @Override
  public boolean hasAdditionalData() {
    return false;
  }

  public MediaDocument getMediaDocument(MediaDocumentSource mediaTopicSource) {
    // Once the source returns a non-null document, later calls reuse it. A null result makes the
    // next call ask the source again.
    if (referencedDocument == null) {
      referencedDocument = mediaTopicSource.resolveTextReference(referencedTopicOID);
    }
    return referencedDocument;
  }

  @Override
  public void fill(GenericPdfWriterContext context, GenericPdfParagraph paragraph) {
  }


  @Override
  public String toString() {
    return getClass().getSimpleName();
  }

  @Override
  void fillXMLElement(LNElement element) {
    // The topic OID is stored under referencedObjectID, and the styles under cStyle1stParagraph
    // and pStyle1stParagraph. loadFromXML must read the same names.
    element.setAttribute("referencedObjectID", XMLUtil.toString(referencedTopicOID));
    element.setAttribute("cStyle1stParagraph", XMLUtil.toString(characterStyleID));
    element.setAttribute("pStyle1stParagraph", XMLUtil.toString(paragraphStyleID));
  }


  public MediaBlock[] getBlocks(MediaDocumentSource source) {
    // Requires getMediaDocument to yield a document. A null result would throw here.
    return getMediaDocument(source).getBlockChildren();
  }


  private void loadFromXML(LNElement element) {
    this.referencedTopicOID = XMLUtil.getLong(element, "referencedObjectID");
    this.characterStyleID = XMLUtil.getString(element, "cStyle1stParagraph");
    this.paragraphStyleID = XMLUtil.getString(element, "pStyle1stParagraph");
  }
}
