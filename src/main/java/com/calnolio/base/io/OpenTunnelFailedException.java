package com.calnolio.base.io;

import java.io.IOException;

/**
 * Thrown when a tunnel to a file or other source can't be opened.
 */
public class OpenTunnelFailedException extends IOException {

	private static final long serialVersionUID = 1L;

	public OpenTunnelFailedException(String message) {
		super(message);
	}

	public OpenTunnelFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
