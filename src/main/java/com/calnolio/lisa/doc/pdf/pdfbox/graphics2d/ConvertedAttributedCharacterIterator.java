/*
 * Collects characters, each with its font and attributes, through add(), then serves them through
 * the AttributedCharacterIterator interface. The list only grows, and a single index walks over it
 * from 0 up to the list size. That size is the past-end position, where current() returns DONE.
 * Runs are maximal stretches of neighbours whose complete attribute maps, font included, are
 * equal; getRunStart() and getRunLimit() find them by scanning outward from the index.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.graphics2d;

import java.awt.Font;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Character iterator over already converted characters, tracking the current iteration position.
 */
public final class ConvertedAttributedCharacterIterator
  implements AttributedCharacterIterator
{
  /**
   * Starts at 0 and is kept between 0 and characters.size() by setIndex(), next(), previous(),
   * first() and last().
   */
  private int index;
  private final List<ConvertedCharacter> characters = new ArrayList<>();

  public void add(char ch, Font font, Map<Attribute, Object> attributes)
  {
    characters.add(new ConvertedCharacter(ch, font, attributes));
  }

  @Override
  public char current()
  {
    return 0 <= index && index < characters.size()
           ? characters.get(index).getCharacter()
           : DONE;
  }

  @Override
  public char setIndex(int position)
  {
    // A position equal to the size is allowed because it is the end index; current() then yields
    // DONE.
    if(position < 0 || position > characters.size())
      throw new IllegalArgumentException("Invalid index");

    index = position;
    return current();
  }

  @Override
  public int getBeginIndex()
  {
    return 0;
  }

  @Override
  public int getEndIndex()
  {
    return characters.size();
  }

  @Override
  public int getIndex()
  {
    return index;
  }

  @Override
  public int getRunStart()
  {
    // Scans left until a neighbour's attributes differ; e.g. with maps A, B, B at index 2 the scan
    // stops at i = 0 and returns 1.
    if(index == 0)
      return 0;
    final Map<Attribute, Object> reference = characters.get(index).getAttributes();
    for(int i = index - 1; i >= 0; i--)
    {
      Map<Attribute, Object> actual = characters.get(i).getAttributes();
      // Comparing key sets first means every key looked up below exists in actual, so the value
      // check only has to catch unequal values.
      if(!reference.keySet().equals(actual.keySet()))
        return i + 1;
      if(reference
        .entrySet()
        .stream()
        .anyMatch(entry -> !entry.getValue().equals(actual.get(entry.getKey()))))
        return i + 1;
    }
    return 0;
  }

  @Override
  public int getRunStart(Attribute attribute)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getRunStart(Set<? extends Attribute> attributes)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getRunLimit()
  {
    // The run of the last character, or of the end position, always ends at the list size.
    if(index >= characters.size() - 1)
      return characters.size();
    final Map<Attribute, Object> reference = characters.get(index).getAttributes();
    // E.g. maps A, A, B at index 0: i = 1 matches and i = 2 differs, so the limit is 2.
    for(int i = index + 1; i <= characters.size() - 1; i++)
    {
      Map<Attribute, Object> actual = characters.get(i).getAttributes();
      if(!reference.keySet().equals(actual.keySet()))
        return i;
      if(reference
        .entrySet()
        .stream()
        .anyMatch(entry -> !entry.getValue().equals(actual.get(entry.getKey()))))
        return i;
    }
    return characters.size();
  }

  @Override
  public int getRunLimit(Attribute attribute)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getRunLimit(Set<? extends Attribute> attributes)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Map<Attribute, Object> getAttributes()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getAttribute(Attribute attribute)
  {
    return characters.get(index).getAttributes().get(attribute);
  }

  @Override
  public Set<Attribute> getAllAttributeKeys()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * As the interface contract asks, first() and last() move index to the character they return
   * (last() to 0 on an empty iterator), so a later next() or previous() continues from there.
   */
  @Override
  public char first()
  {
    index = 0;
    return characters.isEmpty() ? DONE : characters.get(0).getCharacter();
  }

  @Override
  public char last()
  {
    index = characters.isEmpty() ? 0 : characters.size() - 1;
    return characters.isEmpty() ? DONE
                                : characters.get(characters.size() - 1).getCharacter();
  }

  @Override
  public char next()
  {
    // At the end position next() stays put; stepping from the last character onto the end position
    // returns DONE through current().
    if(index == characters.size())
      return DONE;
    index++;
    return current();
  }

  @Override
  public char previous()
  {
    if(index == 0)
      return DONE;
    index--;
    return current();
  }

  @Override
  public Object clone()
  {
    throw new UnsupportedOperationException();
  }
}
