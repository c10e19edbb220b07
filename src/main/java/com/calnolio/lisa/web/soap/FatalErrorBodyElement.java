/*
 * Wraps a Throwable as a FATAL body element whose text joins the exception's class name and
 * message.
 */
package com.calnolio.lisa.web.soap;

import ln.xml.LNElement;

public class FatalErrorBodyElement extends SOAPBodyElement {

    public FatalErrorBodyElement(Throwable t) {
        super(new LNElement("FATAL", SOAPConstants.LNSoapBodyElementNamespace));
        getXMLElement().addText(t.getClass().getName() + ": " + t.getMessage());
    }
}
