/*
 * Adds a SOAPAction header naming ExecuteResponse to the base's text/xml, keep-alive HTTP
 * response, which also gets the Kerberos header update when the request carried Kerberos support.
 */
package com.calnolio.lisa.olap.xmla;

import com.calnolio.lisa.web.shared.HTTPResponse;
import com.calnolio.lisa.web.soap.SOAPException;

public class XMLAExecuteResponse extends XMLAResponse {
    public XMLAExecuteResponse(XMLARequest request) {
        super(request);
    }

    @Override
    public HTTPResponse createHttpResponse() throws SOAPException {
        HTTPResponse response = super.createHttpResponse();

        response.getHTTPHeader().add("SOAPAction", "urn:schemas-microsoft-com:xml-analysis:ExecuteResponse");

        return response;
    }
}
