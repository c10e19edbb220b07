package com.calnolio.lisa.io.exceptionstream;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The content of a response, read as it comes; a failure of the sender that breaks the content off
 * reaches the reader as the IOException of the read.
 */
public class EmbeddedExceptionInputStream extends FilterInputStream {

	/**
	 * Adds no behaviour of its own: every read goes straight to the given stream.
	 */
	public EmbeddedExceptionInputStream(InputStream in) {
		super(in);
	}
}
