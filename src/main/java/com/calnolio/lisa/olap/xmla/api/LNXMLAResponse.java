/*
 * Parses the HTTP reply to an XMLA request into a SOAP envelope, an optional header and a body,
 * then extracts discover rows and their row schema from the body. Parsing happens only when the
 * Content-Type header contains "xml". Otherwise the SOAP parts stay unset and getRows reports an
 * invalid response. getRows and getRowSchema walk the same path, DiscoverResponse, then return,
 * then root in the rowset namespace. When DiscoverResponse is missing, both throw the fault string
 * if a Fault is present. createHttpResponse copies the received SOAPAction header onto the
 * response it builds.
 */
package com.calnolio.lisa.olap.xmla.api;

import com.calnolio.http.client.Response;
import com.calnolio.lisa.olap.xmla.XMLAConstants;
import com.calnolio.lisa.olap.xmla.XMLAResponse;
import com.calnolio.lisa.web.shared.HTTPResponse;
import com.calnolio.lisa.web.soap.SOAPBody;
import com.calnolio.lisa.web.soap.SOAPConstants;
import com.calnolio.lisa.web.soap.SOAPEnvelope;
import com.calnolio.lisa.web.soap.SOAPException;
import com.calnolio.lisa.web.soap.SOAPHeader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import ln.base_data.text.Text;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class LNXMLAResponse extends XMLAResponse
{
	// variables
	private final Response httpResponse;

	// constructors
	LNXMLAResponse(LNXMLARequest p_request, Response p_httpResponse) throws LNXMLAAPIException {
		super(p_request.getRequest());
		this.httpResponse = p_httpResponse;
		// A value such as "text/xml; charset=utf-8" passes this check. A missing Content-Type
		// header skips all parsing without raising an error.
		if (this.httpResponse.httpHeader()
		                     .firstValue("Content-Type")
		                     .filter(s -> s.contains("xml"))
		                     .isPresent()) {

			LNElement root = null;
			try {
				// This exception is not an IOException, so the catch below lets it pass through
				// unchanged.
				if (p_httpResponse.status().isError()) {
					throw new LNXMLAAPIException(
						Text.valueOf("No response available!")
					);
				}

				byte[] response = p_httpResponse.bodyAsBytes();
				root = XMLUtil.createXMLDocumentGetRoot(new ByteArrayInputStream(response),
				                                        true);
			} catch (IOException e) {
				throw new LNXMLAAPIException(e);
			}

			// get soap envelope
			if (!root.getName().equals("Envelope")) {
				throw new LNXMLAAPIException(
					Text.valueOf(
						"Could not find SOAPEnvelope, element is named: "
						+ root.getName()
					)
				);
			}

			// get the body
			LNElement headerLNElement = root.getChild("Header", SOAPConstants.SoapNamespace);
			LNElement bodyLNElement = root.getChild("Body", SOAPConstants.SoapNamespace);
			if (bodyLNElement == null) {
				throw new LNXMLAAPIException(
					Text.valueOf(
						"Could not find SOAPBody, no LNElement "
						+ "named 'Body' found!"
					)
				);
			}

			// parse components
			try {
				// The envelope, header and body are set in that order. Any SOAPException while
				// wrapping them is rethrown as an LNXMLAAPIException.
				setSoapEnvelope(new SOAPEnvelope(root));
				if (headerLNElement != null) {
					setSoapHeader(new SOAPHeader(headerLNElement));
				}
				setSoapBody(new SOAPBody(bodyLNElement));
			} catch (SOAPException e) {
				throw new LNXMLAAPIException(e);
			}
		}
	}

	// operations
	public Response getHTTPResponse() {
		return this.httpResponse;
	}

	/**
	 * The body is null when the constructor skipped parsing for a non-XML content type, and that
	 * case is reported as an invalid response. The method returns the "row" children of the
	 * rowset, in the rowset's own namespace.
	 */
	List<LNElement> getRows() throws LNXMLAAPIException {
		SOAPBody body = this.getSoapBody();
		if (body == null) {
			throw new LNXMLAAPIException(
				Text.valueOf("invalid response")
			);
		}
		LNElement root = body.getXMLElement();
		LNElement response = root.getChild("DiscoverResponse", XMLAConstants.XMLA_NAMESPACE);
		if (response == null) {
			// The Fault and its faultstring are looked up in the body element's namespace, not the
			// XMLA one.
			LNElement fault = root.getChild("Fault", root.getNamespace());
			if (fault != null) {
				LNElement errorMsg = fault.getChild("faultstring", root.getNamespace());
				throw new LNXMLAAPIException(
					Text.safeValueOf(errorMsg.getText())
				);
			}
			throw new LNXMLAAPIException(
				Text.valueOf("invalid response")
			);
		}
		LNElement returnRoot = response.getChild("return", response.getNamespace());
		LNElement rowset = returnRoot.getChild("root", XMLAConstants.XMLA_ROWSET_NAMESPACE);
		return rowset.getChildren("row", rowset.getNamespace());
	}

	/**
	 * Walks to the XSD schema inside the rowset, which has the shape XSDElement builds. It returns
	 * the element children of the sequence in the complexType whose name attribute is "row".
	 */
	List<LNElement> getRowSchema() throws LNXMLAAPIException {
		SOAPBody body = this.getSoapBody();
		LNElement root = body.getXMLElement();
		LNElement response = root.getChild("DiscoverResponse", XMLAConstants.XMLA_NAMESPACE);
		if (response == null) {
			LNElement fault = root.getChild("Fault", root.getNamespace());
			if (fault != null) {
				LNElement errorMsg = fault.getChild("faultstring", root.getNamespace());
				throw new LNXMLAAPIException(
					Text.safeValueOf(errorMsg.getText())
				);
			}
			throw new LNXMLAAPIException(
				Text.valueOf("invalid response")
			);
		}
		LNElement returnRoot = response.getChild("return", response.getNamespace());
		LNElement rowset = returnRoot.getChild("root", XMLAConstants.XMLA_ROWSET_NAMESPACE);
		LNElement schema = rowset.getChild("schema", SOAPConstants.SoapEnvelopeAdditionalNamespace2);

		List<LNElement> complexTypes = schema.getChildren("complexType", schema.getNamespace());
        for (LNElement current : complexTypes) {
			if (Util.equals(current.getAttribute("name"), "row")) {
				return current.getChild("sequence", schema.getNamespace())
				              .getChildren("element", schema.getNamespace());
			}
		}
		// Reached when no complexType in the schema is named "row".
		throw new LNXMLAAPIException(Text.valueOf("no row data found!"));
	}

	@Override
	public HTTPResponse createHttpResponse() throws SOAPException {
		// The SOAPAction header is copied only when the received HTTP response carried one.
		HTTPResponse httpResp = super.createHttpResponse();
		this.httpResponse.httpHeader().firstValue("SOAPAction")
		    .ifPresent(s -> httpResp.getHTTPHeader().set("SOAPAction", s));
		return httpResp;
	}
}
