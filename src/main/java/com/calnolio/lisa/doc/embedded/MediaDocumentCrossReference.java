/*
 * Inline text object that links to a topic by its OID. It shows referenceText, keeps a tooltip and
 * a character style, and is stored through XML attributes. In the editor it adds an HTML A
 * attribute with an internal URL and the tooltip as title. In PDF output it becomes a local goto
 * link when the target topic is part of the same output, and plain styled text otherwise.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;

import java.io.IOException;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class MediaDocumentCrossReference extends AbstractMediaDocumentTextObject {

	private long topicReferenceOid;
	private String referenceText;
	private String toolTip;

	public MediaDocumentCrossReference(int objectID, boolean modified,
			long topicReferenceOid, String referenceText, String toolTip,
			String characterStyleID) {
		super(objectID, modified, characterStyleID);

		this.topicReferenceOid = topicReferenceOid;
		this.referenceText = referenceText;
		this.toolTip = toolTip;
	}

	/**
	 * extData is not read; all fields come from the XML element through the base constructor and
	 * loadCrossReferenceAttributes.
	 */
	public MediaDocumentCrossReference(int objectID, LNElement linkedEl, byte[] extData) {
		super(objectID, linkedEl);
		
		loadCrossReferenceAttributes(linkedEl);
	}
	
	@Override
	public MediaDocumentObject createCopy(int targetObjectID) {
		// The copy gets the new id and is marked modified; every other field is carried over.
		return new MediaDocumentCrossReference(targetObjectID, true,
				this.topicReferenceOid, this.referenceText, this.toolTip,
				this.getCharacterStyleID());
	}

	@Override
	public MediaDocumentObject strip() {
		// Keeps the same id and the current changed flag, with the same field values.
		return new MediaDocumentCrossReference(
				getObjectID(), hasChanged(), topicReferenceOid, referenceText, toolTip, getCharacterStyleID());
	}
	

	@Override
	public void fill(GenericPdfWriterContext gpwCtx, GenericPdfParagraph gpp)
			throws IOException {
		// The PDF location key is the decimal OID, so OID 42 looks up "42". If no location with
		// that key was registered in gpwCtx, the link target is outside the PDF and the text is
		// written unlinked in the object's character style.
		String queryString = Long.toString(topicReferenceOid);
		if (gpwCtx.containsLocation(queryString)) {
			gpp.addLocalGotoLink(referenceText, queryString);
		} else {
			gpp.addText(referenceText, getCharacterStyleID());
		}
	}
	
	@Override
	public String toString() {
		return referenceText;
	}
	
	public long getTopicReferenceOID() {
		return topicReferenceOid;
	}

	public String getReferenceText() {
		return referenceText;
	}

	@Override
	public String getToolTip() {
		return toolTip;
	}

	@Override
	public void fillAttributeSet(MediaDocumentSource mediaDocSource,
			SimpleAttributeSet asIn) {
		// Style attributes go in first; then an A tag entry is added whose HREF is
		// InternalURL.create(oid) and whose TITLE is the tooltip, which may be null.
		super.fillAttributeSet(mediaDocSource, asIn);

		SimpleAttributeSet asALink = new SimpleAttributeSet();
		asALink.addAttribute(HTML.Attribute.HREF,
				InternalURL.create(this.topicReferenceOid).toString());
		asALink.addAttribute(HTML.Attribute.TITLE,
				toolTip);
		asIn.addAttribute(HTML.Tag.A, asALink);		
	}

	@Override
	public boolean isText() {
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// This cast is reached only after super.equals, which also compares the character style
		// id.
		MediaDocumentCrossReference that = (MediaDocumentCrossReference) obj;
		if (topicReferenceOid != that.topicReferenceOid) {
			return false;
		}
		if (referenceText != null ? !referenceText.equals(that.referenceText) : that.referenceText != null) {
			return false;
		}
		if (toolTip != null ? !toolTip.equals(that.toolTip) : that.toolTip != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Folds the 64-bit OID into an int by XORing its upper and lower halves, then combines it
		// with the text and tooltip hashes using the usual factor 31.
		result = 31 * result + (int) (topicReferenceOid ^ (topicReferenceOid >>> 32));
		result = 31 * result + (referenceText != null ? referenceText.hashCode() : 0);
		result = 31 * result + (toolTip != null ? toolTip.hashCode() : 0);
		return result;
	}

	@Override
	public String getText(MediaDocumentSource mediaDocSource) {
		return getReferenceText();
	}

	@Override
	public boolean isPaintBorder() {
		return false;
	}

	@Override
	void fillXMLElement(LNElement newEl) {
		super.fillXMLElement(newEl);
		
		// These attribute names must match the ones read in loadCrossReferenceAttributes, or saved
		// links lose their data on reload.
		newEl.setAttribute("topicReferenceOID", XMLUtil.toString(topicReferenceOid));
		newEl.setAttribute("referenceText", XMLUtil.toString(referenceText));		
		newEl.setAttribute("toolTip", XMLUtil.toString(toolTip));		
	}

	private void loadCrossReferenceAttributes(LNElement linkedEl) {
		topicReferenceOid = XMLUtil.getLong(linkedEl, "topicReferenceOID");
		referenceText = XMLUtil.getString(linkedEl, "referenceText");
		toolTip = XMLUtil.getString(linkedEl, "toolTip");
	}
}
