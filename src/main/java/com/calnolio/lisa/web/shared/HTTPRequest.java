/*
 * Represents one HTTP request, either parsed from an input stream or assembled for sending.
 * Parsing reads the request line, then the headers, then the content. From the request line it
 * sets the method code, maps the first path segment to a resource-type byte, strips that prefix
 * for some types and hands the rest to HTTPURL. Building starts from the no-argument constructor,
 * then uses setters for host, URL, method, resource type and credentials. writeFirstLine then
 * emits "METHOD path HTTP/1.1", with createFirstLine putting the resource prefix back. The method
 * code and the resource-type code must both be set to known values before createFirstLine or
 * toString, or they throw IllegalStateException.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.lisa.security.PasswordHash;

import java.io.IOException;
import java.text.ParseException;

import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extension of HTTPMessage which contains operations for reading and writing
 * HTTPRequest from/to HTTP input and stream.<br>
 * 
 */
public class HTTPRequest extends HTTPMessage {

	/**
	 * Path prefixes that getResourceTypeFromURL matches case-insensitively at the start of a
	 * request path. createFirstLine writes several of them back as the first path segment.
	 */
	public static final String URL_ExcelResource = "SarahResource";
	public static final String URL_LNFCResource = "LNFCResource";
	public static final String URL_AdminResource = "AdminResource";
	public static final String URL_CloseConnection = "CloseConnection";
	public static final String URL_CheckConnection = "CheckConnection";
	public static final String URL_WebService = "WebService";
	public static final String URL_XMLA = "xmla";
	public static final String URL_ACTION = "action";
	public static final String URL_JOB = "job";
	public static final String URL_OnlineActivation = "activation";
	public static final String URL_FavIconRequest = "favicon.ico";
	public static final String URL_EricService = "ericservice";
	public static final String URL_UniqueIDService = "uid";
	public static final String URL_FILE_SHARE = "fileshare";
	public static final String URL_RQL = "res";
	public static final String URL_FORGOT_LOGIN_DATA = "forgotlogindata";
	public static final String URL_RFC = "rfc";
	public static final String URL_REST = "rest";
	public static final String URL_SPEEDTEST = "speedtest";
	public static final String URL_AUTHENTICATION = "auth";
	public static final String URL_SAML_AUTH = "saml";
	public static final String URL_SERVER_CONFIG_REQUEST = "lnfosa310818";
	/**
	 * Resource-type codes stored in resourceType. The parsing switch, createFirstLine and
	 * getResourceTypeName each switch over these values.
	 */
	public static final byte FileResource = 2;
	public static final byte ExcelResource = 3;
	public static final byte CloseConnection = 4;
	public static final byte WebService = 10;
	public static final byte ConnectViaProxyServer = 11;
	public static final byte XMLAService = 15;
	public static final byte ActionRequest = 17;
	public static final byte FavIconRequest = 18;
	public static final byte OnlineActivationRequest = 19;
	public static final byte AdminResource = 20;
	public static final byte LNFCResource = 21;
	public static final byte JobRequest = 22;
	public static final byte CheckConnection = 23;
	public static final byte EricService = 24;
	public static final byte ForgotLoginData = 26;
	public static final byte RFC = 29;
	public static final byte REST = 30;
	public static final byte SERVER_CONFIG_REQUEST_TYPE = 31;
	public static final byte LICENSE_RESOURCE_TYPE = 32;

	/**
	 * Method codes stored in requestType. Zero matches none of them, so a request built with the
	 * no-argument constructor has no valid method until setRequestType is called.
	 */
	public static final byte REQUEST_TYPE_GET = 1;
	public static final byte REQUEST_TYPE_POST = 2;
	public static final byte REQUEST_TYPE_HEAD = 3;
	public static final byte REQUEST_TYPE_CONNECT = 4;
	public static final byte REQUEST_TYPE_OPTIONS = 5;

	public static final String STRING_GET = "GET";
	public static final String STRING_POST = "POST";

