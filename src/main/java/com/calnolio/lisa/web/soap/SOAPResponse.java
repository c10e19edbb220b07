package com.calnolio.lisa.web.soap;

import com.calnolio.http.client.Response;
import com.calnolio.lisa.web.shared.HTTPResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class SOAPResponse extends SOAPMessage {

    private static final String LOGIN_FAILED = "Login Failed";

    public SOAPResponse() {
        this.setSoapEnvelope(new SOAPEnvelope());
        this.setSoapBody(new SOAPBody());
    }

    public SOAPResponse(Response response) throws SOAPException {
        try {
            final LNElement root = XMLUtil.createXMLDocumentGetRoot(new ByteArrayInputStream(response.bodyAsBytes()), true);
            // The envelope's last child is taken as the body, so a header before it is skipped; an
            // envelope with no children is reported as a SOAPException.
            setSoapBody(new SOAPBody(bodyOf(root)));
            setSoapEnvelope(new SOAPEnvelope(root));

        } catch (IOException e) {
            String message;
            try {
                // If the body can't be read, the error message says "<aborted>".
                message = response.bodyAsString(StandardCharsets.UTF_8);
            } catch (IOException dontCare) {
                message = "<aborted>";
            }
            throw new SOAPException("Message was: " + e.getMessage() + "\nResponse was: " + message, e);
        }
    }
    public SOAPResponse(HTTPResponse response) throws SOAPException {
        try {
            final LNElement root = XMLUtil.createXMLDocumentGetRoot(new ByteArrayInputStream(response.getContent()), true);
            setSoapBody(new SOAPBody(bodyOf(root))); //Assumes, that the Body is the last Child of the Envelope
            setSoapEnvelope(new SOAPEnvelope(root));

        } catch (IOException e) {
            // The body is turned into text with the platform default charset.
            throw new SOAPException("Message was: " + e.getMessage() + "\nResponse was: " + new String(response.getContent()), e);
        }
    }

    private static LNElement bodyOf(LNElement root) throws IOException {
        final int count = root.getChildren().size();
        if (count == 0) {
            throw new IOException("SOAP envelope has no Body");
        }
        return root.getChildren().get(count - 1);
    }

    /**
     * Creates a SOAPResponse which represents an error.
     *
     * @param errorResponseType the error type; currently only "Login Failed" is supported
     * @param message           the message added to the response
     */
    public SOAPResponse(String errorResponseType, String message) {
        this();

        // Any other type throws IllegalArgumentException.
        if (Util.equals(LOGIN_FAILED, errorResponseType)) {
            final String realm = SOAPConstants.Login.Login_Realm;
            final String name = SOAPConstants.Login.Login_Function;
            // The login realm and function name the response; byte 4 is passed as given.
            final WebServiceResponse r = new WebServiceResponse(realm, name, (byte) 4);
            r.addMessage(message);
            this.getSoapBody().addElement(r);
        } else {
            throw new IllegalArgumentException("Unknown errorResponseType: " + errorResponseType);
        }
    }



    public SOAPResponse(Throwable t) {
        this();
        getSoapBody().addElement(new FatalErrorBodyElement(t));
    }

    public HTTPResponse createHttpResponse() throws SOAPException {
        // The status is always 200 OK, even for error bodies, and the connection is closed after
        // the response.
        final HTTPResponse result = new HTTPResponse("200 OK");
        result.setKeepAliveConnection(false);
        result.setContentType("text/xml");
        result.setContent(this.createHTTPContent());
        return result;
    }
}
