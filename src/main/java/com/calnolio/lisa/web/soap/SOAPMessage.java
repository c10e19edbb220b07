/*
 * Holds the envelope, optional header and body of a SOAP message and serializes them once into
 * bytes. Subclass constructors must set the envelope and body before createHTTPContent is called;
 * the header may be set at any time before that call.
 */
package com.calnolio.lisa.web.soap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import ln.base_log.Logger;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public abstract class SOAPMessage {

    private SOAPEnvelope envelope;
    private SOAPHeader header;
    private SOAPBody body;
    private byte[] content = null;

    protected SOAPMessage() {
    }

    public SOAPEnvelope getSoapEnvelope() {
        return envelope;
    }

    public SOAPHeader getSoapHeader() {
        return header;
    }

    public SOAPBody getSoapBody() {
        return body;
    }

    /**
     * The first call detaches the envelope, appends the header and the detached body to it, and
     * writes the document. The bytes are cached, so changes made afterwards are not serialized,
     * and a failure to close the stream is only logged.
     */
    public byte[] createHTTPContent() throws SOAPException {
        if (content == null) {
            final LNElement root = getSoapEnvelope().getXMLElement().detach();
            if (getSoapHeader() != null) {
                root.addChild(getSoapHeader().getXMLELement());
            }
            root.addChild(this.getSoapBody().getXMLElement().detach());

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                XMLUtil.flushSOAPDocument(root, out, true);

                content = out.toByteArray();
            } catch (IOException e) {
                throw new SOAPException(e);
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.fatal(e);
                }
            }
        }
        return content;
    }

    public void setSoapHeader(SOAPHeader header) {
        this.header = header;
    }

    protected void setSoapEnvelope(SOAPEnvelope env) {
        this.envelope = env;
    }

    protected void setSoapBody(SOAPBody body) {
        this.body = body;
    }
}
