/*
 * Converts a media document to rich text and back, and expects the same text and an equal
 * document, including a styled run and an image.
 */
package com.calnolio.lisa.doc.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;
import org.junit.jupiter.api.Test;

class MediadocumentConverterTest {

	/** A media document goes to rich text and comes back with the same content, also an image without model file name. */
	@Test
	void documentRoundTripsThroughRichText() {
		MediaDocument document = new MediaDocument();
		ChapterBlock chapter = new ChapterBlock("Einleitung");
		ParagraphBlock paragraph = new ParagraphBlock(new TextContent("Umsatz "));
		paragraph.addContent(new TextContent("steigt", "c_strong"));
		chapter.addBlock(paragraph);
		document.addBlock(chapter);
		document.addBlock(new ParagraphBlock(new TextContent("Ende")));
		document.addBlock(new ParagraphBlock(new ObjectContent(new MediaDocumentImage(1, new byte[] { 1, 2, 3 }, 12, 6, false, 1f, 1f))));

		// Both directions are chained, so a loss in either one fails the test.
		RichTextDocument rich = MediadocumentConverter.convertToRichText(document);
		MediaDocument back = MediadocumentConverter.convertToMediaDoc(rich);

		assertEquals(document.getText(), back.getText());
		assertEquals(document, back);
	}
}
