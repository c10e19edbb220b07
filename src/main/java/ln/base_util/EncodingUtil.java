package ln.base_util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Conversions between text and bytes, URL and HTML encodings, and readers and writers of text files.
 */
public final class EncodingUtil {

	private EncodingUtil() {
	}

	@NotNull
	public static byte[] toByteArrayUTF8(@NotNull String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	@NotNull
	public static String fromByteArrayUTF8(@NotNull byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	@NotNull
	public static byte[] toByteArrayWindows1252(@NotNull String s) {
		// Characters the charset can't hold are written as its replacement byte, '?'.
		return s.getBytes(Charset.forName("windows-1252"));
	}

	/**
	 * @return the string URL-encoded as UTF-8 (spaces as "+")
	 */
	@NotNull
	public static String tokenToURLEncodedUTF8(@NotNull String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	@NotNull
	public static String fromURLEncodedUTF8(@NotNull String s) {
		// '+' becomes a space. A malformed % escape throws IllegalArgumentException.
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/**
	 * Reads the parameters of a URL's query ("a=1&amp;b=2") into the properties.
	 * @param decode whether names and values are URL-decoded
	 */
	public static void loadGetCommandProps(@NotNull Properties properties, @NotNull String query, boolean decode) {
		// split drops trailing empty pieces. Empty pairs, as from "&&", are skipped below.
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			// Only the first '=' splits: "a=b=c" gives key "a" and value "b=c". A pair without '='
			// gets an empty value, and a repeated key keeps its last value.
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			properties.setProperty(decode ? fromURLEncodedUTF8(key) : key, decode ? fromURLEncodedUTF8(value) : value);
		}
	}

	/**
	 * @return the text with the characters that HTML reserves written as entities
	 */
	@NotNull
	public static String encodeHTMLEscapeCharacters(@NotNull String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the text with the entities of {@link #encodeHTMLEscapeCharacters(String)} and numeric entities resolved
	 */
	@NotNull
	public static String decodeHTMLEscapeCharacters(@NotNull String s) {
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			// The entity runs to the next ';' anywhere after the '&'.
			int end = c == '&' ? s.indexOf(';', i) : -1;
			if (end < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String entity = s.substring(i + 1, end);
			String resolved;
			switch (entity) {
				case "amp": resolved = "&"; break;
				case "lt": resolved = "<"; break;
				case "gt": resolved = ">"; break;
				case "quot": resolved = "\""; break;
				// Decodes more than encodeHTMLEscapeCharacters writes; that method writes the
				// apostrophe as "&#39;".
				case "apos": resolved = "'"; break;
				case "nbsp": resolved = "\u00a0"; break;
				default:
					resolved = null;
					if (entity.startsWith("#")) {
						try {
							// Both decimal and hex forms work: "&#65;" and "&#x41;" both give "A".
							// Parse errors and invalid code points both surface as
							// IllegalArgumentException.
							int code = entity.startsWith("#x") || entity.startsWith("#X")
									? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
							resolved = new String(Character.toChars(code));
						} catch (IllegalArgumentException e) {
							// not an entity: kept as written
						}
					}
			}
			// An unknown entity keeps its '&', and scanning resumes right after it, so the rest is
			// copied as written.
			if (resolved == null) {
				sb.append(c);
				i++;
			} else {
				sb.append(resolved);
				i = end + 1;
			}
		}
		return sb.toString();
	}

	/**
	 * @return the text as HTML: reserved characters as entities (line breaks stay)
	 */
	@NotNull
	public static String toHTML(@NotNull String s) {
		return encodeHTMLEscapeCharacters(s);
	}

	/**
	 * @return the text with each line break (LF, CR or CR LF) written as CR LF
	 */
	@NotNull
	public static String encodeCRLF(@NotNull String s) {
		// CR LF is folded first, else each CR LF would end up as two breaks. Example:
		// "a\r\nb\rc\n" gives "a\r\nb\r\nc\r\n".
		return s.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\r\n");
	}

	@NotNull
	public static BufferedReader createFileReaderUTF8(@NotNull File file) throws IOException {
		// The caller closes the reader, which also closes the file stream.
		return new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
	}

	@NotNull
	public static BufferedWriter createFileWriterUTF8(@NotNull File file, boolean append) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8));
	}

	/**
	 * @return a writer of the file in the encoding of this system
	 */
	@NotNull
	public static BufferedWriter createFileWriterLocalSystem(@NotNull File file) throws IOException {
		// Overwrites an existing file; this method has no append mode.
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset()));
	}
}
