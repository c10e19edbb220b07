/*
 * Checks that a ShortData value of 7, written to XML with the second argument true, reads back as
 * ZERO.
 */
package com.calnolio.lisa.datawrapper.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ShortDataTest {

	@Test
	void aLinkedElementReadsBackAsZero() {
		assertEquals(ShortData.ZERO, ShortData.TYPE.fromXMLElement(ShortData.valueOf((short) 7).getXMLElement("DataValue", true)));
	}
}
