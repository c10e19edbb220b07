/*
 * Represents one list item: a container of child blocks rendered as an LI element. The convenience
 * constructors wrap text, UIText or Data in a single paragraph, and all of them end in the array
 * constructor, which adds each block in order. adjustForSource makes sure the item starts with a
 * paragraph. The item has no attributes of its own, so it writes nothing extra to XML and equality
 * rests on the superclass.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

public class ListBulletBlock extends MediaBlock {

  ListBulletBlock(final LNElement element, final MediaDocument.PersistentSource source) {
    super(element, source);
  }

  public ListBulletBlock() {

  }

  /**
   * Plain text and Data become a paragraph holding TextContent, while the UIText overload uses
   * TranslatableTextContent.
   */
  public ListBulletBlock(final String _body) {
    this(new MediaBlock[]{new ParagraphBlock(new TextContent(_body))});
  }

  public ListBulletBlock(@NotNull final UIText _body) {
    this(new MediaBlock[]{new ParagraphBlock(new TranslatableTextContent(_body))});
  }

  public ListBulletBlock(@NotNull final Data _body) {
    this(new MediaBlock[]{new ParagraphBlock(new TextContent(_body))});
  }

  public ListBulletBlock(final MediaBlock _block) {
    this(new MediaBlock[]{_block});
  }

  public ListBulletBlock(final MediaBlock[] blocks) {
    for (final MediaBlock block : blocks) {
      addBlock(block);
    }
  }

  public void addBlock(final MediaBlock block) {
    addChild(block);
  }

  public MediaBlock getBlock(final int _index) {
    return (MediaBlock) getChild(_index);
  }

  @Override
  public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(
      final MediaBlockFactory<T> mediaBlockFactory) {
    return mediaBlockFactory.createListBulletBlock(this);
  }

  @Override
  public AttributeSet createAttributes(final MediaDocumentSource source) {
    final SimpleAttributeSet attributes = new SimpleAttributeSet();
    attributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.LI);
    return attributes;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ListBulletBlock)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return super.hashCode();
  }


  @Override
  void adjustForSource(final MediaDocumentSource _source, final MediaDocument.InfoMessage info) {
    if (!(getChild(0) instanceof ParagraphBlock)) {
      info.add("first child of list bullet is not a paragraph: " + getChild(0).getClass());
      ParagraphBlock paragraphBlock =
          new ParagraphBlock(MediaDocumentSource.ID_P_NORMAL);
      insertChild(paragraphBlock, 0);
    }
  }

  @Override
  public String getName() {
    return "listBullet";
  }

  @Override
  void fillElement(final LNElement element) {
  }
}
