package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.log.httpmonitor.HTTPRequestResponseContainer;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.xml.LNElement;

/**
 * A LogElement subclass that contains HTTPRequestResponseContainer information
 */
public class HTTPMonitorLogElement extends LogElement {
	
	/** reference to the log container */
	private HTTPRequestResponseContainer container;

	/**
	 * Constructor. Creates a new element out of a container
	 * @param container reference to the HTTP container
	 */
	public HTTPMonitorLogElement(final HTTPRequestResponseContainer container) {
		// Created without a parent and with empty message and details; the container carries the
		// content.
		super(LogElementType.HTTP_MONITOR, null, Text.NIL, TextBlock.NIL);
		this.container = container;
	}
	
	/**
	 * Constructor. Creates a new element out of an XML node
	 * @param parent reference to the parent element
	 * @param xml reference to the XML node
	 */
	public HTTPMonitorLogElement(final ProcessLogElement parent, final LNElement xml) {
		super(parent, xml);
		// The XML node is read both by the base constructor and for the container.
		loadContainer(xml);
	}
	
	/**
	 * Returns the container contained in this element
	 * @return reference to the HTTPRequestResponseContainer
	 */
	public HTTPRequestResponseContainer getContainer() {
		return this.container;
	}
	
	/**
	 * Loads the HTTP container out of an XML node
	 * @param xml reference to the XML node
	 */
	private void loadContainer(final LNElement xml) {
		this.container = new HTTPRequestResponseContainer(xml);
	}
	
	@Override
	public LNElement getXMLElement() {
		final LNElement b = super.getXMLElement();
		// The container is written as a child node so the XML constructor can restore it; a null
		// container throws here.
		b.addChild(this.container.getXMLElement());
		return b;
	}
	
}
