/*
 * Builds XMLA Discover and Execute requests on the client side. Each request is sent through a
 * string and back, then read by the constructors that take an element, as a server would. The
 * tests check the request type, restrictions, properties, statement, typed parameters and the
 * Cancel command. They also check that a parameter which cannot be parsed raises an XMLA fault,
 * and how member names are quoted.
 */
package com.calnolio.lisa.olap.xmla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.web.soap.SOAPConstants;
import com.calnolio.lisa.web.xmla.LNXMLAInfoException;

import java.util.Map;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.junit.jupiter.api.Test;

class XMLARequestTest {

	/** The request as the server reads it from the wire. */
	private static LNElement sent(XMLARequest request) throws Exception {
		// buildRequest must run before getXMLElement, and the round trip through a string means
		// only what survives serializing is seen.
		request.buildRequest();
		return XMLUtil.transformStringToXMLElement(XMLUtil.transformXMLElementToString(request.getXMLElement()));
	}

	private static LNElement parameter(String name, String type, String value) {
		// A parameter is a Name and a Value in the XMLA namespace, and the value's type attribute
		// sits in the SOAP envelope's additional namespace.
		LNElement parameter = new LNElement("Parameter", XMLAConstants.XMLA_NAMESPACE);
		parameter.addChild(new LNElement("Name", XMLAConstants.XMLA_NAMESPACE).setText(name));
		LNElement valueElement = new LNElement("Value", XMLAConstants.XMLA_NAMESPACE).setText(value);
		valueElement.setAttribute("type", type, SOAPConstants.SoapEnvelopeAdditionalNamespace1);
		parameter.addChild(valueElement);
		return parameter;
	}

	/**
	 * A Discover request written by the client is read back by the server side of the
	 * model with its rowset, restrictions and the Content property.
	 */
	@Test
	void discoverRequestRoundTrip() throws Exception {
		XMLADiscoverRequest request = new XMLADiscoverRequest(XMLADiscoverRequest.MDSCHEMA_CUBES);
		request.addRestriction("CATALOG_NAME", "Sales");
		request.addProperty("Content", XMLARequest.Schema);

		// The element constructor is the reading side, so each assertion checks what the server
		// gets.
		XMLADiscoverRequest received = new XMLADiscoverRequest(sent(request));
		assertEquals(XMLADiscoverRequest.MDSCHEMA_CUBES, received.getRequestType());
		assertEquals(Map.of("CATALOG_NAME", "Sales"), received.getRestrictions());
		assertEquals(XMLARequestType.DISCOVER, received.getXMLARequestType());
		// Content set to Schema turns schema on and data off.
		assertTrue(received.showSchema());
		assertFalse(received.showData());
	}

	/**
	 * An Execute request carries its statement and typed parameters (names lower-cased), a Cancel
	 * command is seen as such, and a parameter that does not parse is an XMLA fault.
	 */
	@Test
	void executeRequests() throws Exception {
		XMLAExecuteRequest request = new XMLAExecuteRequest();
		request.setStatement("SELECT FROM [Sales]");
		// The standard properties include the LocaleIdentifier checked below.
		request.fillStandardProperties();
		LNElement element = sent(request);
		// Parameters are added to the already parsed element, since the reading side is the one
		// that types them.
		LNElement parameters = new LNElement(XMLARequest.PARAMETERS, XMLAConstants.XMLA_NAMESPACE);
		parameters.addChild(parameter("Year", "xsd:int", "2026"));
		element.addChild(parameters);

		XMLAExecuteRequest received = new XMLAExecuteRequest(element);
		assertEquals("SELECT FROM [Sales]", received.getStatement());
		assertFalse(received.isCancel());
		// "Year" comes back under "year" as the integer 2026, typed from xsd:int.
		assertEquals(2026, received.getParameters().get("year"));
		assertEquals("1031", received.getProperties().get("LocaleIdentifier"));
		assertTrue(received.showData());

		// The Cancel command is in the engine namespace, not the XMLA one.
		XMLAExecuteRequest cancel = new XMLAExecuteRequest(false);
		cancel.addCommand(new LNElement("Cancel", XMLAConstants.ENGINE_NAMESPACE));
		XMLAExecuteRequest receivedCancel = new XMLAExecuteRequest(sent(cancel));
		assertTrue(receivedCancel.isCancel());
		// With no statement set, the statement reads as an empty string.
		assertEquals("", receivedCancel.getStatement());

		// The dateTime value does not parse, so reading the same element again now fails. The
		// fault code is compared as it stands.
		parameters.addChild(parameter("Since", "xsd:dateTime", "yesterday"));
		LNXMLAInfoException e = assertThrows(LNXMLAInfoException.class, () -> new XMLAExecuteRequest(element));
		assertEquals("Server.0xE000000C", e.getFaultCodeMessage());
	}

	@Test
	void memberNamesAreQuotedOnce() {
		// addQuotes brackets a name only when it is not bracketed already, and unquote takes the
		// brackets off.
		assertEquals("[Sales]", XMLAUtil.addQuotes("Sales"));
		assertEquals("[Sales]", XMLAUtil.addQuotes("[Sales]"));
		assertEquals("Sales", XMLAUtil.unquote("[Sales]"));
	}
}
