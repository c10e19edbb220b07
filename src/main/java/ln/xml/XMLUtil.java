package ln.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import ln.base_data.other.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes {@link LNElement} trees, and converts attribute values to and from their text form.
 * A missing attribute reads as "", 0 or false, unless a default is given.
 */
public final class XMLUtil {

	/**
	 * Static methods only; no instances.
	 */
	private XMLUtil() {
	}

	// ---- reading documents

	/**
	 * Reads an XML document.
	 * @param in the document's bytes
	 * @param closeStream whether the stream is closed afterwards
	 * @return the root element
	 * @throws IOException if the stream can't be read or holds no well-formed XML
	 */
	@NotNull
	public static LNElement createXMLDocumentGetRoot(@NotNull InputStream in, boolean closeStream) throws IOException {
		// With closeStream set, the stream is closed even when parsing fails; without it, the
		// caller closes the stream in every case.
		try {
			return parse(new InputSource(in));
		} finally {
			if (closeStream) {
				in.close();
			}
		}
	}

	/**
	 * @return the root element of the XML document in the given string
	 * @throws IOException if the string holds no well-formed XML
	 */
	@NotNull
	public static LNElement transformStringToXMLElement(@NotNull String xml) throws IOException {
		return parse(new InputSource(new StringReader(xml)));
	}

