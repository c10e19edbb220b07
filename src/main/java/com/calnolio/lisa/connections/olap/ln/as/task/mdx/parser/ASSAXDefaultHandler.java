/*
 * Acts as the first handler of a ListDelegateSAXHandler chain and checks the SOAP envelope. At
 * depth 0 a DiscoverResponse root, or any root other than ExecuteResponse or Fault, throws. After
 * that, the four SOAP fault child elements are allowed, and any other start element must be
 * return.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser;

import ln.base_util.Util;

import org.xml.sax.Attributes;

/**
 * Checks the envelope of the response: the first element must be an ExecuteResponse or a Fault,
 * afterwards the next handler takes over at the return element.
 */
public final class ASSAXDefaultHandler implements ListDelegateSAXHandler.DelegateHandler {

	/**
	 * Rises to 1 once the root is accepted and never goes higher, so the return check covers every
	 * later start element except the four fault elements.
	 */
	private int depth = 0;

	private String faultString;

	@Override
	public boolean startElement(String uri, String localName, String qName, Attributes attributes) {
		if (depth == 0) {
			if (Util.equals(localName, "DiscoverResponse")) {
				throw new IllegalArgumentException("Discover is not supported!");
			}
			else if (!Util.equals(localName, "ExecuteResponse") && !Util.equals(localName, "Fault")) {
				throw new IllegalArgumentException("Could not find ExecuteResponse, element is named: " + qName);
			}
			depth++;
			return false;
		}
		if (Util.equals(localName, "faultcode")
				|| Util.equals(localName, "faultstring")
				|| Util.equals(localName, "faultactor")
				|| Util.equals(localName, "detail")) {
			return false;
		}
		if (depth == 1 && !Util.equals(localName, "return")) {
			throw new IllegalArgumentException("Could not find return, element is named: " + qName);
		}
		return true;
	}

	@Override
	public boolean endElement(String uri, String localName, String qName, StringBuilder text) {
		if (Util.equals(localName, "faultstring")) {
			// Kept until the Fault end event, which follows faultstring, so the thrown message can
			// quote it; it stays null when the element had no non-blank text.
			faultString = text == null ? null : text.toString();
		}
		if (Util.equals(localName, "Fault")) {
			throw new IllegalArgumentException("Server returned a SOAP Fault: " + faultString);
		}
		return Util.equals(localName, "ExecuteResponse");
	}
}
