/*
 * Wraps socket and HTTP client failures into one checked exception that carries a byte type code
 * and a German user message. An IOException is classified by its Java class through typeOf and
 * messageFor. A ClientException is mapped from its reason in fromClientException. Both paths pick
 * one of the type constants plus a host or port message built by the private helpers. Callers then
 * test the type with isConnectFailed or read it as a string through getErrorCode.
 */
package com.calnolio.lisa.io;

import com.calnolio.base.sugar.ShouldNeverHappenException;
import com.calnolio.http.client.ClientException;
import com.calnolio.lisa.web.shared.HTTPHost;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC;
import ln.base_lang.ErrorCodeOwner;

import org.jetbrains.annotations.NotNull;

public class SocketIOException extends TypedException implements ErrorCodeOwner {
	/**
	 * Type codes are stored in TypedException, and getErrorCode renders them as decimal strings,
	 * so UNKNOWN_HOST becomes "3".
	 */
	public static final byte OTHER = 1;
	public static final byte SOCKET_TIMEOUT = 2;
	public static final byte UNKNOWN_HOST = 3;
	public static final byte UNKNOWN_PORT = 4;
	public static final byte WRONG_STATUS_CODE = 5;
	public static final byte WRONG_CONTENT_TYPE = 6;
	public static final byte SERVER_CERTIFICATE_NOT_TRUSTED = 7;
	public static final byte SSL_HANDSHAKE_FAILED = 8;
	public static final byte PROXY_AUTHORIZATION_FAILED = 10;

	public SocketIOException(IOException e) {
		// The type comes from the IOException's class, but the message comes from
		// LNException.getMessageDataFrom, so it names no host or port.
		super(typeOf(e), LNException.getMessageDataFrom(e), e);
	}
	
	public SocketIOException(IOException e, String host, int port) {
		// With host and port known, the message names them; for example, a ConnectException to
		// port 443 yields type UNKNOWN_PORT and the port message for 443.
		super(typeOf(e), messageFor(e, host, port), e);
	}

	public SocketIOException(IOException e, HTTPHost host) {
		// Same as the host/port constructor, with both values taken from the HTTPHost.
		super(typeOf(e), messageFor(e, host.getHost(), host.getPort()), e);
	}
	
	public SocketIOException(X509Certificate clientCert) {
		// Always typed SERVER_CERTIFICATE_NOT_TRUSTED with no cause; the message lists the
		// certificate's issuer and validity window.
		super(SERVER_CERTIFICATE_NOT_TRUSTED, certificateMessage(clientCert), null);
	}
	
	public SocketIOException(byte type, @NotNull Data message) {
		super(type, message, null);
	}
	
	public SocketIOException(byte type, @NotNull Data message, @NotNull ClientException cause) {
		super(type, message, cause);
	}
	
	public SocketIOException(@NotNull Data message) {
		super(OTHER, message, null);
	}
	
	/**
	 * Default exception if a HTTP request fails during SSL handshake.
	 * @return An exception whose message explains what could be wrong in the URI.
	 */
	public static @NotNull SocketIOException sslHandshakeFailed(int port, @NotNull ClientException cause) {
		// Used directly and also for TLS_ERROR in fromClientException; the message directs the
		// user to check the HTTPS port.
		return new SocketIOException(
				SocketIOException.SSL_HANDSHAKE_FAILED, 
				UIText
					.textDE("Die SSL-Verbindung zu Port %1 konnte nicht hergestellt werden. "
						+ "Bitte überprüfen Sie, ob der HTTPS-Port des Servers korrekt angegeben wurde!")
					.param("%1", port)
					.build(), 
				cause
			);
	}
	

