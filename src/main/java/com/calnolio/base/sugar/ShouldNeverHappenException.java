package com.calnolio.base.sugar;

/**
 * Thrown where the program reaches a state that its logic rules out.
 */
public class ShouldNeverHappenException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ShouldNeverHappenException(String message) {
		super(message);
	}

	public ShouldNeverHappenException(Throwable cause) {
		super(cause);
	}
}
