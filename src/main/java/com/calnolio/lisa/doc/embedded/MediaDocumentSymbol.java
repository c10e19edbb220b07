/*
 * Embeds a single Symbol in a media document and renders it into PDF paragraphs through addSymbol.
 * The symbol is stored as an XML-encoded attribute. When loading, an element without that
 * attribute takes its symbol from a persisted icon instead; this lets the icon class names that
 * fromPersistent maps to this class load. The object has no additional data and can always be
 * copied.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;

import jvm.ui_svg.resources.SwingIconUtil;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_encode.Encodings;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class MediaDocumentSymbol extends MediaDocumentObject {

  private Symbol symbol;

  public MediaDocumentSymbol(int objectID, @NotNull Symbol symbol, boolean changed) {
    super(objectID, changed);
    this.symbol = symbol;
  }

  /**
   * Instances built from XML start unmodified.
   */
  public MediaDocumentSymbol(int objectID, LNElement xml, byte[] additionalData) {
    super(objectID, false);
    loadFromXML(xml);
  }


  /**
   * Used by strip. It keeps the same ID and changed flag and shares the same Symbol reference.
   */
  private MediaDocumentSymbol(MediaDocumentSymbol mediaDocumentSymbol) {
    super(mediaDocumentSymbol.getObjectID(), mediaDocumentSymbol.hasChanged());
    this.symbol = mediaDocumentSymbol.symbol;
  }


  @Override
  public boolean hasAdditionalData() {
    return false;
  }

  @Override
  public void fill(GenericPdfWriterContext context, GenericPdfParagraph paragraph) {
    paragraph.addSymbol(symbol);
  }

  @Override
  public boolean isCopyable() {
    return true;
  }

  @Override
  public MediaDocumentObject createCopy(int newObjectID) {
    // A copy gets the new ID and starts as changed.
    return new MediaDocumentSymbol(newObjectID, symbol, true);
  }

  @Override
  public MediaDocumentObject strip() {
    return new MediaDocumentSymbol(this);
  }


  @Override
  public String toString() {
    // For example, object ID 7 gives "Symbol_7".
    return "Symbol_" + getObjectID();
  }


  public Symbol getSymbol() {
    return symbol;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    MediaDocumentSymbol that = (MediaDocumentSymbol) o;

    // Any two NIL symbols count as equal; otherwise Symbol.equals decides. The symbol must be
    // non-null here and in hashCode.
    return symbol.isNIL() ? that.symbol.isNIL() : symbol.equals(that.symbol);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + symbol.hashCode();
    return result;
  }

  @Override
  void fillXMLElement(LNElement element) {
    element.setAttribute("symbol", Encodings.encodeToXML((Data) symbol));
  }

  private void loadFromXML(LNElement element) {
    // The presence of the symbol attribute decides which of the two sources is used.
    if (element.getValue("symbol") != null) {
      symbol = (Symbol) Encodings.decodeFromXML(element.getValue("symbol"));
    } else {
      // no symbol attribute: take the symbol of the stored icon
      this.symbol = SwingIconUtil.fromPersistent(XMLUtil.getString(element, "icon", null)).getSymbol();
    }
  }
}
