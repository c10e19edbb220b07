package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentProvider;

/**
 * Interface for something that allows the setting of the backing
 * {@link MediaDocument}
 */
public interface EditableMediaDocumentHolder extends MediaDocumentProvider {

	/**
	 * Swaps the backing document that this provider hands out.
	 */
	void setMediaDocument(MediaDocument document);

}
