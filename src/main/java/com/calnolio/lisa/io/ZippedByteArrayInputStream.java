/*
 * Reads a zip archive that may be preceded by a version prefix, and hands out its entries one at a
 * time as an XML element, a string or bytes. The constructor checks and consumes the prefix, then
 * positions on the first entry. Each getNextEntryAs method reads the current entry and advances,
 * so hasMoreEntries and getCurrentEntryName describe the entry that the next read will return.
 */
package com.calnolio.lisa.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ln.base_util.EncodingUtil;
import ln.xml.LNElement;

public class ZippedByteArrayInputStream {
	private ZipInputStream zipStream;
	/**
	 * The entry the next read returns; it is null once the archive has no more entries.
	 */
	private ZipEntry currentEntry;

	public ZippedByteArrayInputStream(byte[] buffer, String versionPrefix) throws IOException {
		this(new ByteArrayInputStream(buffer), versionPrefix);
	}
	
	public ZippedByteArrayInputStream(InputStream is, String... versionPrefix) throws IOException {
		if (versionPrefix.length > 0) {
			// The pushback buffer is sized to the longest prefix so every candidate fits and
			// unused bytes can be returned; at least one prefix must be non-empty, because
			// PushbackInputStream rejects a size of 0.
			final int maxSize = Arrays.stream(versionPrefix).mapToInt(v -> v.length()).max().getAsInt();
			PushbackInputStream pis = new PushbackInputStream(new BufferedInputStream(is), maxSize);
			checkVersion(pis, maxSize, versionPrefix);
			this.zipStream = new ZipInputStream(pis);
		} else {
			this.zipStream = new ZipInputStream(is);
		}

		advance();
	}

	public LNElement getNextEntryAsElement() throws IOException {
		checkHasEntry();
		// ZipInputStream reports end of stream at the end of the current entry, so only this
		// entry's bytes are read.
		LNElement result = IOUtil.inputStreamToElement(zipStream);
		advance();
		return result;
	}
	
	public String getNextEntryAsString() throws IOException {
		checkHasEntry();
		String result = IOUtil.inputStreamToString(zipStream);
		advance();
		return result;
	}

	public byte[] getNextEntryAsByteArray() throws IOException {
		checkHasEntry();
		byte[] result = IOUtil.inputStreamToByteArray(zipStream);
		advance();
		return result;
	}
	
	public boolean hasMoreEntries() {
		return currentEntry != null;
	}
	
	public String getCurrentEntryName() {
		// Valid only while hasMoreEntries is true; otherwise currentEntry is null.
		return currentEntry.getName();
	}
	
	public void close() throws IOException {
		zipStream.close();
	}
	
	// PRIVATE
	
	private void advance() throws IOException {
		if (currentEntry != null) {
			zipStream.closeEntry();
		}
		currentEntry = zipStream.getNextEntry();
	}
	
	private void checkHasEntry() throws IOException {
		if (currentEntry == null) {
			throw new IOException("no more entries!");
		}
	}

	private void checkVersion(PushbackInputStream is, int maxSize, String... versions) throws IOException {
		if (versions.length == 0) {
			throw new IOException("wrong version!");
		}

		byte[] buffer = new byte[maxSize];
		int readBytesCount = is.read(buffer);
		if (readBytesCount == -1) {
			throw new IOException("wrong version!");
		}

		String s = EncodingUtil.fromByteArrayUTF8(Arrays.copyOf(buffer, readBytesCount));
		// Prefixes are tried in the given order and the first match wins; for example, with "V1"
		// and "V10" and input "V10", "V1" matches and the "0" is pushed back into the zip data.
		for (String version : versions) {
			if (s.startsWith(version)) {
				// push back all read and unused bytes
				is.unread(buffer, version.length(), readBytesCount - version.length());
				return;
			}
		}

		throw new IOException("wrong version!");
	}
}