	public static final String STRING_PUT = "PUT";
	public static final String STRING_DELETE = "DELETE";
	public static final String STRING_EXECUTE = "EXECUTE";
	public static final String STRING_HEAD = "HEAD";
	public static final String STRING_CONNECT = "CONNECT";
	public static final String STRING_OPTIONS = "OPTIONS";
	/**
	 * When this text appears in the request path, parseRequestLine removes it and sets
	 * debugEnabled, so the parsing constructor logs the URL, headers and content.
	 */
	private static final String DEBUG_FLAG = "/calnolio.debug.http=true";

	/**
	 * Query parameter names that applyCredentials writes into httpURL.
	 */
	public static final String URL_PROP_SESSION_ID = "sessionID";
	public static final String URL_PROP_MODELKEY = "modelkey";
	public static final String URL_PROP_TOKEN = "token";
	public static final String URL_PROP_USERNAME = "username";
	public static final String URL_PROP_PASSWORD = "password";
	public static final String URL_PROP_AUTHENTICATOR_CODE = "authcode";
	public static final String URL_PROP_FORCELOGOFF = "forcelogoff";
	public static final String URL_PROP_REJECT_POLLING_RESULTS = "rejectpollingresults";
	public static final String URL_PROP_CLIENT_VERSION = "clientversion";

	private byte resourceType, requestType;
	private boolean addHostToURL;
	private HTTPURL httpURL;
	private boolean debugEnabled;

	/**
	 * Gives a readable label for logs and toString. ConnectViaProxyServer shares the "WebService"
	 * label. Codes without a case, such as 24, yield "Unknown ResourceType: 24".
	 */
	public static String getResourceTypeName(byte resourceType) {
		switch (resourceType) {
		case FileResource:
			return "File";
		case ExcelResource:
			return "Excel";
		case CloseConnection:
			return "CloseConnection";
		case WebService:
			return "WebService";
		case ConnectViaProxyServer:
			return "WebService";
		case XMLAService:
			return "XMLAService";
		case AdminResource:
			return "Admin";
		case OnlineActivationRequest:
			return "OnlineActivationRequest";
		case LNFCResource:
			return "Sarah";
		case JobRequest:
			return "JobRequest";
		case ActionRequest:
			return "ActionRequest";
		case CheckConnection:
			return "CheckConnection";
		case ForgotLoginData:
			return "ForgotLoginData";
		case SERVER_CONFIG_REQUEST_TYPE:
			return "ServerConfig";
		}
		return "Unknown ResourceType: " + resourceType;
	}

	/**
	 * Parses a whole request from the stream. debugEnabled is cleared first because
	 * parseRequestLine may set it. The log block runs only after parsing, so headers and content
	 * are available.
	 */
	public HTTPRequest(final HTTPInputStream httpInputStream) throws IOException {
		this.httpURL = new HTTPURL();
		this.debugEnabled = false;
		parseRequest(httpInputStream);

		if (debugEnabled) {
			StringBuilder cmd = new StringBuilder();
			cmd.append(this.getHTTPURL().toString());
			cmd.append("\n").append(this.getHTTPHeader().toString());
			if (this.getContentHandler() != null && this.getContentHandler().getContent() != null) {
				cmd.append("\nContent:\n").append(new String(this.getContentHandler().getContent()));
			}
			Logger.info("HTTPRequest.Details", TextBlock.safeValueOf(cmd.toString()));
		}
	}

	public void setAddHostToURL(final boolean value) {
		this.addHostToURL = value;
	}

	/**
	 * Builds an outgoing request. The caching headers and keep-alive are set here, while the
	 * method and resource type stay zero until their setters are called.
	 */
	public HTTPRequest() {
		this.httpURL = new HTTPURL();

		/* set no-cache pragma */
		getHTTPHeader().set("Pragma", "no-cache");
		getHTTPHeader().set("Cache-Control", "no-cache,no-store,no-transform");
		setKeepAliveConnection(true);
	}

	/**
	 * Port 80 is left out of the Host value: ("srv", 80) gives "srv", while ("srv", 8080) gives
	 * "srv:8080".
	 */
	public void setHost(final String hostname, final int port) {
		String host;
		if (port == 80) {
			host = hostname;
		} else {
			host = hostname + ":" + port;
		}
		getHTTPHeader().set("Host", host);
	}

	public String getHost() {
		return this.getHTTPHeader().get("Host");
	}

