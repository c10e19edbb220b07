/*
 * Carries the state of one fill pass into an HTML editor document: a fresh ElementSpecBuffer that
 * contents write into, the media source taken from the target document, and whether the insert is
 * a paste. Object ids are drawn from the document only in paste mode.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;

/**
 * Standard implementation of the {@link FillContext} interface.
 */
public class DefaultFillContext implements FillContext {

	private ElementSpecBuffer buffer = new ElementSpecBuffer();
	private HTMLEditorDocument document;
	private boolean pasteMode;

	/**
	 * Constructor.
	 */
	public DefaultFillContext(HTMLEditorDocument document, boolean pasteMode) {
		this.document = document;
		this.pasteMode = pasteMode;
	}

	/* (non-Javadoc)
	 * @see com.calnolio.lisa.doc.html.FillContext#getBuffer()
	 */
	@Override
	public ElementSpecBuffer getBuffer() {
		return buffer;
	}

	/* (non-Javadoc)
	 * @see com.calnolio.lisa.doc.html.FillContext#getMediaDocumentSource()
	 */
	@Override
	public MediaDocumentSource getMediaDocumentSource() {
		return document.getMediaDocumentSource();
	}

	/* (non-Javadoc)
	 * @see com.calnolio.lisa.doc.html.FillContext#isPasteMode()
	 */
	@Override
	public boolean isPasteMode() {
		return pasteMode;
	}

	/* (non-Javadoc)
	 * @see com.calnolio.lisa.doc.html.FillContext#nextObjectID()
	 */
	@Override
	public int nextObjectID() {
		// Outside paste mode, asking for an id throws IllegalStateException before the document is
		// touched.
		if (!pasteMode) {
			throw new IllegalStateException();
		}
		return document.nextObjectID();
	}

}
