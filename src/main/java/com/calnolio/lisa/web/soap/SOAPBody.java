/*
 * Wraps the SOAP Body XML element. A parsed body is checked by name and any login child is split
 * off into a SOAPLoginElement, while a new body starts empty in the SOAP envelope namespace.
 * Callers then read the remaining children as typed wrappers or append cloned elements, and
 * SOAPMessage detaches the element when it serializes.
 */
package com.calnolio.lisa.web.soap;

import static com.calnolio.lisa.web.soap.SOAPConstants.*;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import ln.base_reflection.ReflectionUtil;
import ln.base_util.Util;
import ln.xml.LNElement;

public class SOAPBody {

    private LNElement xmlElement;
    private SOAPLoginElement loginElement;

    public SOAPBody(LNElement xmlElement) throws SOAPException {
        if (!Util.equals(xmlElement.getName(), SoapBodyElementName)) {
            throw new SOAPException("Invalid LNElement name: " + xmlElement.getName());
        }
        this.xmlElement = xmlElement;

        // The login child is removed from the XML after it is wrapped, so getSOAPBodyElements
        // never returns it and only getLoginElement exposes it.
        LNElement child = xmlElement.getChild(SOAPLoginElement.ELEMENT_NAME, LNSoapBodyElementNamespace);
        if (child != null) {
            loginElement = new SOAPLoginElement(child);
            xmlElement.removeChild(SOAPLoginElement.ELEMENT_NAME, LNSoapBodyElementNamespace);
        }
    }

    public SOAPBody() {
        xmlElement = new LNElement(SoapBodyElementName, SoapNamespace);
    }

    public void setSoapLoginElement(SOAPLoginElement loginElement) {
        this.loginElement = loginElement;
        xmlElement.addChild(loginElement.getXMLElement());
    }

    /**
     * Each child is wrapped by reflection, with the child as the only constructor argument. The
     * returned array has elementClass as its runtime component type, so callers can cast it to the
     * subclass array, and an empty body yields an empty array.
     */
    public SOAPBodyElement[] getSOAPBodyElements(Class<? extends SOAPBodyElement> elementClass) throws SOAPException {
        try {
            final List<LNElement> children = this.xmlElement.getChildren();
            final List<SOAPBodyElement> result = new ArrayList<>();
            for (LNElement child : children) {
                result.add((SOAPBodyElement) ReflectionUtil.newInstanceForClass(elementClass, new Object[]{child}));
            }
            return result.toArray((SOAPBodyElement[]) Array.newInstance(elementClass, children.size()));
        } catch (SecurityException e) {
            throw new SOAPException(e);
        }
    }

    /**
     * @return The SOAP Login-Element, null if not present.
     */
    public SOAPLoginElement getLoginElement() {
        return loginElement;
    }


    public void addElement(SOAPBodyElement element) {
        try {
            // A clone is attached, so later changes to the caller's element do not reach this
            // body.
            xmlElement.addChild(element.getXMLElement().clone());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }

    }

    public LNElement getXMLElement() {
        return xmlElement;
    }
}
