/*
 * Carries a socket I/O error together with the HTTP request and response involved, either of which
 * may be null. getFullMessage turns them into a readable report, and getErrorObject hands out a
 * plain SocketIOException with the same type and message data but without the HTTP messages.
 */
package com.calnolio.lisa.io;

import com.calnolio.lisa.web.shared.HTTPMessage;
import com.calnolio.lisa.web.shared.HTTPRequest;
import com.calnolio.lisa.web.shared.HTTPResponse;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A socket connector throws this exception when an error occurs in combination
 * with an http-request or/and response.
 */
public class HTTPSocketIOException extends SocketIOException {

	// variables
	private HTTPRequest request;

	private HTTPResponse response;

	/**
	 * Constructor.
	 *
	 * @param type of the error.
	 * @param messageData optional message data.
	 * @param request a http-request message.
	 * @param response a http-response message.
	 */
	public HTTPSocketIOException(final byte type,
			@NotNull final Data messageData, final HTTPRequest request,
			final HTTPResponse response) {
		super(type, messageData);
		this.request = request;
		this.response = response;
	}

	/**
	 * Starts with the error message; a request or response section follows only for a non-null
	 * message, so with both null just the message line and a blank line remain.
	 */
	public String getFullMessage() {

		String msg = "";
		msg += "Errormessage: " + getMessage() + "\n\n";

		if (this.request != null) {
			msg += "Request:\n";
			msg += "========\n";
			msg += "FirstLine: " + this.request.createFirstLine() + "\n";
			msg += this.request.getHTTPHeader().toString() + "\n";
			msg += "------------- Content --------------\n";
			msg += describeContent(this.request) + "\n";
			msg += "---------- End of Content ----------\n";
		}

		if (this.response != null) {
			// The blank-line separator is written only when a request section already precedes the
			// response.
			if (this.request != null) {
				msg += "\n\n";
			}
			msg += "Response:\n";
			msg += "========\n";
			msg += "HTTP-Version : " + this.response.getHTTPVersion() + "\n";
			msg += "Server-State : " + this.response.getStatusCode() + "\n";
			msg += this.response.getHTTPHeader().toString() + "\n";
			msg += "------------- Content --------------\n";
			msg += describeContent(this.response) + "\n";
			msg += "---------- End of Content ----------\n";
		}
		return msg;
	}

	@Override
	public Object getErrorObject() {
		return new SocketIOException(getType(), getMessageData());
	}

	/**
	 * The body is shown as text only for text/plain or text/html; any other body is summarized by
	 * its content type alone.
	 */
	private String describeContent(HTTPMessage msg) {
		if (msg.isContentType("text/plain")
				|| msg.isContentType("text/html")) {
			return msg.getTextContent();
		}
		return "ContentType: " + msg.getContentType();
	}
}
