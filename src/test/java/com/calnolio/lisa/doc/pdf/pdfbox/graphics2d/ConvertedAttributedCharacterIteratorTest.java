package com.calnolio.lisa.doc.pdf.pdfbox.graphics2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConvertedAttributedCharacterIteratorTest {

	/** A second pass started with first() reads the text again from its first character and font; last() goes to the last. */
	@Test
	void firstAndLastMoveToTheCharacterTheyReturn() {
		Font plain = new Font("SansSerif", Font.PLAIN, 10);
		Font bold = new Font("SansSerif", Font.BOLD, 10);
		ConvertedAttributedCharacterIterator iterator = new ConvertedAttributedCharacterIterator();
		iterator.add('a', plain, Map.of());
		iterator.add('b', bold, Map.of());
		iterator.next();

		assertEquals('a', iterator.first());
		assertEquals(0, iterator.getIndex());
		assertEquals(plain, iterator.getAttribute(TextAttribute.FONT));
		assertEquals('b', iterator.next());
		iterator.first();
		assertEquals('b', iterator.last());
		assertEquals('a', iterator.previous());
	}
}
