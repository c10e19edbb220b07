/*
 * Checks two I/O helpers on fixed inputs. The first is a zipped byte stream written and read back
 * under a version prefix. The second is a splitter that cuts a select statement into columns,
 * table, including part and condition, with comments removed.
 */
package com.calnolio.lisa.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class IOHelpersTest {

	@Test
	void zippedBytesRoundTripBehindTheirVersionPrefix() throws Exception {
		// Reader and writer must be given the same prefix. A reader built with another prefix
		// throws IOException, as the last assertion checks.
		ZippedByteArrayOutputStream out = new ZippedByteArrayOutputStream("LNZ2");
		out.putEntry("titel.txt", "Quartalsbericht Ü");
		// The byte 250 checks that values above 127 survive the round trip unchanged.
		out.putEntry("bild.bin", new byte[] { 1, 2, 3, (byte) 250 });
		out.close();
		byte[] bytes = out.toByteArray();

		ZippedByteArrayInputStream in = new ZippedByteArrayInputStream(bytes, "LNZ2");
		// Entries come back in the order they were put. The current name is read before each entry
		// is consumed.
		assertEquals("titel.txt", in.getCurrentEntryName());
		assertEquals("Quartalsbericht Ü", in.getNextEntryAsString());
		assertEquals("bild.bin", in.getCurrentEntryName());
		assertArrayEquals(new byte[] { 1, 2, 3, (byte) 250 }, in.getNextEntryAsByteArray());
		assertFalse(in.hasMoreEntries());
		in.close();

		assertThrows(IOException.class, () -> new ZippedByteArrayInputStream(bytes, "LNZ1"));
	}

	@Test
	void statementIsSplitIntoItsPartsWithoutComments() {
		RQLDissector rql = new RQLDissector(
				"select name, ort /* alle */ from kunden including archiv where ort = 'Bern' // nur Bern\n");

		// Spaces around removed comments stay in the parts. The block comment leaves a second
		// trailing space in the columns, and the line comment leaves one space after the
		// condition.
		assertEquals("name, ort  ", rql.getColumns());
		assertEquals("kunden", rql.getFrom());
		assertEquals("archiv", rql.getIncluding());
		assertEquals("ort = 'Bern' ", rql.getWhere());
	}

	@Test
	void columnsAndTableStopAtTheWordFrom() {
		// gueltigfrom contains "from" yet does not end the column list; only the separate word
		// from does.
		RQLDissector rql = new RQLDissector("select name, gueltigfrom from kunden where gueltigfrom > 2020");

		assertEquals("name, gueltigfrom ", rql.getColumns());
		assertEquals("kunden", rql.getFrom());
	}
}
