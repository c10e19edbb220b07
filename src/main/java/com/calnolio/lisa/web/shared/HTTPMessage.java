package com.calnolio.lisa.web.shared;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The common part of HTTP/1.1 requests and responses: the version, the header and the content, which a
 * {@link HTTPMessageContentHandler} holds. A message without content has no content handler.
 */
public abstract class HTTPMessage implements HeaderConstants {

	private final HTTPHeader httpHeader = new HTTPHeader();
	/**
	 * Messages built here are written as HTTP/1.1; a message that is read gets the version of its
	 * first line through setVersion.
	 */
	private String version = "HTTP/1.1";
	@Nullable
	private HTTPMessageContentHandler contentHandler;
	@Nullable
	private HTTPProgressListener contentProgressListener;

	@NotNull
	public HTTPHeader getHTTPHeader() {
		return httpHeader;
	}

	/**
	 * @return the version as read from or written to the first line, e.g. "HTTP/1.1"
	 */
	public String getHTTPVersion() {
		return version;
	}

	void setVersion(String version) {
		this.version = version;
	}

	public void setKeepAliveConnection(boolean keepAlive) {
		httpHeader.set(CONNECTION, keepAlive ? CONNECTION_KEEP_ALIVE : CONNECTION_CLOSE);
	}

	@Nullable
	public HTTPMessageContentHandler getContentHandler() {
		return contentHandler;
	}

	/**
	 * Reports the progress of reading the content of this message; set it before the content is read.
	 */
	public void setContentProgressListener(@Nullable HTTPProgressListener contentProgressListener) {
		this.contentProgressListener = contentProgressListener;
	}

	@Nullable
	public String getContentType() {
		return httpHeader.get(CONTENT_TYPE);
	}

	public void setContentType(@Nullable String contentType) {
		httpHeader.set(CONTENT_TYPE, contentType);
	}

	/**
	 * @param type a media type such as "text/plain"
	 * @return whether the content type of this message is that type, whatever its parameters (e.g. a charset)
	 */
	public boolean isContentType(@NotNull String type) {
		final String contentType = getContentType();
		if (contentType == null) {
			return false;
		}
		final int parameters = contentType.indexOf(';');
		// For example, "Text/HTML; charset=UTF-8" matches "text/html": the parameters are cut off,
		// and case is ignored.
		return (parameters < 0 ? contentType : contentType.substring(0, parameters)).trim().equalsIgnoreCase(type);
	}

	public void setContent(@NotNull byte[] content) {
		this.contentHandler = new DefaultHTTPMessageContentHandler(content);
	}

	/**
	 * @return the content, empty if this message has none
	 */
	@NotNull
	public byte[] getContent() {
		final byte[] content = contentHandler == null ? null : contentHandler.getContent();
		// Never null; without content, each call gives a new empty array.
		return content == null ? new byte[0] : content;
	}

	@NotNull
	public InputStream getContentStream() throws IOException {
		return contentHandler == null ? new ByteArrayInputStream(new byte[0]) : contentHandler.getContentStream();
	}

	/**
	 * @return the content as text in the charset the content type names, UTF-8 if it names none
	 */
	@NotNull
	public String getTextContent() {
		Charset charset = StandardCharsets.UTF_8;
		final String contentType = getContentType();
		// Only the search is in lower case; the name is cut from the original. For example,
		// `text/plain; Charset="ISO-8859-1"; q=1` gives ISO-8859-1. An unknown name makes
		// Charset.forName throw.
		final int charsetStart = contentType == null ? -1 : contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
		if (charsetStart >= 0) {
			charset = Charset.forName(contentType.substring(charsetStart + "charset=".length()).split(";")[0].trim().replace("\"", ""));
		}
		return new String(getContent(), charset);
	}

	/**
	 * Reads the content that follows the header: chunks if the transfer encoding says so, else as many bytes as
	 * the content length gives, else none.
	 */
	void readContent(HTTPInputStream in) throws IOException {
		// Chunked encoding wins over a content length; the handler reads the chunks from the
		// stream itself.
		if (CHUNKED.equalsIgnoreCase(httpHeader.get(TRANSFER_ENCODING))) {
			contentHandler = new ChunkedHTTPMessageInputContentHandler(in);
			return;
		}
		final String contentLength = httpHeader.get(CONTENT_LENGTH);
		if (contentLength == null) {
			// Without a length there is no content, and any handler set before is dropped.
			contentHandler = null;
			return;
		}
		// A length that is not a number throws NumberFormatException, and a negative one throws
		// NegativeArraySizeException. The whole content is held in memory.
		final byte[] content = new byte[Integer.parseInt(contentLength.trim())];
		if (contentProgressListener != null) {
			contentProgressListener.setMaxValue(content.length);
		}
		int read = 0;
		while (read < content.length) {
			// Without a listener, or with a step size of 0 or less, the rest is requested at once.
			// Otherwise at most one step is requested, so that progress is reported per step. For
			// example, 10000 bytes with step 4096 ask for 4096, 4096 and 1808, and read may return
			// fewer each time.
			final int step = contentProgressListener == null || contentProgressListener.getStepSize() <= 0
					? content.length - read : Math.min(contentProgressListener.getStepSize(), content.length - read);
			final int count = in.read(content, read, step);
			// The stream ended before the announced length.
			if (count < 0) {
				throw new IOException("content ended after " + read + " of " + content.length + " bytes");
			}
			read += count;
			if (contentProgressListener != null) {
				contentProgressListener.progressMade(count, read);
			}
		}
		contentHandler = new DefaultHTTPMessageContentHandler(content);
	}

	/**
	 * Writes the whole message: first line, header and content.
	 */
	public void toOutputStream(@NotNull HTTPOutputStream out) throws IOException {
		writeFirstLine(out);
		httpHeader.writeHeaders(out, contentHandler);
		if (contentHandler != null) {
			contentHandler.write(out);
		}
		out.flush();
	}

	abstract void writeFirstLine(HTTPOutputStream out) throws IOException;

	/**
	 * @return the date in the form of HTTP headers, e.g. "Tue, 3 Jun 2008 11:05:30 GMT"
	 */
	@NotNull
	static String formatDate(@NotNull UTC date) {
		// RFC 1123 writes the day without a leading zero, as in "3 Jun", and always in GMT.
		return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(date.toEpochMillis()).atZone(ZoneOffset.UTC));
	}

	@NotNull
	static UTC parseDate(@NotNull String date) throws ParseException {
		try {
			// The text must carry a zone or offset, or Instant::from fails and it counts as a
			// parse error.
			return UTC.valueOf(DateTimeFormatter.RFC_1123_DATE_TIME.parse(date.trim(), Instant::from).toEpochMilli());
		} catch (DateTimeParseException e) {
			// The error index refers to the trimmed text.
			throw new ParseException(date, e.getErrorIndex());
		}
	}

	@Override
	public String toString() {
		return "Version = " + version + "\n" + httpHeader;
	}
}
