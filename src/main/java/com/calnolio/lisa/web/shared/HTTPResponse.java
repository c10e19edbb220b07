/*
 * Represents one HTTP response, either built in memory for sending or parsed from an
 * HTTPInputStream. Built responses take a status string such as "200 OK" and default to
 * keep-alive, and header helpers store values in the inherited header under the shared header-name
 * constants. Parsing reads the status line first, then the headers, and reads the body into a byte
 * array only when asked. The status is kept as one string holding the code and the reason phrase.
 * getStatusCodeID recovers the number from it, and writeFirstLine prefixes it with "HTTP/1.1 ".
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.http.HttpStatus;

import java.io.IOException;

import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

public class HTTPResponse extends HTTPMessage {

	/**
	 * Each constant holds the full text that follows the protocol version in a status line, so it
	 * can be passed straight to the constructor.
	 */
	public static final String STATUS_CODE_OK = "200 OK";
	public static final String STATUS_CODE_SEE_OTHER = "303 See Other";
	public static final String STATUS_CODE_NOT_MODIFIED = "304 Not Modified";
	public static final String STATUS_CODE_BAD_REQUEST = "400 Bad Request";
	public static final String STATUS_CODE_UNAUTHORIZED = "401 Unauthorized";
	public static final String STATUS_CODE_FORBIDDEN = "403 Forbidden";
	public static final String STATUS_CODE_NOT_FOUND = "404 Not Found";
	public static final String STATUS_CODE_REQUEST_TIMEOUT = "408 Request Timeout";
	public static final String STATUS_CODE_UNSUPPORTED_MEDIA_TYPE = "415 Unsupported Media Type";
	public static final String STATUS_CODE_LOCKED = "423 Locked";
	public static final String STATUS_CODE_TOO_MANY_REQUESTS = "429 Too Many Requests";
	public static final String STATUS_CODE_INTERNAL_SERVER_ERROR = "500 Internal Server Error";
	public static final String STATUS_CODE_SERVICE_UNAVAILABLE = "503 Service Unavailable";
	public static final String STATUS_CODE_CONTINUE = "100 Continue";

	/**
	 * Numeric counterparts for comparing against getStatusCodeID.
	 */
	public static final int STATUS_CODE_ID_OK = 200;
	public static final int STATUS_CODE_ID_BAD_REQUEST = 400;
	public static final int STATUS_CODE_ID_UNAUTHORIZED = 401;
	public static final int STATUS_CODE_ID_FORBIDDEN = 403;
	public static final int STATUS_CODE_ID_NOT_FOUND = 404;
	public static final int STATUS_CODE_ID_PROXY_AUTHENTICATION_REQUIRED = 407;

	public static final String HEADER_RETRY_AFTER = "Retry-After";

	/**
	 * Holds the code plus the reason phrase, for example "404 Not Found"; when parsed, it is
	 * everything after the first space of the status line.
	 */
	private String statusCode;
	/**
	 * Only stored and returned by this class; nothing here writes it into a header.
	 */
	private String sessionID;

	public HTTPResponse(String statusCode) {
		setStatusCode(statusCode);
		setKeepAliveConnection(true);
	}

	public HTTPResponse(HTTPInputStream httpInputStream, boolean readContentAsByteArray) throws IOException {
		readResponse(httpInputStream, readContentAsByteArray);
	}

	public HTTPResponse(HTTPInputStream httpInputStream, boolean readContentAsByteArray, HTTPProgressListener contentProgressListener) throws IOException {
		// The listener is registered before readResponse runs, so it is already in place when the
		// content is read.
		setContentProgressListener(contentProgressListener);
		readResponse(httpInputStream, readContentAsByteArray);
	}

	public static HTTPResponse ofOK() {
		return new HTTPResponse(STATUS_CODE_OK);
	}

	public static HTTPResponse ofMovedTemp(@NotNull String location) {
		HTTPResponse res = new HTTPResponse(HttpStatus.MOVED_TEMPORARILY.toString());
		res.getHTTPHeader().add("Location", location);
		return res;
	}

	public static HTTPResponse ofBadRequest() {
		return new HTTPResponse(STATUS_CODE_BAD_REQUEST);
	}

	public static HTTPResponse ofUnauthorized() {
		return new HTTPResponse(STATUS_CODE_UNAUTHORIZED);
	}

	/**
	 * @param cookieName the name of the cookie
	 * @param cookieValue the value of cookie. DOES NOT CHECK / ESCAPE value.
	 * @param path optional cookie path parameter.
	 * @param secure optional cookie secure parameter.
	 */
	public void setSessionCookie(String cookieName, String cookieValue, String path, boolean secure) {
		// For example, ("sid", "abc", "/", true) yields the header value "sid=abc;path=/;secure",
		// while a null path and false secure yield just "sid=abc".
		String strCookie = cookieValue;
		if (path != null) {
			strCookie += ";path=" + path;
		}
		if (secure) {
			strCookie += ";secure";
		}

		// Uses set, unlike the add used for Location and WWW-Authenticate values.
		getHTTPHeader().set("Set-Cookie", cookieName + "=" + strCookie);
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public boolean isErrorStatusCode() {
		// Only a status that begins with "200 OK" counts as non-error, so "303 See Other" or "304
		// Not Modified" also return true.
		return !statusCode.startsWith("200 OK");
	}

	public String getStatusCode() {
		return statusCode;
	}

	public int getStatusCodeID() {
		// For "404 Not Found" the first space is at index 3, which gives 404. A status with no
		// space, or one starting with a space, logs a fatal message and returns -1, and a
		// non-numeric prefix throws NumberFormatException.
		int pos = statusCode.indexOf(' ');
		if (pos > 0) {
			return Integer.parseInt(statusCode.substring(0, pos));
		}
		Logger.fatal(Text.valueOf("Could not retrieve statusCode!"));
		return -1;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setLastModified(@NotNull UTC date) {
		String sDate = formatDate(date);
		getHTTPHeader().set(LAST_MODIFIED, sDate);
	}

	public void setExecutionTime(long executionTime) {
		getHTTPHeader().set(EXECUTION_TIME, String.valueOf(executionTime));
	}

	public long getExecutionTime() {
		String execTime = getHTTPHeader().get(EXECUTION_TIME);
		// Returns -1 when the header is absent; a non-numeric header value throws
		// NumberFormatException.
		return execTime == null ? -1 : Long.valueOf(execTime);
	}

	public void setDate(@NotNull UTC date) {
		String sDate = formatDate(date);
		getHTTPHeader().set(DATE, sDate);
	}

	public void setServer(String server) {
		getHTTPHeader().set(SERVER, server);
	}

	public String[] getWWWAuthenticates() {
		return getHTTPHeader().getAll(WWW_AUTHENTICATE);
	}

	public String[] getProxyAuthenticates() {
		return getHTTPHeader().getAll(PROXY_AUTHENTICATE);
	}

	public void setWWWAuthenticates(String[] wwwAuthenticates) {
		// All existing values are removed first, so afterwards the header holds exactly the given
		// entries; an empty array leaves none.
		getHTTPHeader().remove(WWW_AUTHENTICATE);
		for (String wwwAuthenticate : wwwAuthenticates) {
			getHTTPHeader().add(WWW_AUTHENTICATE, wwwAuthenticate);
		}
	}

	public String getServer() {
		return getHTTPHeader().get(SERVER);
	}

	@Override
	public String toString() {
		return super.toString() + "StatusCode = " + statusCode + "\n";
	}

	@Override
	public void writeFirstLine(HTTPOutputStream stream) throws IOException {
		// Always writes HTTP/1.1, whatever version setVersion received while parsing.
		stream.writeLine("HTTP/1.1 " + statusCode);
	}

	private void readResponse(HTTPInputStream httpInputStream, boolean readContentAsByteArray) throws IOException {
		// The order follows the stream: the status line, then the headers. The body is read only
		// on request; otherwise the stream stays positioned at the start of the content for the
		// caller.
		readStatusLine(httpInputStream);
		getHTTPHeader().readHeaders(httpInputStream);

		if (readContentAsByteArray) {
			readContent(httpInputStream);
		}
	}

	/**
	 * status- / request-zeile lesen
	 */
	private void readStatusLine(HTTPInputStream httpInputStream) throws IOException {
		final String first = httpInputStream.readLine();

		// Status - Zeile muss gesetzt werden
		final int pos = first.indexOf(' ');
		// A line without any space cannot be split into version and status, so it is rejected, and
		// the raw line is quoted in the message.
		if (pos == -1) {
			final UITextBlock msg = UITextBlock.textDE("Die Antwort des Servers entspricht nicht dem HTTP-Protokoll. Bitte überprüfen Sie Server und Port!\n" +
					"(Fehlerhafte Statuszeile: '%1')").param("%1", TextBlock.safeValueOf(first)).build();
			throw new LNIOException(msg);

		}
		else {
			// For "HTTP/1.1 200 OK" the version becomes "HTTP/1.1" and the status becomes "200
			// OK".
			setVersion(first.substring(0, pos));
			statusCode = first.substring(pos + 1);
		}
	}

}
