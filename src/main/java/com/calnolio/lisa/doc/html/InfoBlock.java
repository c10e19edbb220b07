/*
 * Defines an info block: a container of child blocks tagged with a one-byte kind taken from the
 * TYPE_ constants. The static lookups map a kind to menu labels and 16- or 24-pixel icons, so
 * callers need only the byte. The kind is written to and read from the XML attribute infoType, and
 * put into a Swing attribute set by createAttributes, which the AttributeSet constructor reads
 * back. equals and hashCode also use the kind, so blocks of different kinds are never equal.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;
import com.calnolio.lisa.doc.view.EditorViewFactory;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import jvm.ui_svg.resources.ResourceSwingIcon16;
import jvm.ui_svg.resources.ResourceSwingIcon24;
import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class InfoBlock extends MediaBlock {

  /**
   * Key under which createAttributes stores the kind as a boxed Byte and loadFromAttributes reads
   * it back; the XML methods spell the same string out literally.
   */
  public static final String ATTRIBUTE_INFO_TYPE = "infoType";

  /**
   * Kinds run from 1 to 5 with no 0, so a block whose kind was never set holds 0, and every lookup
   * below throws for it.
   */
  public static final byte TYPE_TIP = 1;
  public static final byte TYPE_ANNOTATION = 2;
  public static final byte TYPE_WARNING = 3;
  public static final byte TYPE_TO_DO_OPEN = 4;
  public static final byte TYPE_TO_DO_DONE = 5;

  /**
   * one of the TYPE_ constants
   */
  private byte type;

  /**
   * Each kind has its own label, and an unknown byte throws IllegalStateException instead of
   * returning a fallback.
   */
  @NotNull
  public static UIText getName(byte type) {
    switch (type) {
      case TYPE_TIP:
        return UIText.DE("Tipp");

      case TYPE_ANNOTATION:
        return UIText.DE("Anmerkung");

      case TYPE_WARNING:
        return UIText.DE("Warnung");

      case TYPE_TO_DO_OPEN:
        return UIText.DE("ToDo (offen)");

      case TYPE_TO_DO_DONE:
        return UIText.DE("ToDo (erledigt)");

      default:
        throw new IllegalStateException("snh");
    }
  }

  /**
   * Creation labels: asking for a done to-do throws IllegalArgumentException, so callers that
   * build creation actions must leave out TYPE_TO_DO_DONE.
   */
  @NotNull
  public static UIText getNewName(byte type) {
    switch (type) {
      case TYPE_TIP:
        return UIText.DE("Neuer Tipp");

      case TYPE_ANNOTATION:
        return UIText.DE("Neue Anmerkung");

      case TYPE_WARNING:
        return UIText.DE("Neue Warnung");

      case TYPE_TO_DO_OPEN:
        return UIText.DE("Neues ToDo (offen)");

      case TYPE_TO_DO_DONE:
        throw new IllegalArgumentException("To Do (done) can not be created!");

      default:
        throw new IllegalStateException("snh");
    }
  }

  /**
   * Unlike getNewName, a done to-do is a valid target for conversion.
   */
  @NotNull
  public static UIText getConvertName(byte type) {
    switch (type) {
      case TYPE_TIP:
        return UIText.DE("Umwandeln in Tipp");

      case TYPE_ANNOTATION:
        return UIText.DE("Umwandeln in Anmerkung");

      case TYPE_WARNING:
        return UIText.DE("Umwandeln in Warnung");

      case TYPE_TO_DO_OPEN:
        return UIText.DE("Umwandeln in ToDo (offen)");

      case TYPE_TO_DO_DONE:
        return UIText.DE("Umwandeln in ToDo (erledigt)");

      default:
        throw new IllegalStateException("snh");
    }
  }

  /**
   * The open and done to-do kinds share one label here and in the two move lookups below, and
   * unknown bytes throw IllegalArgumentException with the value in its message.
   */
  @NotNull
  public static Data getRemoveName(byte type) {
    switch (type) {
      case TYPE_TIP:
        return (Data) UIText.DE("Tipp aufheben");

      case TYPE_ANNOTATION:
        return (Data) UIText.DE("Anmerkung aufheben");

      case TYPE_WARNING:
        return (Data) UIText.DE("Warnung aufheben");

      case TYPE_TO_DO_OPEN:
      case TYPE_TO_DO_DONE:
        return (Data) UIText.DE("ToDo aufheben");

      default:
        throw new IllegalArgumentException("snh: " + type);
    }
  }

  @NotNull
  public static Data getMoveBehindName(byte type) {
    switch (type) {
      case TYPE_TIP:
        return (Data) UIText.DE("Hinter den Tipp verschieben");

      case TYPE_ANNOTATION:
        return (Data) UIText.DE("Hinter die Anmerkung verschieben");

      case TYPE_WARNING:
        return (Data) UIText.DE("Hinter die Warnung verschieben");

      case TYPE_TO_DO_OPEN:
      case TYPE_TO_DO_DONE:
        return (Data) UIText.DE("Hinter das ToDo verschieben");

      default:
        throw new IllegalArgumentException("snh: " + type);
    }
  }

  @NotNull
  public static Data getMoveBeforeName(byte type) {
    switch (type) {
      case TYPE_TIP:
        return (Data) UIText.DE("Vor den Tipp verschieben");

      case TYPE_ANNOTATION:
        return (Data) UIText.DE("Vor die Anmerkung verschieben");

      case TYPE_WARNING:
        return (Data) UIText.DE("Vor die Warnung verschieben");

      case TYPE_TO_DO_OPEN:
      case TYPE_TO_DO_DONE:
        return (Data) UIText.DE("Vor das ToDo verschieben");

      default:
        throw new IllegalArgumentException("snh: " + type);
    }
  }

  /**
   * Unlike the remove and move labels, the two to-do kinds get separate icons; getIcon24 has the
   * same cases.
   */
  public static ResourceSwingIcon16 getIcon16(byte type) {
    switch (type) {
      case TYPE_TIP:
        return SwingIcon.Image_Tip_16;

      case TYPE_ANNOTATION:
        return SwingIcon.Annotation_16;

      case TYPE_WARNING:
        return SwingIcon.Warning_16;

      case TYPE_TO_DO_OPEN:
        return SwingIcon.ToDo_Open_16;

      case TYPE_TO_DO_DONE:
        return SwingIcon.ToDo_Done_16;

      default:
        throw new IllegalStateException("snh");
    }
  }

  public static ResourceSwingIcon24 getIcon24(byte type) {
    switch (type) {
      case TYPE_TIP:
        return SwingIcon.Image_Tip_24;

      case TYPE_ANNOTATION:
        return SwingIcon.Annotation_24;

      case TYPE_WARNING:
        return SwingIcon.Warning_24;

      case TYPE_TO_DO_OPEN:
        return SwingIcon.ToDo_Open_24;

      case TYPE_TO_DO_DONE:
        return SwingIcon.ToDo_Done_24;

      default:
        throw new IllegalStateException("snh");
    }
  }

  /**
   * Used when loading from XML: the superclass constructor gets the element first, then loadFrom
   * reads the kind.
   */
  InfoBlock(final LNElement element, final MediaDocument.PersistentSource source) {
    super(element, source);
    loadFrom(element);
  }

  /**
   * Stores the byte without checking it against the TYPE_ constants.
   */
  public InfoBlock(final byte type) {
    this.type = type;
  }

  /**
   * The set must hold a Byte under ATTRIBUTE_INFO_TYPE, as one made by createAttributes does.
   */
  InfoBlock(final AttributeSet _attributes) {
    loadFromAttributes(_attributes);
  }

  public void addBlock(final MediaBlock block) {
    addChild(block);
  }

  /**
   * Double dispatch: the factory's info-block method decides the converted form.
   */
  @Override
  public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(
      final MediaBlockFactory<T> mediaBlockFactory) {
    return mediaBlockFactory.createInfoBlock(this);
  }

  @Override
  public AttributeSet createAttributes(final MediaDocumentSource source) {
    final SimpleAttributeSet attributes = new SimpleAttributeSet();
    attributes.addAttribute(StyleConstants.NameAttribute, EditorViewFactory.TAG_INFO);
    // The byte is autoboxed to Byte here, which matches the cast in loadFromAttributes.
    attributes.addAttribute(InfoBlock.ATTRIBUTE_INFO_TYPE, type);
    return attributes;
  }

  public void setType(final byte type) {
    this.type = type;
  }

  public byte getType() {
    return type;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof InfoBlock)) {
      return false;
    }
    // The kind is compared only after superclass equality passes, so blocks with equal content but
    // different kinds are unequal.
    if (!super.equals(o)) {
      return false;
    }

    final InfoBlock infoBlock = (InfoBlock) o;

    return type == infoBlock.type;
  }

  @Override
  public int hashCode() {
    // For example, a superclass hash of 10 with TYPE_WARNING (3) gives 31 * 10 + 3 = 313.
    int result = super.hashCode();
    result = 31 * result + (int) type;
    return result;
  }

  @Override
  public String getName() {
    return "info";
  }

  @Override
  void fillElement(final LNElement element) {
    // loadFrom reads this attribute back with XMLUtil.getByte, so both must use the same name.
    element.setAttribute("infoType", XMLUtil.toString(type));
  }

  private void loadFrom(final LNElement element) {
    type = XMLUtil.getByte(element, "infoType");
  }

  private void loadFromAttributes(final AttributeSet attributes) {
    // If the key is missing, the lookup yields null and unboxing it throws NullPointerException.
    type = (Byte) attributes.getAttribute(ATTRIBUTE_INFO_TYPE);
  }
}