	/**
	 * Never returns null. A missing header or an unparseable value both yield UTC.NIL, and a parse
	 * failure is logged rather than thrown.
	 */
	@NotNull
	public static UTC createIfModifiedSinceDate(@Nullable final String headerValue) {
		if (headerValue == null) {
			return UTC.NIL;
		}

		try {
			return parseDate(headerValue);
		} catch (final ParseException e) {
			Logger.fatal(Text.safeValueOf(String.format("Could not parse HTTP header '%s' with value '%s'!", "If-Modified-Since", headerValue)));
		}
		return UTC.NIL;
	}

	public void setRequestType(byte type) {
		this.requestType = type;
	}

	public byte getRequestType() {
		return this.requestType;
	}

	/**
	 * Only the five method codes have names. Any other value, including the zero default, throws
	 * IllegalStateException.
	 */
	public String getRequestTypeName() {
		switch (requestType) {
		case REQUEST_TYPE_CONNECT:
			return STRING_CONNECT;
		case REQUEST_TYPE_GET:
			return STRING_GET;
		case REQUEST_TYPE_HEAD:
			return STRING_HEAD;
		case REQUEST_TYPE_OPTIONS:
			return STRING_OPTIONS;
		case REQUEST_TYPE_POST:
			return STRING_POST;
		}
		throw new IllegalStateException("snh");
	}

	public byte getResourceType() {
		return this.resourceType;
	}

	public void setResourceType(byte type) {
		this.resourceType = type;
	}

	public HTTPURL getHTTPURL() {
		return this.httpURL;
	}

	public void setUserAgent(final String name) {
		getHTTPHeader().set("User-Agent", name);
	}

	/**
	 * Uses add rather than set, unlike the other header setters here.
	 */
	public void setProxyAuthorization(final String val) {
		getHTTPHeader().add("Proxy-Authorization", val);
	}

	/**
	 * Calls getRequestTypeName, so it throws while the method code is unset.
	 */
	@Override
	public String toString() {
		String result = super.toString();

		result += "\nRequestType  = " + getRequestTypeName();
		result += "\nURL          = " + getHTTPURL().getURL();
		result += "\nResourceType = " + getResourceTypeName(this.resourceType);

		return result;
	}

	public String createFirstLine() {
		StringBuilder result = new StringBuilder();

		result.append(getRequestTypeName());
		result.append(" ");

		if (addHostToURL) {
			result.append("http://");
			result.append(getHost());
		}

		// Every declared resource code has a case. The default, which throws, catches zero and any
		// other byte. REST appends "/rest" with no trailing slash, so buildURL's text follows it
		// directly.
		switch (this.resourceType) {
		default:
			throw new IllegalStateException("snh: " + this.resourceType);
		case ConnectViaProxyServer:
		case LICENSE_RESOURCE_TYPE:
			// no resource prefix
			break;
		case FileResource:
		case ActionRequest:
		case FavIconRequest:
		case OnlineActivationRequest:
		case RFC:
			result.append("/");
			break;
		case SERVER_CONFIG_REQUEST_TYPE:
			result.append("/").append(HTTPRequest.URL_SERVER_CONFIG_REQUEST).append("/");
			break;
		case ExcelResource:
			result.append("/").append(HTTPRequest.URL_ExcelResource).append("/");
			break;
		case LNFCResource:
			result.append("/").append(HTTPRequest.URL_LNFCResource).append("/");
			break;
		case AdminResource:
			result.append("/").append(HTTPRequest.URL_AdminResource).append("/");
			break;
		case CloseConnection:
			result.append("/").append(HTTPRequest.URL_CloseConnection).append("/");
			break;
		case CheckConnection:
			result.append("/").append(HTTPRequest.URL_CheckConnection).append("/");
			break;
		case WebService:
			result.append("/").append(HTTPRequest.URL_WebService).append("/");
			break;
		case XMLAService:
		case JobRequest:
			result.append("/");
			break;
		case EricService:
			result.append("/").append(HTTPRequest.URL_EricService).append("/");
			break;
		case ForgotLoginData:
			result.append("/");
			break;
		case REST:
			result.append("/").append(URL_REST);
			break;
		}

		// Query parameters set by applyCredentials reach the wire here, as part of buildURL's
		// result.
		result.append(httpURL.buildURL());
		result.append(" ");
		result.append("HTTP/1.1");

		return result.toString();
	}

