package com.calnolio.lisa.olap.xmla.api;

import com.calnolio.http.HttpMethod;
import com.calnolio.http.client.ClientException;
import com.calnolio.http.client.Request;
import com.calnolio.http.client.Response;
import com.calnolio.lisa.olap.OLAPConnectionURL;
import com.calnolio.lisa.olap.OLAPDatabase;
import com.calnolio.lisa.olap.xmla.Restriction;
import com.calnolio.lisa.olap.xmla.SchemaRowSetRestriction;
import com.calnolio.lisa.olap.xmla.XMLAConstants;
import com.calnolio.lisa.olap.xmla.XMLADiscoverRequest;
import com.calnolio.lisa.olap.xmla.XMLAExecuteRequest;
import com.calnolio.lisa.web.soap.SOAPException;
import com.calnolio.lisa.web.soap.SOAPHeader;
import com.calnolio.lisa.web.soap.SOAPHeaderElement;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.StringUtil;
import ln.xml.LNElement;

/**
 * XMLA transport: sends SOAP requests by HTTP POST to the server of the URL and keeps the XMLA
 * session that open begins and close ends.
 */
public class LNXMLAConnection
{
	// variables
	private final OLAPConnectionURL url;
	private final String catalogName;
	private String authorization = null;
	private String sessionId = null;

	// constructors
	public LNXMLAConnection(OLAPConnectionURL p_url, String p_catalogName) {
		this.url = p_url;
		this.catalogName = p_catalogName;
	}

	// operations
	/**
	 * Uses the given session; without one, a new session is begun.
	 */
	public void open(String p_sessionId) throws LNXMLAAPIException {
		// An empty or null id begins a new session; otherwise the id is taken without asking the
		// server.
		if (StringUtil.isEmpty(p_sessionId)) {
			beginSession();
		} else {
			this.sessionId = p_sessionId;
		}
	}

	/**
	 * Begins a session with basic authentication of the user.
	 */
	public void open(String p_userName, String p_password) throws LNXMLAAPIException {
		// A null password counts as empty, e.g. user "u" without password sends "u:" encoded in
		// Base64.
		String credentials = p_userName + ":" + (p_password == null ? "" : p_password);
		this.authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
		beginSession();
	}

	/**
	 * Ends the session; a failure is only logged.
	 */
	public void close() {
		if (this.sessionId == null) {
			return;
		}
		LNXMLARequest request = new LNXMLARequest();
		request.setSoapHeader(createHeader("EndSession", this.sessionId));
		// Cleared before sending, so even when ending fails the connection counts as closed and a
		// second close does nothing.
		this.sessionId = null;
		try {
			XMLAExecuteRequest execute = new XMLAExecuteRequest();
			execute.buildRequest();
			request.setRequest(execute);
			send(request);
		} catch (SOAPException | LNXMLAAPIException e) {
			Logger.info("XMLA", Text.valueOf("could not end the session"), e);
		}
	}

	/**
	 * Sends the request and returns the parsed reply; with p_inSession it runs in the open session.
	 */
	public LNXMLAResponse handleRequestAndGetLNXMLAResponse(LNXMLARequest p_request, boolean p_inSession) throws LNXMLAAPIException {
		// Without an open session the request goes out without a session header, even when
		// p_inSession is true.
		if (p_inSession && this.sessionId != null) {
			p_request.setSoapHeader(createHeader("Session", this.sessionId));
		}
		return send(p_request);
	}

	/**
	 * Executes the statement in the catalog and the session; the reply comes as it is, a fault
	 * included.
	 */
	public LNXMLAResponse execute(String p_statement) throws LNXMLAAPIException {
		XMLAExecuteRequest execute = new XMLAExecuteRequest();
		execute.setStatement(p_statement);
		// The Catalog property is sent only when a catalog name is set.
		if (!StringUtil.isEmpty(this.catalogName)) {
			execute.addProperty("Catalog", this.catalogName);
		}
		// These properties ask the server for a multidimensional data set with its axes given as
		// tuples.
		execute.addProperty("Format", "Multidimensional");
		execute.addProperty("AxisFormat", "TupleFormat");
		execute.buildRequest();
		LNXMLARequest request = new LNXMLARequest();
		try {
			request.setRequest(execute);
		} catch (SOAPException e) {
			throw new LNXMLAAPIException(e);
		}
		return handleRequestAndGetLNXMLAResponse(request, true);
	}

	/**
	 * The databases (catalogs) of the server by name.
	 */
	public Map<String, OLAPDatabase> getDatabases() throws LNXMLAAPIException {
		Map<String, OLAPDatabase> result = new LinkedHashMap<>();
		for (LNElement row : discover(XMLADiscoverRequest.DBSCHEMA_CATALOGS, Collections.emptyList())) {
			LNXMLADatabase database = new LNXMLADatabase(row);
			// LinkedHashMap keeps the server's order; a later catalog with the same name replaces
			// the earlier one.
			result.put(database.getName(), database);
		}
		return result;
	}

	/**
	 * The rows of DISCOVER_SCHEMA_ROWSETS, one a schema rowset the server offers.
	 */
	public List<LNElement> getSchemaRowSets() throws LNXMLAAPIException {
		return discover(XMLADiscoverRequest.DISCOVER_SCHEMA_ROWSETS, Collections.emptyList());
	}

