package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;

import java.io.IOException;
import java.util.List;

public abstract class MediaContent extends MediaPart {
	
	public abstract void fill(GenericPdfWriterContext context, GenericPdfParagraph genericPdfParagraph) throws IOException;

	/**
	 * Returns the raw String this content represents. For text, that's the text. For other
	 * content elements, this can return <code>null</code>.
	 */
	public abstract String getText();
	
	public abstract String getPrintableText();
		
	abstract boolean isEmptyContent();
	
	/**
	 * Must match the number of characters that appendText writes for this content, because
	 * cleanContent and reading back advance text offsets by it.
	 */
	abstract int getTextLength();

	public abstract void remove(int offset, int length);
	
	@Override
	public abstract int hashCode();
	
	@Override
	public abstract boolean equals(Object other);

	@Override
	public void fillWithMediaDocumentObjects(List<MediaDocumentObject> mediaDocumentObjList) {
		// only ObjectContent instances will need to search for MediaDocumentObjects
	}
	
	public boolean isTextReferenceContent() {
		return false;
	}
	
	@Override
	void appendText(StringBuilder sb, boolean objectPlaceholder) {
		// Appends the result of getText, which may be null for non-text content.
		sb.append(getText());
	}
	
}