	/**
	 * Credentials become query parameters or headers on this request, so this must run before the
	 * first line and headers are written.
	 */
	public void setCredentials(Credentials credentials) {
		applyCredentials(credentials);
	}

	/**
	 * Replaces the path and parameters held in httpURL. The resource prefix is not part of it,
	 * since createFirstLine adds it from resourceType.
	 */
	public void setURL(final String urlString) {
		this.httpURL.parseURL(urlString);
	}

	/**
	 * Matching is case-insensitive and by prefix, and the first test that succeeds wins. For
	 * example, "/AdminResource/users/" becomes "adminresource/users" and gives AdminResource.
	 * "jobs" also gives JobRequest because it starts with "job". Only one leading and one trailing
	 * slash are removed here. Anything unmatched, including an empty path, becomes FileResource,
	 * and REST and LICENSE_RESOURCE_TYPE are never returned.
	 */
	public byte getResourceTypeFromURL(String url) {
		byte type;
		url = url.toLowerCase();

		if (url.startsWith("/"))
			url = url.substring(1);

		if (url.endsWith("/"))
			url = url.substring(0, url.length() - 1);

		if (url.startsWith(URL_AdminResource.toLowerCase()))
			type = AdminResource;
		else if (url.startsWith(URL_LNFCResource.toLowerCase()))
			type = LNFCResource;
		else if (url.startsWith(URL_ExcelResource.toLowerCase()))
			type = ExcelResource;
		else if (url.startsWith(URL_WebService.toLowerCase()))
			type = WebService;
		else if (url.startsWith(URL_CloseConnection.toLowerCase()))
			type = CloseConnection;
		else if (url.startsWith(URL_XMLA))
			type = XMLAService;
		else if (url.startsWith(URL_ACTION))
			type = ActionRequest;
		else if (url.startsWith(URL_JOB))
			type = JobRequest;
		else if (url.startsWith(URL_FavIconRequest))
			type = FavIconRequest;
		else if (url.startsWith(URL_OnlineActivation))
			type = OnlineActivationRequest;
		else if (url.startsWith(URL_CheckConnection.toLowerCase()))
			type = CheckConnection;
		else if (url.startsWith(URL_EricService.toLowerCase()))
			type = EricService;
		else if (url.startsWith(URL_FORGOT_LOGIN_DATA.toLowerCase()))
			type = ForgotLoginData;
		else if (url.startsWith(URL_RFC.toLowerCase()))
			type = RFC;
		else if (url.startsWith(URL_SERVER_CONFIG_REQUEST)) {
			type = SERVER_CONFIG_REQUEST_TYPE;
		}else
			type = FileResource;

		// The caller still has to strip the prefix itself, because this method only classifies the
		// path.
		return type;
	}

	/**
	 * Build the first line of this HTTP request and write it to the specified
	 * output stream.
	 * 
	 * @param httpOS
	 *            HTTP output stream to write the first line to.
	 * 
	 * @throws IOException
	 *             if an error occurs while writing to the stream.
	 */
	@Override
	void writeFirstLine(final HTTPOutputStream httpOS) throws IOException {
		httpOS.writeLine(createFirstLine());
	}

