/*
 * Represents a dot marker that the editor shows as one "-" character tagged with the dot tag. Its
 * editor length is 1 and its text is "-", yet its printable text is empty and PDF filling adds
 * nothing, so the marker appears only in the editor. Loading from a persistent source consumes one
 * character so the source stays aligned with the next content.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;
import com.calnolio.lisa.doc.view.EditorViewFactory;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import ln.xml.LNElement;

public class DotContent extends MediaContent {

	DotContent(final MediaDocument.PersistentSource src) {
		skipText(src);
	}

	public DotContent() {}

	@Override
	public void fill(FillContext context) {
		MediaDocumentSource src = context.getMediaDocumentSource();
		AttributeSet attributeSet = createAttributes(src);
		// This single "-" matches getTextLength and getText, both of length 1, so editor offsets
		// stay in step with the content model.
		context.getBuffer().addContent("-", attributeSet);
	}

	@Override
	public void fill(GenericPdfWriterContext context, GenericPdfParagraph paragraph) {}

	/** {@inheritDoc} */
	@Override
	public String getText() {
		return "-";
	}

	/** {@inheritDoc} */
	@Override
	public String getPrintableText() {
		return "";
	}

	/** {@inheritDoc} */
	@Override
	int getTextLength() {
		return 1;
	}

	/** {@inheritDoc} */
	@Override
	public void remove(final int offset, final int length) {
		// A dot cannot be partly removed, so any call throws and reports the offset and length it
		// was given.
		throw new IllegalStateException("should never be called, as nothing to remove: " + offset + ", " + length);
	}

	/** {@inheritDoc} */
	@Override
	public AttributeSet createAttributes(final MediaDocumentSource source) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.NameAttribute, EditorViewFactory.TAG_DOT);
		attributes.addAttribute(EditorViewFactory.TAG_DOT, "Dummy");
		return attributes;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		// Every DotContent equals every other, as the type holds no state.
		if (this == obj) return true;
		if (!(obj instanceof DotContent)) return false;
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// The constant 0 keeps hashCode consistent with equals treating all dots as equal.
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	boolean isEmptyContent() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "dotContent";
	}

	/** {@inheritDoc} */
	@Override
	LNElement toXMLElement() {
		// Saved as an empty element named dotContent with no text or attributes.
		return new LNElement(getName());
	}

	private void skipText(final MediaDocument.PersistentSource src) {
		src.nextText(1);
	}

}
