/*
 * Wraps an XMLA request in a SOAP message. The constructor installs an empty envelope, and
 * setRequest puts the request into a fresh body and remembers it. fillHeader hands HTTP header
 * setup to the request's type, so it needs setRequest to have run first, because getRequestType
 * returns null until then.
 */
package com.calnolio.lisa.olap.xmla.api;

import com.calnolio.http.client.Request;
import com.calnolio.lisa.olap.xmla.XMLARequest;
import com.calnolio.lisa.olap.xmla.XMLARequestType;
import com.calnolio.lisa.web.soap.SOAPBody;
import com.calnolio.lisa.web.soap.SOAPEnvelope;
import com.calnolio.lisa.web.soap.SOAPException;
import com.calnolio.lisa.web.soap.SOAPMessage;

public class LNXMLARequest extends SOAPMessage
{
	// variables
	private XMLARequest request = null;

	// constructors
	public LNXMLARequest() {
		super.setSoapEnvelope(new SOAPEnvelope());
	}

	// operations
	public void setRequest(XMLARequest p_req) throws SOAPException {
		SOAPBody body = new SOAPBody();
		body.addElement(p_req);
		this.request = p_req;
		super.setSoapBody(body);
	}

	public XMLARequestType getRequestType() {
		return this.request == null ? null : this.request.getXMLARequestType();
	}

	public XMLARequest getRequest() {
		return this.request;
	}

	public void fillHeader(Request p_req) {
		this.getRequestType().fillHeader(p_req);
	}
}
