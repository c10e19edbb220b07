/*
 * Converts hand-written broken HTML to XML and parses the output with the standard DOM parser, so
 * each test first proves the result is well-formed and then checks text and attributes. The
 * converter reads bytes in the given encoding and reports to a logger that does nothing here.
 */
package com.calnolio.lisa.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Sloppy HTML becomes well-formed XML: scripts and styles go, duplicate attributes and open tags are mended, entities
 * are resolved or escaped.
 */
class HTMLToXMLHelperTest {

	@Test
	void sloppyHtmlIsParsedAsXml() throws Exception {
		// The input holds a script with a bare less-than sign, a duplicate class attribute, named
		// entities beyond XML's own set, a bare ampersand, an unclosed br and list items without
		// end tags.
		String html = "<!DOCTYPE html><html><head><script>if (a < b) x();</script><style>p {}</style></head>"
				+ "<body><p class=\"a\" class=\"b\">Fisch &amp; Chips&nbsp;&euro; 5 & mehr<br></p><ul><li>eins<li>zwei</ul></body></html>";
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(HTMLToXMLHelper.convert(
				new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), "UTF-8", ProcessLogger.EMPTY));
		// The head ends up empty, so the script and style content is gone.
		assertEquals("", xml.getElementsByTagName("head").item(0).getTextContent().trim());
		// The escaped and the bare ampersand both read as &, and the named entities are resolved
		// to characters.
		assertEquals("Fisch & Chips € 5 & mehr", xml.getElementsByTagName("p").item(0).getTextContent().trim());
		// The second li is closed before the end of the list and holds only its own text.
		assertEquals("zwei", xml.getElementsByTagName("li").item(1).getTextContent().trim());
		// Of the two class attributes, the first one is kept.
		assertEquals("a", xml.getElementsByTagName("p").item(0).getAttributes().getNamedItem("class").getNodeValue());
	}

	@Test
	void strayEndTagsAndLineBreaksAreKept() throws Exception {
		// The </b> here has no matching start tag.
		String html = "<html><body><p>Erste Zeile\nzweite Zeile</b></p>\n<p>Ende</p></body></html>";
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(HTMLToXMLHelper.convert(
				new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), "UTF-8", ProcessLogger.EMPTY));
		// Despite the unmatched end tag, the paragraph keeps both lines with the newline between
		// them, and the second paragraph remains its own element.
		assertEquals("Erste Zeile\nzweite Zeile", xml.getElementsByTagName("p").item(0).getTextContent().trim());
		assertEquals("Ende", xml.getElementsByTagName("p").item(1).getTextContent().trim());
	}
}
