package com.calnolio.lisa.doc.pdf.pdfbox.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.jupiter.api.Test;

import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.util.Pair;

class PdfBoxDefaultWordBreakerTest {

	/** A word whose first guess at the cut is too wide is cut after the longest start that fits the space left. */
	@Test
	void hardBreakKeepsTheFirstPartWithinTheSpaceLeft() throws Exception {
		// "MWWWWW" is 55.53 wide at 10 points, one more W makes 64.97.
		Pair<String> parts = new PdfBoxDefaultWordBreaker().breakWordHard("MWWWWWWWWW", new FontDescriptor(PDType1Font.HELVETICA, 10), 60);
		assertEquals("MWWWWW", parts.getFirst());
		assertEquals("WWWW", parts.getSecond());
	}
}
