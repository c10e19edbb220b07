/*
 * Holds a hyperlink's display text and its required target.
 */
package com.calnolio.lisa.doc;

import java.io.Serializable;

public class MediaDocumentHyperlink implements Serializable {

	private String text;
	private String href;
	
	public MediaDocumentHyperlink(String text) {
		this(text, text);
	}
	
	public MediaDocumentHyperlink(String text, String href) {
		// An empty or null target is rejected with a NullPointerException; empty text falls back
		// to the target.
		if (href == null || href.length() == 0)
			throw new NullPointerException("null or length == 0 not allowed!");
		
		// no empty/null text, fall back to href
		if (text == null || text.length() <= 0)
			text = href;
		
		this.text = text;
		this.href = href;
	}

	public String getText() {
		return text;
	}

	public String getHref() {
		return href;
	}
	
	/**
	 * Example: text Docs with href x gives "Docs [x]", while equal text and href give just the
	 * href.
	 */
	public String getExternalLink() {
		return href.equals(text) ? href : (text + " [" + href + "]");
	}
}