	/**
	 * Translates the given {@link ClientException} in a {@link SocketIOException}, using its
	 * {@link ClientException#getReason() reason} to determine the new type.
	 * @param e the exception to translate
	 * @param host the target host where to connect
	 * @return a {@link SocketIOException} based on the given {@link ClientException exception}.
	 */
	public static @NotNull SocketIOException fromClientException(@NotNull ClientException e, @NotNull HTTPHost host) {

		// Each listed reason returns a new exception that keeps e as its cause; any reason without
		// a case throws ShouldNeverHappenException, so a new reason value needs its own case here.
		switch (e.getReason()) {
		case UNRESOLVED_HOST:
			return new SocketIOException(UNKNOWN_HOST, hostMessage(host.getHost()), e);
			
		// A failed connect is typed UNKNOWN_PORT, matching how typeOf classifies a
		// ConnectException.
		case CONNECT_FAILED:
			return new SocketIOException(UNKNOWN_PORT, portMessage(host.getHost(), host.getPort()), e);

		// Interrupted and failed requests are both typed OTHER but still get the port message.
		case REQUEST_INTERRUPTED:
		case REQUEST_FAILED:
			return new SocketIOException(OTHER, portMessage(host.getHost(), host.getPort()), e);
			
		case REQUEST_TIMEOUT:
			return new SocketIOException(SOCKET_TIMEOUT, timeoutMessage(host.getHost(), host.getPort()), e);

		case AUTHENTICATION_FAILED:
			return new SocketIOException(OTHER, UIText.DE("Die Anmeldung am Server ist fehlgeschlagen!"), e);

		case PROXY_AUTHENTICATION_FAILED:
			return new SocketIOException(PROXY_AUTHORIZATION_FAILED, UIText.DE(
					"Die Anmeldung am Proxy-Server ist fehlgeschlagen! "
					+ "Bitte wenden Sie sich an Ihren Systemadministrator!"), e);

		case INVALID_TIMEOUT:
			return new SocketIOException(OTHER, UIText.DE("Der angegebene Timeout ist ungültig!"), e);

		case INVALID_URI:
			return new SocketIOException(OTHER, UIText.DE("Die angegebene Adresse ist ungültig!"), e);
			
		// Key store read errors are typed SSL_HANDSHAKE_FAILED, not OTHER.
		case KEY_STORE_ERROR:
			return new SocketIOException(SSL_HANDSHAKE_FAILED, UIText.DE("Fehler beim Lesen des Zertifikatsspeichers!"), e);
			
		case CERTIFICATE_ERROR:
			return new SocketIOException(SERVER_CERTIFICATE_NOT_TRUSTED, UIText.DE("Das Server-Zertifikat konnte nicht verifiziert werden!"), e);
			
		case TLS_ERROR:
			return sslHandshakeFailed(host.getPort(), e);
			
		case WRONG_KEY_STORE_PASSWORD:
			return new SocketIOException(OTHER, UIText.DE("Der verschlüsselte Zertifikatsspeicher konnte nicht geöffnet werden!"), e);
			
		default:
			throw new ShouldNeverHappenException(e);
		}
	}

	/**
	 * Checks if this exception signifies a connect failure.
	 * @return true if this exception signifies a connect failure, false if not
	 */
	public boolean isConnectFailed() {
		// Only timeout, unknown host and unknown port count; OTHER, status, content type,
		// certificate, SSL and proxy failures all return false.
		return getType() == SOCKET_TIMEOUT ||
			   getType() == UNKNOWN_HOST ||
			   getType() == UNKNOWN_PORT;
	}

	@Override
	public byte getType() {
		// Overrides only to widen TypedException's protected getter to public.
		return super.getType();
	}

	@Override
	public String getErrorCode() {
		return String.valueOf(getType());
	}

	public Object getErrorObject() {
		return this;
	}
	
	// PRIVATE
	
	private static byte typeOf(IOException e) {
		// The three checked classes are unrelated subclasses of IOException, so at most one
		// matches; any other IOException maps to OTHER.
		if (e instanceof SocketTimeoutException) {
			return SOCKET_TIMEOUT;
		}
		if (e instanceof UnknownHostException) {
			return UNKNOWN_HOST;
		}
		if (e instanceof ConnectException) {
			return UNKNOWN_PORT;	
		}
		return OTHER;
	}
	
	private static @NotNull Data<?> messageFor(IOException e, String host, int port) {
		// Mirrors typeOf so that type and message agree; a ConnectException and every unmatched
		// IOException both get the port message.
		if (e instanceof SocketTimeoutException) {
			return timeoutMessage(host, port);
		}
		if (e instanceof UnknownHostException) {
			return hostMessage(host);
		}
		if (e instanceof ConnectException) {
			return portMessage(host, port);	
		}
		return portMessage(host, port);	
	}

	private static UIText portMessage(String host, int port) {
		// The port is converted to text before filling %1, and the host fills %2.
		return UIText.textDE(
				"Die Verbindung zum Port %1 auf dem Server '%2' konnte nicht hergestellt werden!")
				.param("%1", Text.safeValueOf(Integer.toString(port)))
				.param("%2", Text.safeValueOf(host)).build();
	}

	private static UIText hostMessage(String host) {
		return UIText
				.textDE("Der Server '%1' konnte nicht gefunden werden!")
				.param("%1", Text.safeValueOf(host)).build();
	}

	private static UIText timeoutMessage(String host, int port) {
		return UIText
				.textDE("Die Verbindung zum Server '%1:%2' konnte nicht hergestellt werden (Timeout)!")
				.param("%1", Text.safeValueOf(host))
				.param("%2", Text.safeValueOf(Integer.toString(port)))
				.build();
	}

	
	private static @NotNull Data<?> certificateMessage(X509Certificate cert) {
		// Issuer and validity dates are read from the certificate, with the millisecond times
		// converted to UTC values.
		TextBlock issuerName = TextBlock.safeValueOf(cert.getIssuerDN().getName());
		UTC notBefore = UTC.valueOf(cert.getNotBefore().getTime());
		UTC notAfter = UTC.valueOf(cert.getNotAfter().getTime());
		
		// Joins two lines with a newline: the fixed verification-failure sentence, then the issuer
		// and validity period.
		return UITextBlock
				.textGlobal("%1\n%2")
				.param("%1", UIText.DE("Das Server-Zertifikat konnte nicht verifiziert werden!"))
				.param("%2", UIText.textDE("(Client-Zertifikat: %1, gültig von %2 bis %3)")
						.param("%1", issuerName)
						.param("%2", notBefore)
						.param("%3", notAfter)
						.build()
				).build();
	}
}
