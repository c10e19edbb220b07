/*
 * Holds the ID and name shared by the ASSL objects and builds the root element each subclass's
 * createElement starts from. That root is in the engine namespace and declares both SOAP envelope
 * namespaces, so type attributes on it or its children resolve.
 */
package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.olap.xmla.XMLAConstants;
import com.calnolio.lisa.web.soap.SOAPConstants;

import ln.xml.LNElement;

public abstract class AbstractASSLCreatable implements ASSLCreatable {

    private final String id;
    private final String name;

    protected AbstractASSLCreatable(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * With one argument the name equals the ID, so the ID and Name children carry the same text.
     */
    protected AbstractASSLCreatable(String id) {
        this(id, id);
    }

    @Override
    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    protected LNElement createElement(String elementName, boolean isNullable) {
        LNElement parent = new LNElement(elementName, XMLAConstants.ENGINE_NAMESPACE);
        parent.addNamespaceDeclaration(SOAPConstants.SoapEnvelopeAdditionalNamespace1);
        parent.addNamespaceDeclaration(SOAPConstants.SoapEnvelopeAdditionalNamespace2);
        if (isNullable) {
            parent.addChild(new EngineElement("ID", id));
            parent.addChild(new EngineElement("Name", name));
        }
        return parent;
    }

    protected LNElement createElement(String elementName) {
        return createElement(elementName, true);
    }

}
