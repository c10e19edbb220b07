/*
 * Logs its errors at info level under the "XMLA" category, passing the message data and the
 * exception. Its constructors mirror the base class. The two-argument throwable constructor leaves
 * the specification null, so the fault code message is just the fault name, unless the cause is an
 * authentication failure.
 */
package com.calnolio.lisa.web.xmla;

import com.calnolio.lisa.web.xmla.mdx.node.SelectNode;

import ln.base_data.exception.LNException;
import ln.base_log.Logger;

@SuppressWarnings("serial")
public class LNXMLAInfoException extends LNXMLAException {
    public LNXMLAInfoException(String message, byte faultCode, String faultCodeSpecification) {
        super(message, faultCode, faultCodeSpecification);
    }

    public LNXMLAInfoException(String message, byte faultCode, String faultCodeSpecification, SelectNode selectNode) {
        super(message, faultCode, faultCodeSpecification, selectNode);
    }

    public LNXMLAInfoException(String message, byte faultCode, String faultCodeSpecification, String statement) {
        super(message, faultCode, faultCodeSpecification, statement);
    }

    public LNXMLAInfoException(Throwable cause, byte faultCode) {
        // A null specification makes getFaultCodeMessage return the bare fault name, such as
        // "Client".
        super(cause, faultCode, null);
    }

    public LNXMLAInfoException(Throwable cause, byte faultCode, String faultCodeSpecification) {
        super(cause, faultCode, faultCodeSpecification);
    }

    public LNXMLAInfoException(Throwable ex, SelectNode selectNode) {
        // Always a FAULT_SERVER fault with ERRORCODE_INTERNAL_ERROR.
        super(ex, selectNode, ERRORCODE_INTERNAL_ERROR);
    }

    @Override
    public void logException() {
        // The message data comes from LNException.getMessageDataFrom, and the exception itself is
        // passed for the trace.
        Logger.info("XMLA", LNException.getMessageDataFrom(this), this);
    }
}
