/*
 * Holds one character with its own copy of the caller's attribute map, in which TextAttribute.FONT
 * is set to the given font.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.graphics2d;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;

final class ConvertedCharacter
{
  private final char character;
  private final Map<AttributedCharacterIterator.Attribute, Object> attributes = new HashMap<>();

  ConvertedCharacter(char character, Font font, Map<AttributedCharacterIterator.Attribute, Object> attributes)
  {
    this.character = character;
    this.attributes.putAll(attributes);
    // The map is copied before the font is put, so the given font replaces any FONT entry the
    // caller passed.
    this.attributes.put(TextAttribute.FONT, font);
  }

  char getCharacter()
  {
    return character;
  }

  Map<AttributedCharacterIterator.Attribute, Object> getAttributes()
  {
    return attributes;
  }
}
