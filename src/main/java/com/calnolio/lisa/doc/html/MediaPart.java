package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;

import java.io.Serializable;
import java.util.List;

import javax.swing.text.AttributeSet;

import ln.xml.LNElement;

public abstract class MediaPart implements Serializable {
	/**
	 * Horizontal and vertical alignment constants have distinct values; JUSTIFIED is 0x07, after
	 * BOTTOM.
	 */
	public static final byte LEFT = 0x01;
	public static final byte H_CENTER = 0x02;
	public static final byte RIGHT = 0x03;
	public static final byte JUSTIFIED = 0x07;
	public static final byte TOP = 0x04;
	public static final byte V_CENTER = 0x05;
	public static final byte BOTTOM = 0x06;
	
	public abstract void fill(FillContext context);
	public abstract AttributeSet createAttributes(MediaDocumentSource source);
	
	/** Returns name of the part for UI presentations. Normally that is the enclosing tag's name. */
	@Override
	public String toString() {
		return getName();
	}
	
	/** @param mdos A list to add any referenced object to, so that they are written into the document. */
	public abstract void fillWithMediaDocumentObjects(List<MediaDocumentObject> mdos);
	
	/**
	 * Writes the plain text that is serialized next to the XML structure. Its length must match
	 * what the persistent source reads back.
	 */
	abstract void appendText(StringBuilder sb, boolean objectPlaceholder);
	
	public abstract String getName();
	abstract LNElement toXMLElement();
}
