/*
 * Checks the opening elements of a SOAP response. The first element must be an envelope; each
 * later element is allowed as a header or session element, or returns true as the body, and
 * anything else raises IllegalArgumentException. A single depth counter, raised once after the
 * envelope, is the only state, and endElement returns false for every element.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser;

import com.calnolio.lisa.web.soap.SOAPConstants;

import ln.base_util.Util;

import org.xml.sax.Attributes;

public final class SOAPSAXDefaultHandler implements ListDelegateSAXHandler.DelegateHandler {

	/**
	 * Goes from 0 to 1 on the envelope and is never lowered, so every element after the envelope,
	 * including nested ones, is checked by the depth-1 rules.
	 */
	private int depth = 0;
	
	/**
	 * Constructor.
	 */
	public SOAPSAXDefaultHandler() {
	}

	@Override
	public boolean startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if(depth == 0) {
			if(Util.equals(localName, "Envelope") || Util.equals(uri, SOAPConstants.SoapNamespace.getURI())) {
				depth++;
				return false;
			}
			else {
				throw new IllegalArgumentException("Could not find SOAPEnvelope, element is named: " + qName);
			}			
		}
		else if(depth == 1) {
			// Tested before the body branch, because a header in the SOAP namespace would also
			// pass that branch's namespace test and return true.
			if(Util.equals(localName, "Header") && Util.equals(uri, SOAPConstants.SoapNamespace.getURI())) {
				return false;
			}
			else if(Util.equals(localName, "Session")) {
				return false;
			}
			else if (Util.equals(localName, "Body") || Util.equals(uri, SOAPConstants.SoapNamespace.getURI())) {
				// Either the Body name or the SOAP namespace is enough, so a differently named
				// element in that namespace also returns true.
				return true;
			}
			throw new IllegalArgumentException("Could not find SOAPBodyElement, element is named: " + qName);
		}
		else {
			throw new IllegalArgumentException("Element " + qName + " is not supported.");
		}
	}

	@Override
	public boolean endElement(String uri, String localName, String qName,
			StringBuilder elementText) {
		return false;
	}

}
