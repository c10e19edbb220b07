/*
 * Logs its errors at fatal severity and otherwise behaves like its base class. Both constructors
 * that take a throwable use ERRORCODE_INTERNAL_ERROR as the specification, unless the cause is an
 * authentication failure, which the base class turns into "Authentication".
 */
package com.calnolio.lisa.web.xmla;

import com.calnolio.lisa.web.xmla.mdx.node.SelectNode;

import ln.base_log.Logger;

@SuppressWarnings("serial")
public class LNXMLAFatalException extends LNXMLAException {
    public LNXMLAFatalException(String message, byte faultCode, String faultCodeSpecification) {
        super(message, faultCode, faultCodeSpecification);
    }

    public LNXMLAFatalException(String message, byte faultCode, String faultCodeSpecification, SelectNode selectNode) {
        super(message, faultCode, faultCodeSpecification, selectNode);
    }

    public LNXMLAFatalException(String message, byte faultCode, String faultCodeSpecification, String statement) {
        super(message, faultCode, faultCodeSpecification, statement);
    }

    /**
     * The specification is ERRORCODE_INTERNAL_ERROR; with this constructor an authentication cause
     * still replaces it.
     */
    public LNXMLAFatalException(Throwable cause, byte faultCode) {
        super(cause, faultCode, ERRORCODE_INTERNAL_ERROR);
    }

    public LNXMLAFatalException(Throwable ex, SelectNode selectNode) {
        super(ex, selectNode, ERRORCODE_INTERNAL_ERROR);
    }

    @Override
    public void logException() {
        // The fatal logger is given the exception itself, so its getMessage (including any
        // statement) is what appears.
        Logger.fatal(this);
    }
}