	/**
	 * The restrictions that the schema rowset p_schemaName accepts.
	 */
	public List<Restriction> getSchemaRowSetRestrictions(String p_schemaName) throws LNXMLAAPIException {
		List<LNElement> rows = discover(XMLADiscoverRequest.DISCOVER_SCHEMA_ROWSETS,
		                                List.of(new SchemaRowSetRestriction("SchemaName", p_schemaName)));
		List<Restriction> result = new ArrayList<>();
		for (LNElement row : rows) {
			// Only Restrictions children in the row's own namespace are taken.
			for (LNElement restriction : row.getChildren("Restrictions", row.getNamespace())) {
				result.add(new Restriction(restriction));
			}
		}
		return result;
	}

	/**
	 * The column elements (name and XSD type) of the rows of the schema rowset p_schemaName.
	 */
	public List<LNElement> getRowSetSchemaElements(String p_schemaName) throws LNXMLAAPIException {
		XMLADiscoverRequest discover = createDiscoverRequest(p_schemaName, Collections.emptyList());
		// Content Schema asks for the row schema without the rows.
		discover.addProperty("Content", XMLADiscoverRequest.Schema);
		return request(discover).getRowSchema();
	}

	/**
	 * The rows of the schema rowset p_requestType that match all restrictions.
	 */
	public List<LNElement> discover(String p_requestType, List<SchemaRowSetRestriction> p_restrictions) throws LNXMLAAPIException {
		return request(createDiscoverRequest(p_requestType, p_restrictions)).getRows();
	}

	private XMLADiscoverRequest createDiscoverRequest(String p_requestType, List<SchemaRowSetRestriction> p_restrictions) {
		XMLADiscoverRequest discover = new XMLADiscoverRequest(p_requestType);
		for (SchemaRowSetRestriction restriction : p_restrictions) {
			discover.addRestriction(restriction.getName(), restriction.getValue());
		}
		if (!StringUtil.isEmpty(this.catalogName)) {
			discover.addProperty("Catalog", this.catalogName);
		}
		return discover;
	}

	private LNXMLAResponse request(XMLADiscoverRequest p_discover) throws LNXMLAAPIException {
		p_discover.buildRequest();
		LNXMLARequest request = new LNXMLARequest();
		try {
			request.setRequest(p_discover);
		} catch (SOAPException e) {
			throw new LNXMLAAPIException(e);
		}
		return handleRequestAndGetLNXMLAResponse(request, true);
	}

	/**
	 * Begins a session with a Discover of the catalogs; the server names the session in the reply
	 * header.
	 */
	private void beginSession() throws LNXMLAAPIException {
		XMLADiscoverRequest discover = createDiscoverRequest(XMLADiscoverRequest.DBSCHEMA_CATALOGS, Collections.emptyList());
		discover.buildRequest();
		LNXMLARequest request = new LNXMLARequest();
		// BeginSession carries no SessionId; the server answers with one.
		request.setSoapHeader(createHeader("BeginSession", null));
		try {
			request.setRequest(discover);
		} catch (SOAPException e) {
			throw new LNXMLAAPIException(e);
		}
		LNXMLAResponse response = send(request);
		LNElement session = response.getSoapHeader() == null ? null
			: response.getSoapHeader().getXMLELement().getChild("Session", XMLAConstants.XMLA_NAMESPACE);
		// A reply without a Session header, or with an empty SessionId, fails the open.
		if (session == null || StringUtil.isEmpty(session.getAttribute("SessionId"))) {
			// a fault tells why
			response.getRows();
			throw new LNXMLAAPIException(Text.valueOf("No session from " + uri()));
		}
		this.sessionId = session.getAttribute("SessionId");
	}

	private static SOAPHeader createHeader(String p_name, String p_sessionId) {
		SOAPHeaderElement element = new SOAPHeaderElement(p_name, XMLAConstants.XMLA_NAMESPACE);
		if (p_sessionId != null) {
			element.getXMLElement().setAttribute("SessionId", p_sessionId);
		}
		SOAPHeader header = new SOAPHeader();
		header.addElement(element);
		return header;
	}

	private LNXMLAResponse send(LNXMLARequest p_request) throws LNXMLAAPIException {
		try {
			Request httpRequest = new Request(uri(), HttpMethod.POST)
				.header("Content-Type", "text/xml; charset=utf-8")
				.body(p_request.createHTTPContent());
			p_request.fillHeader(httpRequest);
			if (this.authorization != null) {
				httpRequest.header("Authorization", this.authorization);
			}
			// The timeout is set only when it is positive; 0 or less leaves the client's default.
			if (this.url.getTimeoutInSec() > 0) {
				httpRequest.timeout(this.url.getTimeoutInSec());
			}
			Response response = httpRequest.sendAndWait();
			// a reply that is no XML is not parsed; its status tells what went wrong
			if (response.status().isError()) {
				throw new LNXMLAAPIException(Text.valueOf("HTTP " + response.status().code() + " from " + uri()));
			}
			return new LNXMLAResponse(p_request, response);
		} catch (SOAPException | ClientException e) {
			throw new LNXMLAAPIException(e);
		}
	}

	private URI uri() {
		return URI.create((this.url.useSSL() ? "https://" : "http://") + this.url.getHost() + ":" + this.url.getPort() + "/" + this.url.getUrl());
	}
}
