/*
 * Holds the single LNElement that a body element wraps; subclasses either adopt an existing
 * element or build a new one.
 */
package com.calnolio.lisa.web.soap;

import ln.xml.LNElement;
import ln.xml.LNNamespace;

public class SOAPBodyElement {

    private LNElement xmlElement;

    public SOAPBodyElement(LNElement element) {
        this.xmlElement = element;
    }

    /**
     * A null namespace URI creates an unqualified element, and the prefix is then ignored.
     */
    protected SOAPBodyElement(String elementName, String namespacePrefix, String namespaceURI) {
        if (namespaceURI != null) {
            xmlElement = new LNElement(elementName, LNNamespace.getNamespace(namespacePrefix, namespaceURI));
        } else {
            xmlElement = new LNElement(elementName);
        }
    }

    public LNElement getXMLElement() {
        return xmlElement;
    }
}