	@NotNull
	private static LNElement parse(@NotNull InputSource source) throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness fills in localName and uri and makes the parser report prefix
			// mappings to startPrefixMapping.
			factory.setNamespaceAware(true);
			// These three features stop the parser from loading external DTDs and entities, so
			// parsing opens no further files or URLs. A parser that does not know a feature throws
			// here, and the error surfaces as IOException.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			TreeBuilder builder = new TreeBuilder();
			factory.newSAXParser().parse(source, builder);
			// Guard so that parse never returns null.
			if (builder.root == null) {
				throw new IOException("XML document without root element");
			}
			return builder.root;
		} catch (SAXException | ParserConfigurationException e) {
			// Parser and configuration failures surface as IOException, the only checked exception
			// the public readers declare.
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Builds the element tree from parser events. */
	private static final class TreeBuilder extends DefaultHandler {
		private final Deque<LNElement> stack = new ArrayDeque<>();
		/**
		 * The parser reports prefix mappings before the startElement they belong to. They are
		 * collected here, handed to that element, and then cleared.
		 */
		private final List<LNNamespace> declared = new ArrayList<>();
		private LNElement root;

		@Override
		public void startPrefixMapping(String prefix, String uri) {
			declared.add(LNNamespace.getNamespace(prefix, uri));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) {
			int colon = qName.indexOf(':');
			// Example: "soap:Envelope" gives the prefix "soap"; an unprefixed name gives "".
			String prefix = colon < 0 ? "" : qName.substring(0, colon);
			// localName can be empty, so qName is used then. An empty prefix together with an
			// empty URI yields NO_NAMESPACE.
			LNElement element = new LNElement(localName.isEmpty() ? qName : localName, LNNamespace.getNamespace(prefix, uri));
			for (LNNamespace ns : declared) {
				// The mapping for the element's own prefix is skipped, because the writer declares
				// it from the element's namespace. The other mappings are kept so they are
				// declared again on writing.
				if (!ns.getPrefix().equals(prefix)) {
					element.addNamespaceDeclaration(ns);
				}
			}
			declared.clear();
			for (int i = 0; i < attrs.getLength(); i++) {
				// Attributes are stored by qName, so prefixed ones keep "p:name" keys, the same
				// form LNElement.qualify builds. With default SAX features, xmlns attributes are
				// not reported here; declarations arrive only through startPrefixMapping.
				element.setAttribute(attrs.getQName(i), attrs.getValue(i));
			}
			if (stack.isEmpty()) {
				root = element;
			} else {
				stack.peek().addContent(element);
			}
			stack.push(element);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			LNElement current = stack.peek();
			List<LNContent> content = current.getContent();
			// The parser may split one text into several characters() calls. Appending to a
			// trailing LNText keeps one node per run of text.
			if (!content.isEmpty() && content.get(content.size() - 1) instanceof LNText) {
				LNText last = (LNText) content.get(content.size() - 1);
				last.setText(last.getText() + new String(ch, start, length));
			} else {
				current.addContent(new LNText(new String(ch, start, length)));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			LNElement element = stack.pop();
			// whitespace between child elements is layout, not content
			if (!element.getChildren().isEmpty()) {
				// The blank-text cleanup applies only to elements with child elements. A leaf
				// keeps blank text, so "<a> </a>" reads back with its space, and non-blank texts
				// keep their surrounding whitespace.
				element.getContent().removeIf(c -> c instanceof LNText && ((LNText) c).getText().isBlank());
			}
		}
	}

	// ---- writing documents

	/**
	 * Writes the element as an XML document in UTF-8.
	 * @param closeStream whether the stream is closed afterwards
	 */
	public static void flushDocument(@NotNull LNElement root, @NotNull OutputStream out, boolean closeStream) throws IOException {
		try {
			// The declaration names UTF-8, and the whole document is encoded as UTF-8 in a single
			// write, so the two agree.
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + transformXMLElementToString(root)).getBytes(StandardCharsets.UTF_8));
			out.flush();
		} finally {
			// Closed even when writing fails.
			if (closeStream) {
				out.close();
			}
		}
	}

	/**
	 * Writes a SOAP envelope as an XML document in UTF-8.
	 * @param closeStream whether the stream is closed afterwards
	 */
	public static void flushSOAPDocument(@NotNull LNElement envelope, @NotNull OutputStream out, boolean closeStream) throws IOException {
		// Writes the envelope exactly as flushDocument writes any element.
		flushDocument(envelope, out, closeStream);
	}

	/**
	 * @return the element with its content as XML text, without declaration
	 */
	@NotNull
	public static String transformXMLElementToString(@NotNull LNElement element) {
		StringBuilder sb = new StringBuilder();
		// With an empty scope, the root declares its namespace unless that namespace's URI is "".
		write(sb, element, new HashMap<>());
		return sb.toString();
	}

	private static void write(@NotNull StringBuilder sb, @NotNull LNElement element, @NotNull Map<String, String> scope) {
		// A copy, so declarations made on this element reach its descendants but not its siblings.
		Map<String, String> inner = new HashMap<>(scope);
		sb.append('<').append(element.getQualifiedName());
		LNNamespace ns = element.getNamespace();
		// Declares the namespace only if the enclosing scope binds its prefix to a different URI.
		// Example: a child in the parent's namespace writes no xmlns. A NO_NAMESPACE child under a
		// parent declaring xmlns="u" finds "u" for "" and writes xmlns="".
		if (!ns.getURI().equals(scope.getOrDefault(ns.getPrefix(), ""))) {
			appendDeclaration(sb, ns);
			inner.put(ns.getPrefix(), ns.getURI());
		}
		for (LNNamespace additional : element.getAdditionalNamespaces()) {
			// Checked against inner, which already holds the element's own declaration, so that
			// namespace is not declared twice. A prefix not yet bound gives null, so it is
			// declared.
			if (!additional.getURI().equals(inner.get(additional.getPrefix()))) {
				appendDeclaration(sb, additional);
				inner.put(additional.getPrefix(), additional.getURI());
			}
		}
		for (Map.Entry<String, String> attribute : element.getAttributes().entrySet()) {
			// Attribute names are written as stored, without escaping; only the values are
			// escaped.
			sb.append(' ').append(attribute.getKey()).append("=\"");
			escape(sb, attribute.getValue(), true);
			sb.append('"');
		}
		if (element.isEmptyContent()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (LNContent content : element.getContent()) {
			if (content instanceof LNElement) {
				write(sb, (LNElement) content, inner);
			} else {
				escape(sb, content.getValue(), false);
			}
		}
		sb.append("</").append(element.getQualifiedName()).append('>');
	}

	private static void appendDeclaration(@NotNull StringBuilder sb, @NotNull LNNamespace ns) {
		sb.append(ns.getPrefix().isEmpty() ? " xmlns" : " xmlns:" + ns.getPrefix()).append("=\"");
		escape(sb, ns.getURI(), true);
		sb.append('"');
	}

	/**
	 * '"' is escaped only in attributes, which are delimited by '"'. In attributes, newline and
	 * tab become character references because parsers turn them into spaces there. '\r' is always
	 * a reference because parsers turn "\r\n" into "\n" in text too. Characters that XML 1.0
	 * cannot hold pass through unchanged; validateStringForXML removes them.
	 */
	private static void escape(@NotNull StringBuilder sb, @NotNull String s, boolean attribute) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append(attribute ? "&quot;" : "\""); break;
				case '\n': sb.append(attribute ? "&#10;" : "\n"); break;
				case '\r': sb.append("&#13;"); break;
				case '\t': sb.append(attribute ? "&#9;" : "\t"); break;
				default: sb.append(c);
			}
		}
	}

	/**
	 * Formats an XML text with indentation for reading.
	 * @throws IOException if the text is no well-formed XML
	 */
	@NotNull
	public static String pretty(@NotNull String xml) throws IOException {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			// An empty list of allowed protocols keeps the transformer from fetching any external
			// DTD.
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets an indentation of two spaces per level.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			// Trimming removes leading whitespace, which must not come before an XML declaration.
			transformer.transform(new StreamSource(new StringReader(xml.trim())), new StreamResult(out));
			return out.toString();
		} catch (TransformerException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	// ---- names and strings

	/**
	 * @return null if the name is a valid XML element name, else the reason why not
	 */
	@Nullable
	public static String checkElementName(@Nullable String name) {
		if (name == null || name.isEmpty()) {
			return "Element name is empty";
		}
		// Case-insensitive, so "XMLdata" and "xml_a" are refused as well.
		if (name.regionMatches(true, 0, "xml", 0, 3)) {
			return "Element name must not start with 'xml': " + name;
		}
		// A colon is never accepted, so prefixed names fail. Digits, '-' and '.' are allowed only
		// after the first character.
		if (!Character.isLetter(name.charAt(0)) && name.charAt(0) != '_') {
			return "Element name must start with a letter or '_': " + name;
		}
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.') {
				return "Element name holds the illegal character '" + c + "': " + name;
			}
		}
		return null;
	}

	/**
	 * Trims a name entered by a user.
	 * @return the trimmed name, or null for null
	 */
	@Nullable
	public static String enhanceName(@Nullable String name) {
		return name == null ? null : name.trim();
	}

	/**
	 * @return the string without the characters XML 1.0 can't hold, or "" for null
	 */
	@NotNull
	public static String validateStringForXML(@Nullable String s) {
		if (s == null) {
			return "";
		}
		// The builder is created at the first illegal character; a string with none is returned as
		// the same instance.
		StringBuilder sb = null;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			boolean legal = c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c <= 0xFFFD);
			if (!legal && sb == null) {
				sb = new StringBuilder(s.substring(0, i));
			} else if (legal && sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? s : sb.toString();
	}

	// ---- attribute values as text

	@Nullable
	public static String toString(@Nullable String value) {
		// Null stays null, so setAttribute removes the attribute instead of writing "".
		return value == null ? null : validateStringForXML(value);
	}

	@NotNull
	public static String toString(int value) {
		return Integer.toString(value);
	}

	@NotNull
	public static String toString(long value) {
		return Long.toString(value);
	}

	@NotNull
	public static String toString(short value) {
		return Short.toString(value);
	}

	@NotNull
	public static String toString(byte value) {
		return Byte.toString(value);
	}

	@NotNull
	public static String toString(boolean value) {
		return Boolean.toString(value);
	}

	@NotNull
	public static String toString(float value) {
		return Float.toString(value);
	}

	@NotNull
	public static String toString(double value) {
		return Double.toString(value);
	}

	/**
	 * @return the UUID as text, or null for null
	 */
	@Nullable
	public static String toString(@Nullable UUID value) {
		return value == null ? null : UUID.TYPE.encode(value);
	}

	/**
	 * Encodes bytes as their count, an 'X' and two hex digits per byte (the byte plus 128).
	 * @return the encoded bytes, or null for null
	 */
	@Nullable
	public static String toString(@Nullable byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		// Example: {0, -1} gives "2X807f", because 0+128 is 0x80 and -1+128 is 0x7f. An empty
		// array gives "0X".
		StringBuilder sb = new StringBuilder(bytes.length * 2 + 8).append(bytes.length).append('X');
		for (byte b : bytes) {
			// b+128 lies in 0 to 255, so there are at most two lowercase hex digits, padded to
			// exactly two.
			String hex = Integer.toHexString(b + 128);
			sb.append(hex.length() == 1 ? "0" + hex : hex);
		}
		return sb.toString();
	}

	/**
	 * Decodes bytes written by {@link #toString(byte[])}.
	 * @throws IllegalArgumentException if the text is no such encoding
	 */
	@NotNull
	public static byte[] getByteArray(@NotNull String encoded) {
		int x = encoded.indexOf('X');
		if (x < 0) {
			throw new IllegalArgumentException("not an encoded byte array: " + encoded);
		}
		// A non-numeric count throws NumberFormatException, which is an IllegalArgumentException.
		int length = Integer.parseInt(encoded.substring(0, x));
		// The length is checked before decoding, so substring never runs past the end. A negative
		// count also fails here: "-1X" has 0 digits where -2 are expected.
		if (encoded.length() - x - 1 != length * 2) {
			throw new IllegalArgumentException("encoded byte array of wrong length: " + encoded);
		}
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			int p = x + 1 + i * 2;
			// Undoes the +128 shift; radix 16 accepts upper- and lowercase digits.
			bytes[i] = (byte) (Integer.parseInt(encoded.substring(p, p + 2), 16) - 128);
		}
		return bytes;
	}

	/**
	 * @return the bytes of the attribute, or null if the element has no such attribute or it is empty
	 */
	@Nullable
	public static byte[] getByteArray(@NotNull LNElement element, @NotNull String attributeName) {
		String value = element.getAttribute(attributeName);
		// "" reads as null here, although getByteArray("") itself would throw for the missing 'X'.
		return value == null || value.isEmpty() ? null : getByteArray(value);
	}

	// ---- attribute values read

	public static boolean containsAttribute(@NotNull LNElement element, @NotNull String attributeName) {
		// An attribute whose value is "" counts as present.
		return element.getAttribute(attributeName) != null;
	}

	/**
	 * @return the attribute's value, or null if the element has no such attribute, as {@link #toString(String)} of null leaves it out
	 */
	@Nullable
	public static String getString(@NotNull LNElement element, @NotNull String attributeName) {
		return element.getAttribute(attributeName);
	}

	/**
	 * @return the attribute's value, or the default if the element has no such attribute
	 */
	public static String getString(@NotNull LNElement element, @NotNull String attributeName, @Nullable String defaultValue) {
		String value = element.getAttribute(attributeName);
		return value == null ? defaultValue : value;
	}

	@Nullable
	public static String getStringOrNull(@NotNull LNElement element, @NotNull String attributeName) {
		return element.getAttribute(attributeName);
	}

	/**
	 * @return the UUID of the attribute, or null if the element has no such attribute
	 * @throws IllegalArgumentException if the attribute holds no UUID
	 */
	@Nullable
	public static UUID getUUIDOrNull(@NotNull LNElement element, @NotNull String attributeName) {
		String value = element.getAttribute(attributeName);
		// The value is trimmed first; a malformed UUID text throws IllegalArgumentException from
		// java.util.UUID.fromString.
		return value == null || value.isEmpty() ? null : UUID.valueOf(java.util.UUID.fromString(value.trim()));
	}

	public static boolean getBoolean(@NotNull LNElement element, @NotNull String attributeName) {
		return getBoolean(element, attributeName, false);
	}

	public static boolean getBoolean(@NotNull LNElement element, @NotNull String attributeName, boolean defaultValue) {
		String value = element.getAttribute(attributeName);
		// Only "true", in any case, gives true; any other text gives false and never throws.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public static int getInteger(@NotNull LNElement element, @NotNull String attributeName) {
		return getInteger(element, attributeName, 0);
	}

	public static int getInteger(@NotNull LNElement element, @NotNull String attributeName, int defaultValue) {
		String value = element.getAttribute(attributeName);
		// The default applies only to a missing attribute; a present but blank value throws
		// NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public static long getLong(@NotNull LNElement element, @NotNull String attributeName) {
		String value = element.getAttribute(attributeName);
		// No default overload exists, so a missing attribute reads as 0.
		return value == null ? 0 : Long.parseLong(value.trim());
	}

	public static short getShort(@NotNull LNElement element, @NotNull String attributeName, short defaultValue) {
		String value = element.getAttribute(attributeName);
		return value == null ? defaultValue : Short.parseShort(value.trim());
	}

	public static byte getByte(@NotNull LNElement element, @NotNull String attributeName) {
		return getByte(element, attributeName, (byte) 0);
	}

	public static byte getByte(@NotNull LNElement element, @NotNull String attributeName, byte defaultValue) {
		String value = element.getAttribute(attributeName);
		return value == null ? defaultValue : Byte.parseByte(value.trim());
	}

	public static float getFloat(@NotNull LNElement element, @NotNull String attributeName) {
		return getFloat(element, attributeName, 0);
	}

	public static float getFloat(@NotNull LNElement element, @NotNull String attributeName, float defaultValue) {
		String value = element.getAttribute(attributeName);
		return value == null ? defaultValue : Float.parseFloat(value.trim());
	}

	public static double getDouble(@NotNull LNElement element, @NotNull String attributeName) {
		String value = element.getAttribute(attributeName);
		return value == null ? 0 : Double.parseDouble(value.trim());
	}
}
