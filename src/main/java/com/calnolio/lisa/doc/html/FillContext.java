package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;

/**
 * Interface for a context for inserting new contents into an
 * {@link HTMLEditorDocument} .
 */
public interface FillContext {

	/**
	 * @return Elements being buffered for insertion into the document.
	 */
	public ElementSpecBuffer getBuffer();

	/**
	 * @return The {@link MediaDocumentSource}.
	 */
	public MediaDocumentSource getMediaDocumentSource();

	/**
	 * @return true if the elements are inserted by pasting.
	 */
	public boolean isPasteMode();

	/**
	 * @return The next object ID.
	 */
	public int nextObjectID();
}
