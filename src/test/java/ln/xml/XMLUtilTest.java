/*
 * Writes an LNElement tree with XMLUtil.flushDocument, parses it back with
 * createXMLDocumentGetRoot, and checks that names, namespaces, escaped attributes, typed attribute
 * helpers and mixed text survive. The other tests cover whitespace-only text between elements, the
 * fallback values for absent attributes, and the IOException for a malformed document.
 */
package ln.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XMLUtilTest {

	@Test
	void documentRoundTripKeepsNamesNamespacesAttributesAndText() throws IOException {
		LNNamespace soap = LNNamespace.getNamespace("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
		LNElement root = new LNElement("Envelope", soap);
		root.addNamespaceDeclaration(LNNamespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));
		LNElement body = root.addChild(new LNElement("Body", soap));
		LNElement config = body.addChild(new LNElement("Config"));
		// The value mixes quotes, angle brackets, an ampersand and a newline, all of which must be
		// escaped in an attribute for the parsed string to match exactly.
		config.setAttribute("name", "a \"quoted\" <value> & more\nline");
		config.setAttribute("count", XMLUtil.toString(42));
		// The bytes cover the lowest signed byte, zero and the highest signed byte.
		config.setAttribute("bytes", XMLUtil.toString(new byte[] {-128, 0, 127}));
		config.addText("mixed ");
		config.addChild(new LNElement("b")).setText("bold");
		config.addText(" text");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLUtil.flushDocument(root, out, true);
		LNElement read = XMLUtil.createXMLDocumentGetRoot(new ByteArrayInputStream(out.toByteArray()), true);

		assertEquals("Envelope", read.getName());
		assertEquals(soap, read.getNamespace());
		// Body is looked up with its namespace, while Config, which was created without one, is
		// found by name alone.
		LNElement readConfig = read.getChild("Body", soap).getChild("Config");
		assertEquals("a \"quoted\" <value> & more\nline", XMLUtil.getString(readConfig, "name"));
		assertEquals(42, XMLUtil.getInteger(readConfig, "count"));
		assertArrayEquals(new byte[] {-128, 0, 127}, XMLUtil.getByteArray(readConfig, "bytes"));
		// getValue joins the text of the element and its children into mixed bold text, while
		// getText keeps only the element's own text, so the two spaces around the child end up
		// side by side.
		assertEquals("mixed bold text", readConfig.getValue());
		assertEquals("mixed  text", readConfig.getText());
		// the body is not in the default namespace, so it is not found without its own
		assertNull(read.getChild("Body"));
	}

	@Test
	void layoutWhitespaceBetweenElementsIsDropped() throws IOException {
		LNElement root = XMLUtil.transformStringToXMLElement("<a>\n  <b x='1'/>\n  <b x='2'/>\n</a>");
		// The newlines and indentation between elements are not kept as text nodes, so the content
		// holds just the two b elements.
		assertEquals(2, root.getContent().size());
		assertEquals(2, root.getChildren("b").size());
	}

	@Test
	void missingAttributesReadAsNullZeroOrTheDefault() throws IOException {
		LNElement e = XMLUtil.transformStringToXMLElement("<e present='true'/>");
		assertTrue(XMLUtil.getBoolean(e, "present"));
		// older documents lack attributes that readers then take as 0 (e.g. a format version)
		assertEquals(0, XMLUtil.getInteger(e, "absent"));
		// The three-argument form returns its default, 7, where the two-argument form gives 0.
		assertEquals(7, XMLUtil.getInteger(e, "absent", 7));
		assertNull(XMLUtil.getString(e, "absent"));
		assertNull(XMLUtil.getStringOrNull(e, "absent"));
		assertNull(XMLUtil.getByteArray(e, "absent"));
		// The string overload throws on text it cannot parse, unlike the attribute overload, which
		// returns null when the attribute is absent.
		assertThrows(IllegalArgumentException.class, () -> XMLUtil.getByteArray("3X0000"));
	}

	@Test
	void malformedDocumentIsAnIOException() {
		// The mismatched end tag makes parsing fail, and the failure reaches the caller as an
		// IOException.
		assertThrows(IOException.class,
				() -> XMLUtil.createXMLDocumentGetRoot(new ByteArrayInputStream("<a><b></a>".getBytes(StandardCharsets.UTF_8)), true));
	}
}
