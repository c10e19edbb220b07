package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;

/**
 * Converter between MediaDocument and RichTextDocument.
 */
public class MediadocumentConverter {

	/**
	 * Transforms a MediaDocument into a RichTextDocument.
	 *
	 * @param mediadoc the mediadoc to transform
	 * @return the mediadoc as rich text document
	 */
	public static RichTextDocument convertToRichText(MediaDocument mediadoc) {
		// The casts rely on the converters returning these exact types for these inputs.
		return (RichTextDocument)RichTextConverter.toRichText(mediadoc);
	}

	/**
	 * Transforms a RichTextDocument into a MediaDocument.
	 *
	 * @param richtextdoc the rich text document
	 * @return the mediadocument
	 */
	public static MediaDocument convertToMediaDoc(RichTextDocument richtextdoc) {
		return (MediaDocument) MediaPartConverter.convertElement(richtextdoc);
	}

}
