/*
 * Writes named entries into a zip archive on a given stream; each entry is written in full, from
 * an element, a string or a byte array, in a single call. With fixed time stamps, every entry gets
 * the epoch as its last-modified time, so the stored times don't depend on when the archive was
 * written.
 */
package com.calnolio.lisa.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.attribute.FileTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ln.xml.LNElement;

public class ZippedOutputStream implements AutoCloseable {
	private OutputStream target;
	private ZipOutputStream zip;
	/**
	 * Set once in the constructor; when true, each putEntry stamps entries with time zero.
	 */
	private boolean fixedTimes;

	public ZippedOutputStream(OutputStream target) {
		this(target, false);
	}
		
	public ZippedOutputStream(OutputStream target, boolean addFixedTimeStamp) {
		this.target = target;
		zip = new ZipOutputStream(target);
		fixedTimes = addFixedTimeStamp;
	}

	public void putEntry(String entryName, LNElement element) throws IOException {
		ZipEntry entry = new ZipEntry(entryName);
		if (fixedTimes) {
			entry.setLastModifiedTime(FileTime.fromMillis(0));
		}
		zip.putNextEntry(entry);
		zip.write(IOUtil.elementToByteArray(element));
		zip.closeEntry();
	}

	public void putEntry(String entryName, String content) throws IOException {
		ZipEntry entry = new ZipEntry(entryName);
		if (fixedTimes) {
			entry.setLastModifiedTime(FileTime.fromMillis(0));
		}
		zip.putNextEntry(entry);
		zip.write(IOUtil.stringToByteArray(content));
		zip.closeEntry();
	}

	public void putEntry(String entryName, byte[] content) throws IOException {
		ZipEntry entry = new ZipEntry(entryName);
		if (fixedTimes) {
			entry.setLastModifiedTime(FileTime.fromMillis(0));
		}
		zip.putNextEntry(entry);
		zip.write(content);
		zip.closeEntry();
	}
	
	@Override
	public void close() throws IOException {
		// Finishes the archive and, as ZipOutputStream does, closes the target stream too.
		zip.close();
	}
	
	// Package-private

	OutputStream getTarget() {
		// Lets subclasses in this package write raw bytes to the stream outside the zip entries.
		return target;
	}
}