	/**
	 * Session handling defaults to ABORT unless the credentials are DatabaseCredentials. The
	 * branches are tested in order: query-login PlainCredentials, then TicketCredentials, then
	 * PasswordCredentials. Any other credential type adds nothing.
	 */
	private void applyCredentials(final Credentials credentials) {
		SessionHandlingType sessionHandlingType = credentials instanceof DatabaseCredentials ? ((DatabaseCredentials) credentials).getSessionHandlingType() : SessionHandlingType.ABORT;
		if (credentials instanceof PlainCredentials && ((PlainCredentials) credentials).isMethodQueryLogin()) {
			final Name loginUserName = credentials.getUserName();
			if (!loginUserName.isNIL()) {
				this.httpURL.setParameter(URL_PROP_USERNAME, loginUserName.toString());
			}
			this.httpURL.setParameter(URL_PROP_AUTHENTICATOR_CODE, String.valueOf(credentials.getTwoFactorAuthenticationCode()));
			this.httpURL.setParameter(URL_PROP_FORCELOGOFF, sessionHandlingType.name());
			this.httpURL.setParameter(URL_PROP_MODELKEY, ((DatabaseCredentials) credentials).getModelKey().toString());
		} else if (credentials instanceof TicketCredentials) {
			// Ticket logins send the ticket as a Negotiate Authorization header instead of user
			// name and password parameters.
			this.getHTTPHeader().add("Authorization", "Negotiate " + ((TicketCredentials) credentials).getTicket());
			this.httpURL.setParameter(URL_PROP_FORCELOGOFF, sessionHandlingType.name());
			this.httpURL.setParameter(URL_PROP_MODELKEY, ((TicketCredentials) credentials).getModelKey().toString());
		} else if (credentials instanceof Credentials.PasswordCredentials) {
			final Name loginUserName = credentials.getUserName();
			if (!loginUserName.isNIL()) {
				this.httpURL.setParameter(URL_PROP_USERNAME, loginUserName.toString());
			}

			final PasswordHash password = ((Credentials.PasswordCredentials) credentials).getPassword();
			// The password parameter is added only when a hash is present, and it is sent in its
			// encoded form.
			if (password != null) {
				this.httpURL.setParameter(URL_PROP_PASSWORD, password.encode());
			}
			this.httpURL.setParameter(URL_PROP_AUTHENTICATOR_CODE, String.valueOf(credentials.getTwoFactorAuthenticationCode()));
			this.httpURL.setParameter(URL_PROP_FORCELOGOFF, sessionHandlingType.name());
			// Only database credentials carry a model key.
			if (credentials instanceof DatabaseCredentials) {
				this.httpURL.setParameter(URL_PROP_MODELKEY, ((DatabaseCredentials) credentials).getModelKey().toString());
			}
		}
	}

	/**
	 * Parse the passed HTTP input stream
	 * 
	 * @param httpInput
	 *            the HTTP input stream to parse
	 * 
	 * @throws IOException
	 *             if an error occurs while reading from the HTTP input stream
	 */
	private void parseRequest(final HTTPInputStream httpInput) throws IOException {
		parseRequestLine(httpInput);
		parseHeaders(httpInput);
		readContent(httpInput);
	}

