package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.doc.MediaDocumentHyperlink;
import com.calnolio.lisa.web.shared.HTTPHost;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A link into the program, in the form
 * "ln:[//host[:port]/]goto/target[/path][?key=value&amp;...][#fragment]" ("lns:" when the host is reached over SSL).
 * Links to objects of the program carry the object ID as property "oid"; a host makes the link point to another
 * running program.
 */
public final class InternalURL {

	/**
	 * The protocols a link may use to leave the program.
	 */
	public static final String[] EXTERNAL_PROTOCOLS = {"http", "https", "ftp", "mailto", "file"};

	/**
	 * The protocols of all links, internal and external.
	 */
	public static final String[] ALL_PROTOCOLS = {"ln", "lns", "http", "https", "ftp", "mailto", "file"};

	private static final String LN_PROTOCOL = "ln";
	private static final String LNS_PROTOCOL = "lns";
	/**
	 * The target of the links to objects of this program.
	 */
	private static final String OBJECT_TARGET = "lnobject";
	/**
	 * Key of the property that carries the object ID of object links.
	 */
	private static final String OID_KEY = "oid";

	/**
	 * Creates the links of the program environment to an {@link InternalURL}, e.g. to go to the program a settings
	 * file belongs to.
	 */
	public interface LNGotoUriGenerator {
		InternalURL createLnfcGotoUri();
	}

	@Nullable
	private final String name;
	@Nullable
	private final String host;
	/**
	 * -1 means no port, and toString then writes none.
	 */
	private final int port;
	private final boolean ssl;
	@NotNull
	private final String target;
	@Nullable
	private final String path;
	/**
	 * Insertion order is kept, so toString writes properties in the order they were put. A
	 * normalized parse fills the map in key order.
	 */
	private final Map<String, String> properties = new LinkedHashMap<>();
	@Nullable
	private final String fragment;

