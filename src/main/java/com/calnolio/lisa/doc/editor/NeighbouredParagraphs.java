package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;

/**
 * Contains {@link HTMLBlockElement} paragraphs which are neighboured in the
 * same {@link HTMLEditorDocument} (might not have common parent).
 * 
 */
public class NeighbouredParagraphs {

	/**
	 * Null until setParagraphs is called.
	 */
	private HTMLBlockElement[] paragraphs;

	/**
	 * @return the paragraphs
	 */
	public HTMLBlockElement[] getParagraphs() {
		// Returns the held array itself, so changes by the caller affect this object.
		return paragraphs;
	}

	/**
	 * @param paragraphs
	 *            the paragraphs to set, copied into a new array
	 */
	public void setParagraphs(HTMLBlockElement[] paragraphs) {
		// A copy is kept so later changes to the caller's array do not reach this object; a null
		// argument throws a NullPointerException.
		this.paragraphs = new HTMLBlockElement[paragraphs.length];
		System.arraycopy(paragraphs, 0, this.paragraphs, 0, this.paragraphs.length);	

	}

}
