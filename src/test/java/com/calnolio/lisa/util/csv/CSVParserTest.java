package com.calnolio.lisa.util.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class CSVParserTest {

	@Test
	void quotedValuesKeepSeparatorsAndDoubledQuotes() throws Exception {
		CSVParser parser = new CSVParser(new StringReader("a,b,c\n1,\"x,y\",\"he said \"\"hi\"\"\"\n2,,z\n"));
		assertEquals(List.of("a", "b", "c"), parser.nextColumnValues());
		assertEquals(List.of("1", "x,y", "he said \"hi\""), parser.nextColumnValues());
		assertEquals(List.of("2", "", "z"), parser.nextColumnValues());
		assertFalse(parser.hasMoreValues());
	}
}
