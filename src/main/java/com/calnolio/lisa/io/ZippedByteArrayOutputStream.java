/*
 * Builds a zip archive in memory, preceded by a UTF-8 version prefix that
 * ZippedByteArrayInputStream checks when reading it back.
 */
package com.calnolio.lisa.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import ln.base_util.EncodingUtil;

public class ZippedByteArrayOutputStream extends ZippedOutputStream {
	public ZippedByteArrayOutputStream(String versionPrefix) throws IOException {
		this(versionPrefix, false);
	}

	public ZippedByteArrayOutputStream(String versionPrefix, boolean addFixedTimeStamp) throws IOException {
		super(new ByteArrayOutputStream(), addFixedTimeStamp);
		// The prefix lands before any entry header, because the zip stream writes nothing until
		// the first putEntry.
		getTarget().write(EncodingUtil.toByteArrayUTF8(versionPrefix));
	}
	
	/**
	 * Call after close, since the zip central directory is written only when the archive is
	 * finished.
	 */
	public byte[] toByteArray() {
		return ((ByteArrayOutputStream)getTarget()).toByteArray();
	}
}
