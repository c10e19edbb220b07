package com.calnolio.lisa.io;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import ln.base_util.EncodingUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * Various operational classes for I/O.
 */
public class IOUtil {

	/**
	 * Converts given string to byte array using UTF-8 encoding
	 *
	 * @param s string, to be converted.
	 * @return resulting byte array in UTF-8 encoding.
	 */
	public static byte[] stringToByteArray(final String s) {

		return EncodingUtil.toByteArrayUTF8(s);
	}

	/**
	 * Flushes given XML element to byte array.
	 *
	 * @param el element to be flushed to byte array.
	 * @return resulting byte array.
	 * @throws IOException if an i/o error occurs.
	 */
	public static byte[] elementToByteArray(final LNElement el)
			throws IOException {
		// XMLUtil writes into an in-memory buffer, so the full document is held in memory before
		// it is returned.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLUtil.flushDocument(el, baos, true);
		return baos.toByteArray();
	}

	/**
	 * Reads the remaining bytes of given input stream (assuming that they
	 * contain an XML document) into an XML document.
	 *
	 * @param stream input stream, to be converted into document.
	 * @return read XML document (root element).
	 * @throws IOException if an i/o error occurs.
	 */
	public static LNElement inputStreamToElement(final InputStream stream)
			throws IOException {
		// The whole remaining stream is buffered first, then parsed from the byte array.
		return byteArrayToElement(inputStreamToByteArray(stream));
	}

	/**
	 * Converts the remaining bytes from given input stream into string, using
	 * UTF-8 encoding method.
	 *
	 * @param is input stream to be transformed into string.
	 * @return UTF-8 encoded string.
	 * @throws IOException if an i/o error occurs.
	 */
	public static String inputStreamToString(final InputStream is)
			throws IOException {
		return EncodingUtil.fromByteArrayUTF8(inputStreamToByteArray(is));
	}

	/**
	 * Converts the remaining bytes in given input stream into byte array.
	 *
	 * @param is input stream to be transformed into byte array.
	 * @return byte array.
	 * @throws IOException if an i/o error occurs.
	 */
	public static byte[] inputStreamToByteArray(final InputStream is)
			throws IOException {
		// Reads until end of stream in 8192-byte chunks; the stream is not closed here.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
		byte[] buf = new byte[8192];
		int i;

		while ((i = is.read(buf)) != -1) {
			// Only the i bytes actually read are copied, since read may fill less than the buffer.
			baos.write(buf, 0, i);
		}

		return baos.toByteArray();
	}

	/**
	 * Reads all bytes from given input stream and converts them into string.
	 * Cuts off line breaks.
	 *
	 * @param is input stream to be transformed into string.
	 * @return resulting (one-line) string.
	 * @throws IOException if an i/o error occurs.
	 */
	public static String streamToOneLineString(final InputStream is)
			throws IOException {
		BufferedReader br;
		StringBuilder sb;
		String line;

		// The reader uses the platform default charset, unlike the UTF-8 helpers in this class.
		br = new BufferedReader(new InputStreamReader(is));
		sb = new StringBuilder();

		while ((line = br.readLine()) != null) {
			// readLine strips the line terminator, so "a\nb" becomes "ab" with no separator.
			sb.append(line);
		}

		return sb.toString();
	}

	/**
	 * Method transfers given byte array into input stream. Analogous to {@link
	 * #inputStreamToByteArray(InputStream is)}.
	 *
	 * @param arr byte array, to be transformed into input stream.
	 * @return resulting InputStream.
	 */

	public static InputStream byteArrayAsInputStream(final byte[] arr) {
		return new ByteArrayInputStream(arr);
	}

	/**
	 * Converts given byte array (assuming that it contains XML document) into
	 * XML document.
	 *
	 * @param arr byte array, to be converted into document.
	 * @return read XML document (root element).
	 * @throws IOException if an i/o error occurs.
	 */
	private static LNElement byteArrayToElement(final byte[] arr)
			throws IOException {
		return XMLUtil.createXMLDocumentGetRoot(new ByteArrayInputStream(arr),
				true);
	}

}
