/*
 * Checks the CSV parser on quoted values, doubled quotes and empty fields. It also shows that the
 * quoting and escaping flags act independently, and that the character-based stream constructor
 * keeps a separate escape character.
 */
package com.calnolio.lisa.util.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class CSVParserTest {

	@Test
	void quotedValuesKeepSeparatorsAndDoubledQuotes() throws Exception {
		// Inside quotes, the doubled quotes of the third value collapse to single quotes, and the
		// comma in the second value stays text.
		CSVParser parser = new CSVParser(new StringReader("a,b,c\n1,\"x,y\",\"he said \"\"hi\"\"\"\n2,,z\n"));
		assertEquals(List.of("a", "b", "c"), parser.nextColumnValues());
		assertEquals(List.of("1", "x,y", "he said \"hi\""), parser.nextColumnValues());
		// An empty field between two commas yields an empty string, not a missing value.
		assertEquals(List.of("2", "", "z"), parser.nextColumnValues());
		assertFalse(parser.hasMoreValues());
	}

	@Test
	void quotingAndEscapingFollowTheirOwnSettings() throws Exception {
		CSVParser quotedOnly = new CSVParser(",", "\"", "\"", true, false, new StringReader("\"x,y\",z\n"));
		assertEquals(List.of("x,y", "z"), quotedOnly.nextColumnValues());
		// With only the escaping flag set, the quote is ordinary text. The comma inside splits the
		// value, and the quotes stay on both halves.
		CSVParser escapedOnly = new CSVParser(",", "\"", "\"", false, true, new StringReader("\"x,y\",z\n"));
		assertEquals(List.of("\"x", "y\"", "z"), escapedOnly.nextColumnValues());
	}

	@Test
	void aStreamParserKeepsDelimiterAndEscapeApart() throws Exception {
		// The delimiter is a semicolon and the escape is a backslash, so the backslash before the
		// inner quote keeps that quote as text inside the quoted value.
		CSVParser parser = new CSVParser(';', '"', '\\', true, true,
				new ByteArrayInputStream("\"a\\\"b\";c\n".getBytes()));
		assertEquals(List.of("a\"b", "c"), parser.nextColumnValues());
	}
}