	private InternalURL(@Nullable String name, @Nullable String host, int port, boolean ssl, @NotNull String target,
			@Nullable String path, @Nullable String fragment) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.ssl = ssl;
		this.target = target;
		this.path = path;
		this.fragment = fragment;
	}

	/**
	 * The link to the object with the given ID.
	 */
	@NotNull
	public static InternalURL create(long objectID) {
		// For example, create(42) gives "ln:goto/lnobject?oid=42".
		InternalURL url = new InternalURL(null, null, -1, false, OBJECT_TARGET, null, null);
		url.put(OID_KEY, objectID);
		return url;
	}

	/**
	 * A link to an object of this program, named by the given text; its properties are put afterwards.
	 */
	@NotNull
	public static InternalURL create(@NotNull String name) {
		// The name is only used as link text by toMediaDocumentHyperlink; it never appears in
		// toString.
		return new InternalURL(name, null, -1, false, OBJECT_TARGET, null, null);
	}

	/**
	 * The link to the program with the given ID, running in the given execution context at the given host.
	 */
	@NotNull
	public static InternalURL create(@NotNull HTTPHost host, @NotNull String programId, @Nullable String executionContext) {
		return new InternalURL(null, host.getHost(), host.isDefaultPort() ? -1 : host.getPort(), host.isSSL(), programId,
				executionContext, null);
	}

	/**
	 * @return true if the reference starts with "ln:" or "lns:", in any case
	 */
	public static boolean startsWithCalnoLioProtocol(@Nullable String href) {
		if (href == null) {
			return false;
		}
		// Trimmed and lower-cased with Locale.ROOT, so " LNS:..." counts and the user's locale
		// cannot change the letters.
		String lower = href.trim().toLowerCase(Locale.ROOT);
		return lower.startsWith(LN_PROTOCOL + ":") || lower.startsWith(LNS_PROTOCOL + ":");
	}

	/**
	 * @return the parsed link, or null if the reference is no internal link
	 */
	@Nullable
	public static InternalURL parseInternalReference(@Nullable String href) {
		try {
			return href == null ? null : tryParseInternalReference(href);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	@NotNull
	public static InternalURL tryParseInternalReference(@NotNull String href) throws MalformedURLException {
		return tryParseInternalReference(href, false);
	}

	/**
	 * Parses an internal link.
	 *
	 * @param normalized true to order the properties by their keys, so that links that differ only in the order of
	 *                   their properties give the same {@link #toString() text}
	 * @throws MalformedURLException if the reference is no internal link
	 */
	@NotNull
	public static InternalURL tryParseInternalReference(@NotNull String href, boolean normalized) throws MalformedURLException {
		String reference = href.trim();
		NavigationUriParser.ParsedNavigationUri parsed = startsWithCalnoLioProtocol(reference)
				? NavigationUriParser.parse(reference) : null;
		// The parser must consume the whole trimmed text. A reference with anything left over is
		// rejected.
		if (parsed == null || !parsed.matchedText.equals(reference)) {
			throw createInvalidHyperlinkException();
		}
		// SSL is taken from the protocol alone, whatever the port.
		boolean ssl = reference.toLowerCase(Locale.ROOT).startsWith(LNS_PROTOCOL + ":");
		InternalURL url = new InternalURL(null, parsed.host, parsed.port == null ? -1 : Integer.parseInt(parsed.port), ssl,
				parsed.target, parsed.path, parsed.fragment);
		// A TreeMap sorts by key: "b=2&a=1" gives "a=1&b=2". If a key repeats, the last value wins
		// in both maps.
		Map<String, String> properties = normalized ? new TreeMap<>() : new LinkedHashMap<>();
		if (parsed.query != null && !parsed.query.isEmpty()) {
			for (String pair : parsed.query.split("&")) {
				// A pair without "=" gets an empty value: "flag" is read as flag="" and written
				// back as "flag=". An empty pair, as in "a=1&&b=2", yields the key "".
				int separator = pair.indexOf('=');
				String key = separator < 0 ? pair : pair.substring(0, separator);
				String value = separator < 0 ? "" : pair.substring(separator + 1);
				// URLDecoder turns "+" into a space. On a broken % escape it throws
				// IllegalArgumentException, not MalformedURLException.
				properties.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		url.properties.putAll(properties);
		return url;
	}

	/**
	 * Checks that the reference uses one of the given protocols.
	 *
	 * @return the trimmed reference
	 * @throws MalformedURLException if it uses none of them
	 */
	@NotNull
	public static String filterReference(@Nullable String href, @NotNull String[] protocols) throws MalformedURLException {
		if (href != null) {
			String reference = href.trim();
			int colon = reference.indexOf(':');
			// With no colon the protocol is "", which matches none of the listed protocols. The
			// comparison is lower-case, so the allowed protocols must be given in lower case.
			String protocol = colon < 0 ? "" : reference.substring(0, colon).toLowerCase(Locale.ROOT);
			for (String allowed : protocols) {
				if (allowed.equals(protocol)) {
					return reference;
				}
			}
		}
		throw createInvalidHyperlinkException();
	}

	@NotNull
	public static MalformedURLException createInvalidHyperlinkException() {
		// Returns the exception without throwing it; callers throw it themselves.
		return new MalformedURLException("Invalid hyperlink");
	}

	/**
	 * The address of this program's own host, against which {@link #isExternal(URI)} tells links to other programs.
	 */
	@NotNull
	public static URI createLocalContextURI() {
		String localHost;
		try {
			// This may do a name lookup. If the name cannot be resolved, "localhost" is used
			// instead.
			localHost = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			localHost = "localhost";
		}
		return URI.create(LN_PROTOCOL + "://" + localHost + "/");
	}

	/**
	 * @return true if the link names a host other than the one of the given local context
	 */
	public boolean isExternal(@NotNull URI localContext) {
		// Only links with a host can be external, and the host is compared ignoring case. If the
		// context has no host, every link with a host is external.
		return host != null && !host.equalsIgnoreCase(localContext.getHost());
	}

	public boolean containsKey(@NotNull String key) {
		return properties.containsKey(key);
	}

	@Nullable
	public String getString(@NotNull String key) {
		return properties.get(key);
	}

	/**
	 * @return the number stored under the key, 0 if there is none
	 * @throws MalformedURLException if the value is no number
	 */
	public long getLong(@NotNull String key) throws MalformedURLException {
		String value = properties.get(key);
		try {
			// A missing key reads as 0, so an object ID of 0 cannot be told apart from no ID.
			return value == null ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw createInvalidHyperlinkException();
		}
	}

	/**
	 * @return the ID of the linked object, 0 if the link names none
	 */
	public long getObjectID() throws MalformedURLException {
		return getLong(OID_KEY);
	}

	public void put(@NotNull String key, @NotNull Object value) {
		// Stored as text; numbers are kept in the decimal form that getLong reads back.
		properties.put(key, String.valueOf(value));
	}

	public void removeProperty(@NotNull String key) {
		properties.remove(key);
	}

	/**
	 * The link as hyperlink of a document, its text being the name of the link or else the link itself.
	 */
	@NotNull
	public MediaDocumentHyperlink toMediaDocumentHyperlink() {
		String href = toString();
		return new MediaDocumentHyperlink(name != null ? name : href, href);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(ssl ? LNS_PROTOCOL : LN_PROTOCOL).append(':');
		if (host != null) {
			result.append("//").append(host);
			if (port >= 0) {
				result.append(':').append(port);
			}
			result.append('/');
		}
		// Target, path and fragment are written as they are. Only property keys and values are
		// encoded.
		result.append("goto/").append(target);
		if (path != null) {
			result.append('/').append(path);
		}
		String separator = "?";
		for (Map.Entry<String, String> property : properties.entrySet()) {
			// URLEncoder writes spaces as "+", which the parser's URLDecoder turns back into
			// spaces.
			result.append(separator).append(URLEncoder.encode(property.getKey(), StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(property.getValue(), StandardCharsets.UTF_8));
			separator = "&";
		}
		if (fragment != null) {
			result.append('#').append(fragment);
		}
		return result.toString();
	}
}
