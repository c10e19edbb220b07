package com.calnolio.lisa.widgets.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Updating a cell format copies only what the other format sets.
 */
class LNCellFormatTest {

	@Test
	void anUnsetVerticalAlignmentKeepsTheSetOne() {
		LNCellFormat format = new LNCellFormat();
		format.setVerticalAlignment(LNCellFormat.CENTER_ALIGNMENT);
		format.update(new LNCellFormat());
		assertEquals(LNCellFormat.CENTER_ALIGNMENT, format.getVerticalAlignment());
	}
}
