/*
 * Represents a bulleted or numbered list whose children should be ListBulletBlock items. The
 * ordered flag selects OL or UL in the Swing attributes, is saved and loaded as the ordered XML
 * attribute, and is part of equality. adjustForSource repairs the children by wrapping stray ones
 * in bullets. appendText renders the items as plain text with optional markers.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class ListBlock extends MediaBlock {

  /**
   * True for a numbered list; loading sets it to false when the XML attribute is absent.
   */
  private boolean ordered;

  ListBlock(final LNElement element, final MediaDocument.PersistentSource source) {
    super(element, source);
    loadFrom(element);
  }

  public ListBlock(final boolean _ordered) {
    ordered = _ordered;
  }

  public boolean isOrdered() {
    return ordered;
  }

  public void addBullet(final ListBulletBlock bullet) {
    addChild(bullet);
  }

  @Override
  public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(
      final MediaBlockFactory<T> mediaBlockFactory) {
    return mediaBlockFactory.createListBlock(this);
  }

  @Override
  public AttributeSet createAttributes(final MediaDocumentSource source) {
    final SimpleAttributeSet attributes = new SimpleAttributeSet();
    attributes.addAttribute(StyleConstants.NameAttribute, ordered ? HTML.Tag.OL : HTML.Tag.UL);
    return attributes;
  }

  @Override
  void appendText(final StringBuilder builder, final boolean wysiwyg) {
    for (int i = 0; i < getChildCount(); ++i) {
      if (wysiwyg) {
        if (ordered) {
          builder.append(i + 1).append(". ");
        } else {
          builder.append("- ");
        }
      }
      getChild(i).appendText(builder, wysiwyg);
      if (getChild(i) instanceof MediaContent && i == (getChildCount() - 1)) {
        builder.append("\n");
      }
    }
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ListBlock)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    final ListBlock listBlock = (ListBlock) o;
    if (ordered != listBlock.ordered) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (ordered ? 1 : 0);
    return result;
  }

  @Override
  void adjustForSource(final MediaDocumentSource _source, final MediaDocument.InfoMessage info) {
    for (int i = 0; i < getChildCount(); ++i) {
      if (!(getChild(i) instanceof ListBulletBlock)) {
        info.add("wrong class under list: " + getChild(i).getClass());
        ListBulletBlock bulletBlock = new ListBulletBlock((MediaBlock) getChild(i));
        removeChild(i);
        insertChild(bulletBlock, i);
      }
    }
  }

  @Override
  public String getName() {
    return "list";
  }


  @Override
  void fillElement(final LNElement element) {
    element.setAttribute("ordered", XMLUtil.toString(ordered));
  }


  private void loadFrom(final LNElement element) {
    ordered = XMLUtil.getBoolean(element, "ordered", false);
  }
}
