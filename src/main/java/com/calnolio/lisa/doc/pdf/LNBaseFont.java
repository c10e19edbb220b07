/*
 * Wraps a single font name, fixed at construction and returned unchanged by name().
 */
package com.calnolio.lisa.doc.pdf;

public class LNBaseFont {

	private final String fontName;
	
	public LNBaseFont(String fontName) {
		this.fontName=fontName;
	}
	
	public String name(){
		return this.fontName;
	}
	
}
