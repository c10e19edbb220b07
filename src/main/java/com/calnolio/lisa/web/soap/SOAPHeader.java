/*
 * Wraps the SOAP Header element. A parsed header is checked by name, and a new one is created in
 * the SOAP namespace. Children are read back as SOAPHeaderElement wrappers, and SOAPMessage
 * appends this element to the envelope when a header is set.
 */
package com.calnolio.lisa.web.soap;

import static com.calnolio.lisa.web.soap.SOAPConstants.*;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import ln.base_reflection.ReflectionUtil;
import ln.base_util.Util;
import ln.xml.LNElement;

public class SOAPHeader {


    private LNElement xmlElement;

    public SOAPHeader(LNElement xmlElement) throws SOAPException {
        if (!Util.equals(xmlElement.getName(), SoapHeaderElementName)) {
            throw new SOAPException("Invalid LNElement name: " + xmlElement.getName());
        }
        this.xmlElement = xmlElement;
    }

    public SOAPHeader() {
        xmlElement = new LNElement(SoapHeaderElementName, SoapNamespace);
    }


    /**
     * Each child becomes an instance of elementClass built reflectively from that child; only a
     * SecurityException is turned into a SOAPException.
     */
    public SOAPHeaderElement[] getSOAPHeaderElements(Class<SOAPHeaderElement> elementClass) throws SOAPException {
        try {
            final List<LNElement> children = this.xmlElement.getChildren();
            final List<SOAPHeaderElement> result = new ArrayList<>();
            for (LNElement child : children) {
                result.add((SOAPHeaderElement) ReflectionUtil.newInstanceForClass(elementClass, new Object[]{child}));
            }
            return result.toArray((SOAPHeaderElement[]) Array.newInstance(elementClass, children.size()));
        } catch (SecurityException e) {
            throw new SOAPException(e);
        }
    }

    public void addElement(SOAPHeaderElement element) {
        // The element's own node is attached rather than a clone as in SOAPBody.addElement, so
        // later changes to it show up in this header.
        xmlElement.addChild(element.getXMLElement());
    }

    public LNElement getXMLELement() {
        return xmlElement;
    }
}
