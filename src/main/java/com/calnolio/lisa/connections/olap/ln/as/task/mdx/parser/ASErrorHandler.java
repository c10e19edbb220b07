/*
 * Stops parsing at an Error element by throwing IllegalArgumentException with its Description,
 * ErrorCode and Source attributes. A missing attribute shows as null, and other elements pass.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser;

import ln.base_util.Util;

import org.xml.sax.Attributes;

public class ASErrorHandler implements ListDelegateSAXHandler.ErrorHandler {
	@Override
	public void check(String localName, Attributes attributes) {
		if (Util.equals(localName, "Error")) {
			String description = attributes.getValue("Description");
			String errorCode = attributes.getValue("ErrorCode");
			String source = attributes.getValue("Source");
			throw new IllegalArgumentException("\nDescription: " + description + "\nErrorCode: " + errorCode + "\nSource: " + source);
		}
	}
}
