/*
 * Wraps the SOAP Envelope root element. A parsed root is checked by name only, while a new one is
 * created in the SOAP namespace with an encodingStyle attribute.
 */
package com.calnolio.lisa.web.soap;

import static com.calnolio.lisa.web.soap.SOAPConstants.*;

import ln.base_util.Util;
import ln.xml.LNElement;

public class SOAPEnvelope {
	
	private LNElement xmlElement;
	
	public SOAPEnvelope(LNElement xmlElement) throws SOAPException {
        if(!Util.equals(xmlElement.getName(), SoapEnvelopeElementName)) {
        	throw new SOAPException("Invalid LNElement name: " + xmlElement.getName());
        }
        this.xmlElement = xmlElement;
	}
	
	public SOAPEnvelope() {
		xmlElement = new LNElement(SoapEnvelopeElementName, SoapNamespace);
		xmlElement.setAttribute("encodingStyle", SoapEncoding, SoapNamespace);
	}
	
	/**
	 * Package-private; SOAPMessage detaches this element when it serializes the message.
	 */
	LNElement getXMLElement() {
		return xmlElement;
	}	
}
