/*
 * Checks that UI value types come back unchanged from their text form (TYPE.encode and decode) and
 * their binary form (streamObject and decodeObject), and that malformed values are refused with
 * the exceptions each type uses.
 */
package ln.ui_data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.ui_data.font.FontStyle;
import ln.ui_data.geom.BorderInsets;
import ln.ui_data.geom.Margin;
import ln.ui_data.svg.Arc;
import ln.ui_data.svg.SVGPathData;

import org.junit.jupiter.api.Test;

class ValueDataTest {

	@Test
	void valuesComeBackFromTheirTextAndBinaryForm() throws Exception {
		Color color = Color.valueOf(10, 20, 30, 40);
		// The fourth argument, 40 = 0x28, comes first in the hex text and in getRGB, followed by
		// 10, 20 and 30 as 0a, 14 and 1e.
		assertEquals("#280a141e", Color.TYPE.encode(color));
		assertEquals(color, Color.TYPE.decode(Color.TYPE.encode(color)));
		assertEquals(0x280a141e, color.getRGB());

		BorderInsets insets = BorderInsets.valueOf(1, 2, 3, 4);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		insets.streamObject(out);
		// decodeObject gets only the bytes, not the expected type, so the cast and the equality
		// check show that the stream alone rebuilds a BorderInsets.
		BorderInsets read = (BorderInsets) AbstractDataType.decodeObject(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(insets, read);
		// The fourth value given to valueOf is read back as left.
		assertEquals(4, read.left);

		assertSame(FontStyle.ITALIC, FontStyle.TYPE.decode("ITALIC"));
		SVGPathData path = SVGPathData.TYPE.decode("M10,20 l5 5 A 3 4 0 1 0 7 8 z");
		// Encoding normalises the path: commas and runs of spaces become single spaces, and the
		// closing z is written as Z.
		assertEquals("M 10 20 l 5 5 A 3 4 0 1 0 7 8 Z", SVGPathData.TYPE.encode(path));
		// skip(2) passes the move and the line, so the third element is the arc; its flags 1 0
		// read as large arc and no sweep, and the uppercase A makes it absolute.
		Arc arc = (Arc) path.getSVGPathElements().skip(2).findFirst().orElseThrow();
		assertTrue(arc.isLargeArc() && !arc.isSweep() && !arc.isRelative());
		// An empty text decodes to the NIL margin instead of failing.
		assertTrue(Margin.TYPE.decode("").isNIL());
	}

	@Test
	void wrongValuesAreRefused() {
		assertThrows(IllegalArgumentException.class, () -> Color.valueOf(256, 0, 0));
		assertThrows(InvalidDataException.class, () -> Color.TYPE.decode("red"));
		assertThrows(InvalidDataException.class, () -> Margin.TYPE.decode("1;2;3"));
		assertThrows(InvalidDataException.class, () -> FontStyle.TYPE.decode("OBLIQUE"));
		// Both an unknown command letter here and an incomplete line command below are refused.
		assertThrows(InvalidDataException.class, () -> SVGPathData.TYPE.decode("M 1 2 X 3"));
		assertThrows(InvalidDataException.class, () -> SVGPathData.TYPE.decode("L 1"));
	}
}
