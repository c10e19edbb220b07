/*
 * Parses an incoming SOAP request into an envelope, an optional header and a body, or builds an
 * empty request for sending. Parsing copies the bytes, reads the XML root, and requires an
 * Envelope root with a Body child in the SOAP namespace before it wraps each part; the SOAPBody
 * wrapper splits off any login element.
 */
package com.calnolio.lisa.web.soap;

import com.calnolio.lisa.web.shared.AccessRequest;
import com.calnolio.lisa.web.xmla.LNXMLAFatalException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public final class SOAPRequest extends SOAPMessage implements AccessRequest {

    /**
     * Kept apart from the serialization cache in SOAPMessage, so createHTTPContent builds fresh
     * bytes instead of returning these.
     */
    private byte[] content;

    public SOAPRequest(byte[] content) throws SOAPException, LNXMLAFatalException {
        if (content == null) {
            this.content = null;
        } else {
            this.content = Arrays.copyOf(content, content.length);
        }

        final LNElement root;
        try {
            if (this.content == null) {
                // This SOAPException is not an IOException, so it leaves the catch below
                // unchanged.
                throw new SOAPException("No SOAP Request available!");
            }
            root = XMLUtil.createXMLDocumentGetRoot(new ByteArrayInputStream(this.content), true);
        } catch (IOException e) {
            throw new LNXMLAFatalException(e, (byte) 4);
        }

        if (!root.getName().equals(SOAPConstants.SoapEnvelopeElementName)) {
            throw new SOAPException("Could not find SOAPEnvelope, element is named: " + root.getName());
        }
        final LNElement headerXML = root.getChild(SOAPConstants.SoapHeaderElementName,
                SOAPConstants.SoapNamespace);
        final LNElement bodyXML = root.getChild(SOAPConstants.SoapBodyElementName, SOAPConstants.SoapNamespace);
        if (bodyXML == null) {
            throw new SOAPException("Could not find SOAPBody, no LNElement named '" + SOAPConstants.SoapBodyElementName + "' found!");
        }

        this.setSoapEnvelope(new SOAPEnvelope(root));
        if (headerXML != null) {
            this.setSoapHeader(new SOAPHeader(headerXML));
        }
        this.setSoapBody(new SOAPBody(bodyXML));
    }

    /**
     * Creates a new SOAP element which can be used to construct a new request.
     */
    public SOAPRequest() {
        this.setSoapEnvelope(new SOAPEnvelope());
        this.setSoapBody(new SOAPBody());
    }

    @Override
    public String toString() {
        return "SOAPRequest{" +
                "content length: " + (content == null ? 0 : content.length) +
                '}';
    }

    @Override
    public boolean isSuppressHTTPMonitoring() {
        return false;
    }

    /**
     * Returns the stored copy itself, or null for a request built with the no-argument
     * constructor.
     */
    public byte[] getContent() {
        return content;
    }
}
