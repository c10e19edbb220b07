/*
 * Turns a MediaPart into a zipped byte array and back. toByteArray writes, in order, the part's
 * XML structure, its plain text and, for each embedded object, an XML entry followed by an
 * additional-data entry. toMediaPart reads the same sequence and rebuilds the part through
 * MediaDocumentPartFactory. While it rebuilds, PersistentPartSource feeds the text out
 * sequentially and hands each object out once. checkAllRead then fails if anything is left over,
 * so writing and reading must walk the tree identically.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.io.ZippedByteArrayInputStream;
import com.calnolio.lisa.io.ZippedByteArrayOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_log.Logger;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

/**
 * 
 * @see MediaDocument
 *
 */
public class MediaPartExternalizer {
	
	/**
	 * Passed to both streams, so a byte array written here must be read back with the same prefix.
	 */
	private static final String PREFIX = "MediaPartByteArray_v1|";
	
	private static class PersistentPartSource implements MediaDocument.PersistentSource {
		
		private String text;
		
		// note: make sure to get rid of the objects one by one, or remove them from this list when reading
		private Map<Integer, MediaDocumentObject> objects = new HashMap<Integer, MediaDocumentObject>();
		
		/**
		 * Read cursor into text, advanced by nextText.
		 */
		private int offset = 0;

		private PersistentPartSource(String text, Map<Integer, MediaDocumentObject> objects) {
			this.text = text;
			this.objects = objects;
		}

		public String nextText(int length) {
			// For text "Hallo\n" at offset 0, nextText(5) returns "Hallo" and leaves offset at 5.
			String result = text.substring(offset, offset + length);
			offset += length;
			return result;
		}

		public MediaDocumentObject getMediaDocumentObject(int charPosition) {
			// Removing the entry means each object is handed out at most once, and anything never
			// requested is what checkAllRead reports.
			MediaDocumentObject result = objects.remove(charPosition);
			if (result == null) throw new RuntimeException("could not find: " + charPosition);
			return result;
		}
		
		public MediaDocument.PDFProperties getPDFProperties() {
			throw new UnsupportedOperationException();
		}
		

		/* (non-Javadoc)
		 * @see com.calnolio.lisa.doc.html.MediaDocument.PersistentSource#getStructure()
		 */
		public LNElement getStructure() {
			throw new UnsupportedOperationException();
		}

		public void checkAllRead() {
			if (!objects.isEmpty()) throw new IllegalStateException("still remaining " + objects.size() + " objects!");
			if (offset != text.length()) throw new IllegalStateException("not yet all text read: " + (text.length() - offset) + " remaining!");
		}
	}
	

	public static void main(String[] args) {
		MediaPart orig = new TextContent("Hallo");
		byte[] origBytes = toByteArray(orig);
		MediaPart part = toMediaPart(origBytes);
		System.out.println(part.getClass());
	}
	
	public static MediaPart toMediaPart(@NotNull byte[] data) {
		try {
			ZippedByteArrayInputStream zis = new ZippedByteArrayInputStream(data, PREFIX);
			LNElement structure = zis.getNextEntryAsElement();
			String text = zis.getNextEntryAsString();
			Map<Integer, MediaDocumentObject> objects = new HashMap<Integer, MediaDocumentObject>();
			while (zis.hasMoreEntries()) {
				// Entries after the text come in pairs, object XML then its additional data,
				// matching the order toByteArray writes.
				MediaDocumentObject mdo = MediaDocumentObject.fromPersistent(zis.getNextEntryAsElement(), zis.getNextEntryAsByteArray());
				objects.put(mdo.getObjectID(), mdo);
			}
			zis.close();
			PersistentPartSource pps = new PersistentPartSource(text, objects);
			MediaPart result = MediaDocumentPartFactory.create(structure, pps);
			// Throws if the parsed structure left text or objects unread.
			pps.checkAllRead();
			return result;
		} catch (IOException e) {
			Logger.fatal(e);
			throw new RuntimeException(e);
		}
	}
	
	public static byte[] toByteArray(MediaPart part) {
		try {
			ZippedByteArrayOutputStream zos = new ZippedByteArrayOutputStream(PREFIX, true);
			LNElement structure = part.toXMLElement();
			zos.putEntry("Structure", structure);
			StringBuilder sb = new StringBuilder();
			part.appendText(sb, false);
			String text = sb.toString();
			zos.putEntry("text", text);
			List<MediaDocumentObject> mdos = new ArrayList<MediaDocumentObject>();
			part.fillWithMediaDocumentObjects(mdos);
			for (MediaDocumentObject mdo : mdos) {
				LNElement elem = mdo.getXMLElement();
				zos.putEntry("Structure_" + mdo.getObjectID(), elem);
				byte[] addData = mdo.getAdditionalData();
				if (addData == null) {
					// An empty array keeps the structure/data pair complete for every object,
					// which the pairwise reading relies on.
					addData = new byte[0];
				}
				zos.putEntry("AdditionalData_" + mdo.getObjectID(), addData);
			}
			zos.close();
			return zos.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
