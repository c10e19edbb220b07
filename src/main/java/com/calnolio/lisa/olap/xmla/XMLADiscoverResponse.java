/*
 * Takes the base response's text/xml, keep-alive HTTP response, with its optional Kerberos header
 * update, and adds a SOAPAction header naming DiscoverResponse.
 */
package com.calnolio.lisa.olap.xmla;

import com.calnolio.lisa.web.shared.HTTPResponse;
import com.calnolio.lisa.web.soap.SOAPException;

public class XMLADiscoverResponse extends XMLAResponse {

    public XMLADiscoverResponse(XMLARequest request) {
        super(request);
    }

    @Override
    public HTTPResponse createHttpResponse() throws SOAPException {
        HTTPResponse response = super.createHttpResponse();

        response.getHTTPHeader().add("SOAPAction", "urn:schemas-microsoft-com:xml-analysis:DiscoverResponse");

        return response;
    }
}
