package com.calnolio.lisa.web.xmla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.lisa.olap.xmla.XMLAConstants;
import com.calnolio.lisa.web.shared.LNAuthenticateException;
import com.calnolio.lisa.web.xmla.mdx.Axis;
import com.calnolio.lisa.web.xmla.mdx.ParseRegion;
import com.calnolio.lisa.web.xmla.mdx.node.SelectNode;

import ln.xml.LNElement;

import org.junit.jupiter.api.Test;

class LNXMLAExceptionTest {

	/**
	 * A fault names its SOAP fault code with the specification; an attached statement is a second
	 * line of the message but not of the fault string; a refused login is always "Authentication".
	 */
	@Test
	void faultCodesAndMessages() {
		LNXMLAInfoException noCube = new LNXMLAInfoException("no cube", LNXMLAException.FAULT_XMLA,
			LNXMLAException.ERRORCODE_CUBE_NOT_FOUND, "SELECT FROM [Stock]");
		assertEquals("XMLAnalysisError.0xE0000001", noCube.getFaultCodeMessage());
		assertEquals("no cube", noCube.getFaultString());
		assertEquals("no cube\nMDX-Request: 'SELECT FROM [Stock]'", noCube.getMessage());

		LNXMLAInfoException refused = new LNXMLAInfoException(
			new LNAuthenticateException(LNAuthenticateException.ErrorType.INVALID_USER_OR_PASSWORD), LNXMLAException.FAULT_CLIENT,
			LNXMLAException.ERRORCODE_INTERNAL_ERROR);
		assertEquals("Client.Authentication", refused.getFaultCodeMessage());
		assertThrows(RuntimeException.class, () -> LNXMLAException.getErrorCode((byte) 5));
	}

	/**
	 * An MDX fault points at the marked part of the query: the description prefix and the Location
	 * detail give its line, columns and length.
	 */
	@Test
	void mdxFaultLocatesItsNode() {
		ParseRegion.RegionAndSource marked = ParseRegion.findPos("SELECT ^[Foo]^ ON 0 FROM [Sales]");
		SelectNode node = new SelectNode(marked.region, marked.source);
		LNXMLAMDXException e = new LNXMLAMDXException("unknown member", LNXMLAException.FAULT_XMLA,
			LNXMLAException.ERRORCODE_MEMBER_NOT_FOUND, node);
		assertEquals("Query (1, 8) ", e.getDescriptionPrefix());

		LNElement exception = new LNElement("Exception");
		e.addAdditionalErrorDetails(exception);
		LNElement location = exception.getChild("Location", XMLAConstants.ENGINE_NAMESPACE);
		assertEquals("12", location.getChild("End", XMLAConstants.ENGINE_NAMESPACE)
			.getChild("Column", XMLAConstants.ENGINE_NAMESPACE).getText());
		assertEquals("5", location.getChild("TextLength", XMLAConstants.ENGINE_NAMESPACE).getText());
		assertEquals("SELECT [Foo] ON 0 FROM [Sales]", node.toString());
	}

	@Test
	void axesByXmlaOrdinal() {
		assertEquals(Axis.FILTER, Axis.forOrdinal(-1));
		assertEquals("SlicerAxis", Axis.FILTER.getAxisName());
		assertEquals("Axis1", Axis.forOrdinal(1).getAxisName());
		assertEquals(9, Axis.MAX_ORDINAL);
	}
}
