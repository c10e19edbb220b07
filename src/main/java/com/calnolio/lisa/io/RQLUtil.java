package com.calnolio.lisa.io;

import java.util.Properties;

import ln.base_data.text.Text;
import ln.base_data.text.URIPathSegment;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;
import ln.base_util.EncodingUtil;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Class providing utility methods to deal with RQL statements and lisa urls
 * (based on RQL statements)
 *
 */
public final class RQLUtil {

	// Url property key for "columns" value of a RQL statement
	public static final String COLUMNS_URL_PROP_KEY = "columns";

	// Url property key for "from" value of a RQL statement
	public static final String FROM_URL_PROP_KEY = "from";

	// Url property key for "including" value of a RQL statement
	public static final String INCLUDING_URL_PROP_KEY = "including";

	// Url property key for "where" value of a RQL statement
	public static final String WHERE_URL_PROP_KEY = "where";

	// Key/value pairs separator
	private static final char ampersand = '&';

	// First key/value pair separator
	private static final char questionMark = '?';

	/**
	 * Private constructor prevents instantiation
	 */
	private RQLUtil() {
		// nothing to initialize
	}

	/**
	 * Creates a properties string for a resource URL with "columns", "from",
	 * "including" and "where" properties in it.
	 *
	 * @param from to encode into the RQL string
	 * @param columns to encode into the RQL string
	 * @param including to encode into the RQL string
	 * @param where to encode into the RQL string
	 * @return encoded properties string as described above, including leading
	 *         "?"
	 */
	public static String encodeColumnsAndRQLStatement(String from,
			String columns, String including, String where) {

		// columns
		String properties = questionMark + COLUMNS_URL_PROP_KEY + '='
				+ EncodingUtil.tokenToURLEncodedUTF8(columns);

		// from
		if (!from.isEmpty()) {
			// The from part is left out when empty; a null from throws here, unlike including and
			// where.
			properties += ampersand + FROM_URL_PROP_KEY + '='
					+ EncodingUtil.tokenToURLEncodedUTF8(from);
		}

		// including
		if (!StringUtil.isEmpty(including)) {
			properties += ampersand + INCLUDING_URL_PROP_KEY + '='
					+ EncodingUtil.tokenToURLEncodedUTF8(including);
		}

		// where
		if (!StringUtil.isEmpty(where)) {
			properties += ampersand + WHERE_URL_PROP_KEY + '='
					+ EncodingUtil.tokenToURLEncodedUTF8(where);
		}

		return properties;
	}

	/**
	 * Constructs a RQL query string from url properties.
	 *
	 * @param defaultTable to use when no "from" property is part of the url
	 * @param defaultView to use when no "columns" property is part of the url
	 * @param url properties which contain the optional values
	 * @return RQL statement constructed by the properties
	 */
	public static String getRQLQueryFromURLProperties(
			@NotNull String defaultTable, @NotNull String defaultView,
			@NotNull Properties url) {

		// Columns
		String columns = EncodingUtil.fromURLEncodedUTF8(url.getProperty(
				COLUMNS_URL_PROP_KEY, defaultView));

		// From
		String from = EncodingUtil.fromURLEncodedUTF8(url.getProperty(
				FROM_URL_PROP_KEY, defaultTable));

		// Where
		String where = EncodingUtil.fromURLEncodedUTF8(url.getProperty(
				WHERE_URL_PROP_KEY, ""));

		// Including
		String including = EncodingUtil.fromURLEncodedUTF8(url.getProperty(
				INCLUDING_URL_PROP_KEY, ""));

		// A part that ends up empty is left out with its keyword; with no columns the result
		// starts with " FROM".
		final StringBuilder sb = new StringBuilder();
		if (!columns.isEmpty()) {
			sb.append("SELECT ").append(columns);
		}
		if (!from.isEmpty()) {
			sb.append(" FROM ").append(from);
		}
		if (!including.isEmpty()) {
			sb.append(" INCLUDING ").append(including);
		}
		if (!where.isEmpty()) {
			sb.append(" WHERE ").append(where);
		}

		return sb.toString();
	}

	/**
	 * Returns all key/value properties after the first "?" of the given RQL
	 * string url.
	 *
	 * @param queryUrl to get the properties for
	 * @return the properties, not url decoded - a key/value pair without "="
	 *         results in an IllegalArgumentException
	 */
	public static Properties getURLProperties(final Text queryUrl) {
		final Properties properties = new Properties();

		// The first character is always dropped before the '?' is searched, so an empty string
		// throws here.
		final String url = queryUrl.stringValue().substring(1);

		final int firstQuestionMark = url.indexOf(questionMark);

		// Without a '?' the result is an empty property set.
		if (firstQuestionMark == -1) {
			return properties;
		}

		// Pairs are split on every '&', so values must have '&' URL-encoded; an empty pair such as
		// in "a=1&&b=2" has no '=' and is rejected.
		final String[] keyValPairs = url.substring(firstQuestionMark + 1)
				.split(String.valueOf(ampersand));

		// Fill properties
		for (String keyVal : keyValPairs) {
			final int equalsSign = keyVal.indexOf('=');
			if (equalsSign == -1) {
				throw new IllegalArgumentException("invalid url: "
						+ queryUrl.stringValue());
			}
			// Only the first '=' splits, so "k=a=b" stores "a=b"; a repeated key keeps its last
			// value.
			properties.put(keyVal.substring(0, equalsSign),
					keyVal.substring(equalsSign + 1));
		}

		return properties;
	}

	/**
	 * Method to validate a {@code String} to check if it is a valid resource
	 * URI path
	 *
	 * @param resourceUri {@code String} to be validated
	 * @return {@code true} if {@code resourceUri} is a valid URI, otherwise
	 *         {@code false}
	 */
	public static boolean validateResourceURI(final String resourceUri) {
		final URIPath uri;
		try {
			// Text that fails to decode counts as invalid rather than throwing.
			uri = URIPath.TYPE.decode(resourceUri);
		}
		catch (final DecodingException e) {
			return false;
		}

		for (final URIPathSegment pathSegment : uri.getPathSegments()) {
			// Every path segment must contain only letters, digits, '-', '.', '_', '~' and
			// percent-delimited runs; one failing segment rejects the URI.
			if (!pathSegment
					.stringValue()
					.matches(
					"^([\\p{L}\\p{N}-._~]*(%(.*)%)*[\\p{L}\\p{N}-._~]*)+$")) {
				return false;
			}
		}

		return true;
	}
}
