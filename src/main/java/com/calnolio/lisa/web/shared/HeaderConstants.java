package com.calnolio.lisa.web.shared;

/**
 * Header names and values shared by the HTTP message classes.
 */
public interface HeaderConstants {

	int STATUS_CODE_OK = 200;
	int STATUS_CODE_BAD_REQUEST = 400;
	int STATUS_CODE_NOT_FOUND = 404;
	int STATUS_CODE_UNSUPPORTED_MEDIA_TYPE = 415;

	String CACHE_CONTROL = "Cache-Control"; // Rückfrage an Kommunikationskomponente, Streaming
	String CONTENT_TYPE = "Content-Type"; // Inhaltstyp/Art
	String CONTENT_ENCODING = "Content-Encoding"; // Inhaltskodierung
	String CONTENT_LENGTH = "Content-Length"; // Konstanter Inhalt bestimmter Größe
	String CONTENT_DISPOSITION = "Content-Disposition";	// Header für Daten Parts (Filename, attachment etc.)
	String CONNECTION = "Connection"; // Verbindungszustand
	String PRAGMA = "Pragma"; // Rückfrage an Kommunikationskomponente(e)
	String LAST_MODIFIED = "Last-Modified"; // Änderungsdatum für Inhalt
	String IF_MODIFIED_SINCE = "If-Modified-Since"; // Bedingter GET
	String ACCEPT = "Accept"; // Akzeptierte Inhalte
	String ACCEPT_LANGUAGE = "Accept-Language"; // Akzeptierte Sprache
	String ACCEPT_ENCODING = "Accept-Encoding"; // Akzeptierte Kodierung
	String ACCEPT_CHARSET = "Accept-Charset"; // Akzeptierter Zeichensatz
	String TRANSFER_ENCODING = "Transfer-Encoding"; // HTTP-Übertragungskodierung
	/**
	 * Value for Transfer-Encoding, not a header name.
	 */
	String CHUNKED = "chunked"; // Transfer-Encoding: chunked
	/**
	 * Non-standard Transfer-Encoding value used for binary data.
	 */
	String FILE_TRANSFER = "fileTransfer"; // Transfer-Encoding: fileTransfer ~ Binärdaten
	String USER_AGENT = "User-Agent"; // User-Agent (Verursacher)
	String DATE = "Date"; // Datum und Uhrzeit der Sendung
	String EXECUTION_TIME = "Execution-Time"; // Ausführungszeit
	String HOST = "Host"; // Host (Empfänger)
	String SERVER = "Server"; // Host (Antwortender)
	String PROXY_CONNECTION = "Proxy-Connection"; // Verbindungszustand bzgl. Proxy
	String COOKIE = "Cookie"; // HTTP-Session-Cookie des Clients
	String WWW_AUTHENTICATE = "WWW-Authenticate"; // Authentifizierungsaufforderung des Servers an den Client
	String PROXY_AUTHENTICATE = "Proxy-Authenticate"; // Authentifizierungsaufforderung des Proxies an den Client
	String AUTHORIZATION = "Authorization"; // Authentifizierungsaufforderung des Clients
	String PROXY_AUTHORIZATION = "Proxy-Authorization"; // Authentifizierungsaufforderung des Clients (mit dem Proxy)
	/**
	 * Non-standard header names are prefixed with "X-".
	 */
	String LOCK_KEY = "X-Lock-Key";	// erweiterungen ;-))
	String RQL_PARAMETERS = "X-URL-PARAMS";
	String EXPECT = "Expect";

	/**
	 * Values for the headers above; the two close and keep-alive pairs have the same text but are
	 * named for the header they belong to.
	 */
	String CACHE_CONTROL_NO_CACHE_NO_STORE_NO_TRANSFORM = "no-cache,no-store,no-transform";
	String CONNECTION_CLOSE = "close";
	String CONNECTION_KEEP_ALIVE = "keep-alive";
	String PROXY_CONNECTION_CLOSE = "close";
	String PROXY_CONNECTION_KEEP_ALIVE = "keep-alive";
	String PRAGMA_NO_CACHE = "no-cache";
	String CONTENT_TYPE_UNKNOWN = "unknown";
	String CONTINUE = "100-continue";

	/**
	 * Authentication scheme names as written at the start of an Authorization header value.
	 */
	String AUTHORIZATION_NEGOTIATE = "Negotiate";
	String AUTHORIZATION_BASIC = "Basic";
	String AUTHORIZATION_BEARER = "Bearer";
	String AUTHORIZATION_CALNOLIO_NONCE = "CalnoLioClientNonce";

}
