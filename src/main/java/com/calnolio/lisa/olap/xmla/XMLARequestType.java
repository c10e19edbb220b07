package com.calnolio.lisa.olap.xmla;

import com.calnolio.http.client.Request;

/**
 * The two XMLA methods. Each sets the SOAPAction header that an outgoing HTTP request for it
 * needs.
 */
public enum XMLARequestType {
    DISCOVER {
        @Override
        public void fillHeader(Request req) {
            req.header("SOAPAction", "urn:schemas-microsoft-com:xml-analysis:Discover");
        }
    },
    EXECUTE {
        @Override
        public void fillHeader(Request req) {
            req.header("SOAPAction", "urn:schemas-microsoft-com:xml-analysis:Execute");
        }
    };

    /**
     * Fill the SOAP header with information specific to this XMLA request type.
     * @param req the request
     */
    public abstract void fillHeader(Request req);
}
