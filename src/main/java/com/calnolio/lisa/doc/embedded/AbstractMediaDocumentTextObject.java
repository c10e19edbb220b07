/*
 * Base for embedded objects that render as inline text with a character style. It stores a style
 * id, loaded from or written to the XML attribute "characterStyleID". The id drives the editor
 * attributes in fillAttributeSet and the underline flag. Subclasses supply the text, tooltip and
 * border flag, and add their own fields to equals and XML output.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentSource;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public abstract class AbstractMediaDocumentTextObject extends MediaDocumentObject {

	private String characterStyleId;

	public AbstractMediaDocumentTextObject(int objectID, boolean modified,
			String characterStyleId) {
		super(objectID, modified);

		this.characterStyleId = characterStyleId;
	}

	/**
	 * The style id is taken from the XML element and may be null if the attribute is absent; only
	 * setCharacterStyleID substitutes a default.
	 */
	public AbstractMediaDocumentTextObject(int objectID, LNElement linkedEl) {
		super(objectID, false);
		
		loadAttributes(linkedEl);
	}	

	public abstract String getText(MediaDocumentSource mediaDocSource);

	@Override
	public boolean isText() {
		return true;
	}

	@Override
	public boolean isCopyable() {
		return true;
	}
	
	@Override
	public boolean hasAdditionalData() {
		return false;
	}

	@Override
	public void fillAttributeSet(MediaDocumentSource mediaDocSource,
			SimpleAttributeSet asIn) {
		// Looks the style up under the "editor" key. If either the style or its attribute set is
		// null, asIn is left unchanged and the text takes whatever attributes it already had.
		CharacterStyle characterStyle = mediaDocSource.getCharacterStyle(
				"editor", this.characterStyleId);
		if (characterStyle != null) {
			MutableAttributeSet asCharacterStyle = characterStyle.createAttributeSet();
			if (asCharacterStyle != null) {
				asIn.addAttributes(asCharacterStyle);	
			}
		}
	}

	public String getCharacterStyleID() {
		return characterStyleId;
	}

	public void setCharacterStyleID(String characterStyleID) {
		// A null id becomes ID_C_NORMAL; changed() then marks the object as modified.
		this.characterStyleId = characterStyleID != null ? characterStyleID : MediaDocumentSource.ID_C_NORMAL;
		changed();
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// This cast is reached only after super.equals returned true for obj.
		AbstractMediaDocumentTextObject that = (AbstractMediaDocumentTextObject) obj;
		if (characterStyleId != null ? !characterStyleId.equals(that.characterStyleId) : that.characterStyleId != null) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Uses only the inherited hash, which stays consistent with equals because objects equal
		// here are also equal in super.
		return super.hashCode();
	}

    public abstract String getToolTip();

	public abstract boolean isPaintBorder();

	public final boolean isUnderlined() {
		// True only for the "c_headline" style id; a null id gives false.
		return Util.equals(characterStyleId, "c_headline");
	}

	@Override
	void fillXMLElement(LNElement newEl) {
		newEl.setAttribute("characterStyleID", XMLUtil.toString(characterStyleId));
	}

	private void loadAttributes(LNElement linkedEl) {
		characterStyleId = XMLUtil.getString(linkedEl, "characterStyleID");
	}
}
