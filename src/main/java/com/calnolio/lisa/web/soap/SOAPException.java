/*
 * Checked exception for SOAP parsing and serialization failures, carrying a message, a cause or
 * both.
 */
package com.calnolio.lisa.web.soap;

public class SOAPException extends Exception {

	public SOAPException(String message) {
		super(message);
	}

    public SOAPException(Throwable e) {
        super(e);
    }

    public SOAPException(String message, Throwable e) {
        super(message, e);
    }

}
