/*
 * Wraps one SOAP header entry and reads its text and its mustUnderstand flag.
 */
package com.calnolio.lisa.web.soap;

import ln.xml.LNElement;
import ln.xml.LNNamespace;

public class SOAPHeaderElement {

    private LNElement xmlElement;

    public SOAPHeaderElement(LNElement element) {
        this.xmlElement = element;
    }

    protected SOAPHeaderElement(String elementName) {
        xmlElement = new LNElement(elementName, SOAPConstants.SoapNamespace);
    }

    /**
     * A null namespace creates an unqualified element.
     */
    public SOAPHeaderElement(String elementName, LNNamespace namespace) {
        if (namespace == null) {
            xmlElement = new LNElement(elementName);
        } else {
            xmlElement = new LNElement(elementName, namespace);
        }
    }

    public LNElement getXMLElement() {
        return xmlElement;
    }

    /**
     * The attribute is looked up unqualified first, then in each additional namespace until one
     * matches, then in the element's own namespace. Only the exact value "1" gives true, so "true"
     * gives false.
     */
    public boolean mustUnderstand() {
        String s =  xmlElement.getAttribute("mustUnderstand");
        for(Object o : xmlElement.getAdditionalNamespaces()) {
            if(s == null) {
                LNNamespace ns = (LNNamespace) o;
                s = xmlElement.getAttribute("mustUnderstand", ns);
            }
        }
        if(s == null) {
            s = xmlElement.getAttribute("mustUnderstand", xmlElement.getNamespace());
        }
        return s != null && s.equals("1");
    }

    public String getValue() {
        return xmlElement.getValue();
    }
}
