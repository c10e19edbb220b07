package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.olap.xmla.XMLAConstants;

import ln.xml.LNElement;

/**
 * Subclass of {@link LNElement} that automatically gets created with the Engine namespace.
 */
class EngineElement extends LNElement {

	EngineElement(String name) {
		// Every element built this way lands in the Engine namespace, so callers never pass a
		// namespace.
		super(name, XMLAConstants.ENGINE_NAMESPACE);
	}

	EngineElement(String name, String text) {
		this(name);
		setText(text);
	}
}
