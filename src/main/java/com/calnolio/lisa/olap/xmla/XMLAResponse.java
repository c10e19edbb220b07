package com.calnolio.lisa.olap.xmla;

import com.calnolio.lisa.web.shared.HTTPKerberosSupport;
import com.calnolio.lisa.web.shared.HTTPResponse;
import com.calnolio.lisa.web.soap.SOAPException;
import com.calnolio.lisa.web.soap.SOAPResponse;

/**
 * Base for XMLA replies. It sets the XML content type, keeps the connection alive and applies
 * Kerberos headers when they are in use.
 */
public abstract class XMLAResponse extends SOAPResponse {

    /**
     * Kerberos support interface. Not null if kerberos authentication is used, null if not used.
     */
    protected final HTTPKerberosSupport kerberosSupport;

    protected XMLAResponse(XMLARequest request) {

        // A null request is allowed and means no Kerberos header update.
        this.kerberosSupport = request == null ? null : request.getKerberosSupport();
    }

    @Override
    public HTTPResponse createHttpResponse() throws SOAPException {
        HTTPResponse response = super.createHttpResponse();
        // "set" replaces any earlier Content-Type, whereas subclasses "add" SOAPAction after
        // this method returns.
        response.getHTTPHeader().set("Content-Type", "text/xml");

        // If kerberos authentication is used, let it update the header
        if (kerberosSupport != null) {
            kerberosSupport.updateHeader(response.getHTTPHeader());
        }

        // The connection is always kept alive, whatever the request asked for.
        response.setKeepAliveConnection(true);

        return response;
    }
    public boolean isStreamed() {
        return false;
    }
}
