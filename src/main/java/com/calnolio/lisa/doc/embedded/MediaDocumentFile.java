package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A file attached to a media document: its original name, size and checksum, the name it is stored under in the
 * model, whether it may be opened (executed), and its zipped bytes once loaded. The local file is where it was read
 * from or saved to on this machine.
 */
public class MediaDocumentFile extends MediaDocumentObject {

	private final String originalFileName;
	private final long originalFileSize;
	private final String modelFileName;
	private String originalFileChecksum;
	private boolean executable;
	@Nullable
	private byte[] zippedData;
	@Nullable
	private transient File localFile;

	/** Attaches the local file; its bytes are set by {@link #setZippedData(byte[], String)}. */
	public MediaDocumentFile(int objectID, File file, boolean changed) throws IOException {
		super(objectID, changed);
		// Directories and missing paths are rejected before their name and length are taken.
		if (!file.isFile()) {
			throw new IOException("not a file: " + file);
		}
		this.localFile = file;
		this.originalFileName = file.getName();
		this.originalFileSize = file.length();
		// A newly attached file is stored under its own name.
		this.modelFileName = file.getName();
	}

	public MediaDocumentFile(int objectID, LNElement element, byte[] data) {
		super(objectID, false);
		originalFileName = XMLUtil.getString(element, "originalFileName");
		originalFileSize = XMLUtil.getLong(element, "originalFileSize");
		// A missing model name falls back to the original name.
		modelFileName = XMLUtil.getString(element, "modelFileName", originalFileName);
		originalFileChecksum = XMLUtil.getString(element, "originalFileChecksum", null);
		executable = XMLUtil.getBoolean(element, "executable", false);
		// Empty data counts as not loaded, so hasAdditionalData is false.
		zippedData = data == null || data.length == 0 ? null : data;
	}

	private MediaDocumentFile(int objectID, MediaDocumentFile other, boolean withData) {
		// The copy keeps the other file's changed state and its local file.
		super(objectID, other.hasChanged());
		originalFileName = other.originalFileName;
		originalFileSize = other.originalFileSize;
		modelFileName = other.modelFileName;
		originalFileChecksum = other.originalFileChecksum;
		executable = other.executable;
		// Without data the copy carries only the description of the file.
		zippedData = withData ? other.zippedData : null;
		localFile = other.localFile;
	}

	/**
	 * @param zippedData the zipped bytes, <code>null</code> if they could not be read
	 * @param checksum   the checksum of the unzipped bytes
	 */
	public void setZippedData(@Nullable byte[] zippedData, @Nullable String checksum) {
		this.zippedData = zippedData;
		// Bytes and checksum are replaced together; a null checksum is not written back.
		this.originalFileChecksum = checksum;
		changed();
	}

	/** @return the zipped bytes, <code>null</code> if not loaded */
	@Nullable
	public byte[] getData() {
		return zippedData;
	}

	@Nullable
	public File getLocalFile() {
		return localFile;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public long getOriginalFileSize() {
		return originalFileSize;
	}

	@Nullable
	public String getOriginalFileChecksum() {
		return originalFileChecksum;
	}

	public String getModelFileName() {
		return modelFileName;
	}

	public boolean isExecutable() {
		return executable;
	}

	public void setExecutable(boolean executable) {
		this.executable = executable;
	}

	@Override
	public MediaDocumentObject createCopy(int newObjectID) {
		return new MediaDocumentFile(newObjectID, this, true);
	}

	/** @return this file without its bytes */
	@Override
	public MediaDocumentObject strip() {
		// The stripped file keeps this file's object ID, so it stands for the same object.
		return new MediaDocumentFile(getObjectID(), this, false);
	}

	@Override
	public boolean isCopyable() {
		return true;
	}

	/** A PDF shows the file's name. */
	@Override
	public void fill(GenericPdfWriterContext context, GenericPdfParagraph paragraph) throws IOException {
		paragraph.addText(originalFileName, MediaDocumentSource.ID_C_STRONG);
	}

	@Override
	public boolean hasAdditionalData() {
		return zippedData != null;
	}

	@Override
	public byte[] getAdditionalData() {
		return zippedData;
	}

	@Override
	void fillXMLElement(LNElement element) {
		element.setAttribute("originalFileName", XMLUtil.toString(originalFileName));
		element.setAttribute("originalFileSize", XMLUtil.toString(originalFileSize));
		element.setAttribute("modelFileName", XMLUtil.toString(modelFileName));
		// The checksum is written only when known; reading a missing attribute gives null.
		if (originalFileChecksum != null) {
			element.setAttribute("originalFileChecksum", originalFileChecksum);
		}
		element.setAttribute("executable", XMLUtil.toString(executable));
	}

	@Override
	public String toString() {
		return "File_" + originalFileName;
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o)) {
			return false;
		}
		MediaDocumentFile that = (MediaDocumentFile) o;
		// Bytes, local file and model name are not compared.
		return originalFileSize == that.originalFileSize && executable == that.executable
				&& Objects.equals(originalFileName, that.originalFileName)
				&& Objects.equals(originalFileChecksum, that.originalFileChecksum);
	}

	@Override
	public int hashCode() {
		// The name is part of equals, so equal files hash alike.
		return 31 * super.hashCode() + Objects.hashCode(originalFileName);
	}
}