	private void parseRequestLine(final HTTPInputStream httpIS) throws IOException {
		String loghString = httpIS.readLine().trim();
		String loghCommand = "";
		int posOfFirstSpace = loghString.indexOf(' ');

		// A line without any space cannot hold a method, so it is rejected.
		if (posOfFirstSpace == -1)
			throw new IOException("Illegal LogContent: " + loghString);

		loghCommand = loghString.substring(0, posOfFirstSpace);

		/*
		 * from request line the header, e.g. "GET ... HTTP/1.1" extract the URL
		 * we are interested in
		 */
		if (loghCommand.equalsIgnoreCase("GET")) {
			this.requestType = REQUEST_TYPE_GET;
		} else if (loghCommand.equalsIgnoreCase("POST")) {
			this.requestType = REQUEST_TYPE_POST;
		} else if (loghCommand.equalsIgnoreCase("HEAD")) {
			this.requestType = REQUEST_TYPE_HEAD;
		} else if (loghCommand.equalsIgnoreCase("CONNECT")) {
			this.requestType = REQUEST_TYPE_CONNECT;
		} else if (loghCommand.equalsIgnoreCase("OPTIONS")) {
			this.requestType = REQUEST_TYPE_OPTIONS;
		} else
			throw new IOException("Can not handle command: " + loghString);

		int posOfLastSpace = loghString.lastIndexOf(' ');
		String requestTarget;
		// With a single space there is no target. The target is empty, and the text after the
		// space is taken as the version.
		if (posOfFirstSpace == posOfLastSpace) {
			requestTarget = "";
		} else {
			requestTarget = loghString.substring(posOfFirstSpace + 1, posOfLastSpace).trim();
			// absolute request URIs get scheme and host cut off
			if (requestTarget.toLowerCase().startsWith("http:")) {
				String withoutScheme = stripLeading(requestTarget.substring("http:".length()), "/");
				int posOfHostEnd = withoutScheme.indexOf('/');

				if (posOfHostEnd == -1)
					throw new IOException("can't find host to cut: " + loghString);

				requestTarget = withoutScheme.substring(posOfHostEnd);
			}
		}

		String urlWithoutHost = stripLeading(requestTarget, "/");

		// This check runs after the leading slashes are stripped. The flag is removed wherever it
		// occurs in the path before the path is classified.
		if (urlWithoutHost.contains(DEBUG_FLAG)) {
			this.debugEnabled = true;
			urlWithoutHost = urlWithoutHost.replace(DEBUG_FLAG, "");
		}

		/* Parse HTTP Protocol */
		this.setVersion(loghString.substring(posOfLastSpace + 1));

		/* Set the resourceType */
		byte resType = getResourceTypeFromURL(urlWithoutHost.toLowerCase());

		// Only Admin, LNFC, Excel and WebService have their prefix cut, using the constant's
		// length, which equals the lowercase prefix length. For example, "adminresourcefoo/x" is
		// classified as AdminResource and leaves "foo/x". The other types keep their prefix in the
		// URL handed to parseURL.
		switch (resType) {
		case AdminResource:
			this.resourceType = AdminResource;
			urlWithoutHost = stripLeading(urlWithoutHost.substring(URL_AdminResource.length()), "/");
			break;
		case LNFCResource:
			this.resourceType = LNFCResource;
			urlWithoutHost = stripLeading(urlWithoutHost.substring(URL_LNFCResource.length()), "/");
			break;
		case ExcelResource:
			this.resourceType = ExcelResource;
			urlWithoutHost = stripLeading(urlWithoutHost.substring(URL_ExcelResource.length()), "/");
			break;
		case CloseConnection:
			this.resourceType = CloseConnection;
			break;
		case CheckConnection:
			this.resourceType = CheckConnection;
			break;
		case WebService:
			this.resourceType = WebService;
			urlWithoutHost = stripLeading(urlWithoutHost.substring(URL_WebService.length()), "/");
			break;
		case XMLAService:
			this.resourceType = XMLAService;
			urlWithoutHost = stripLeading(urlWithoutHost, "/");
			break;
		case ActionRequest:
			this.resourceType = ActionRequest;
			urlWithoutHost = stripLeading(urlWithoutHost, "/");
			break;
		case JobRequest:
			this.resourceType = JobRequest;
			urlWithoutHost = stripLeading(urlWithoutHost, "/");
			break;
		case FavIconRequest:
			this.resourceType = FavIconRequest;
			break;
		case OnlineActivationRequest:
			this.resourceType = OnlineActivationRequest;
			break;
		case EricService:
			this.resourceType = EricService;
			break;
		case ForgotLoginData:
			this.resourceType = ForgotLoginData;
			break;
		case RFC:
			this.resourceType = RFC;
			break;
		case SERVER_CONFIG_REQUEST_TYPE:
			this.resourceType = SERVER_CONFIG_REQUEST_TYPE;
			break;
		default:
			this.resourceType = FileResource;
			break;
		}

		// The URL passed here carries no host, scheme, debug flag or leading slash, and for the
		// four stripped types no resource prefix either.
		this.httpURL.parseURL(urlWithoutHost);

	}

	/**
	 * Extract all headers.
	 * 
	 * @param httpIS
	 *            the HTTP input stream to parse
	 * @throws IOException
	 *             if an error occurs while reading the HTTP input stream
	 */
	private void parseHeaders(final HTTPInputStream httpIS) throws IOException {
		// Header parsing is delegated to HTTPHeader, which reads from the stream position left
		// after the request line.
		getHTTPHeader().readHeaders(httpIS);
	}

	/**
	 * Removes every repeated leading occurrence, so "///a" gives "a". The argument what must not
	 * be empty, since startsWith("") always holds.
	 */
	private String stripLeading(String s, String what) {
		while (s.startsWith(what)) {
			s = s.substring(what.length());
		}
		return s;
	}
}
