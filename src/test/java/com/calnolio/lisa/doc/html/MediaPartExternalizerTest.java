/*
 * Writes a document with a chapter, styled text, a link, a table, an empty paragraph and an image
 * to bytes, reads it back, and compares the copy with the original both by equality and by plain
 * text.
 */
package com.calnolio.lisa.doc.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.doc.embedded.MediaDocumentImage;

import org.junit.jupiter.api.Test;

class MediaPartExternalizerTest {

	/** A document's parts become bytes and come back equal, also an image without model file name. */
	@Test
	void documentRoundTripsThroughBytes() {
		MediaDocument document = new MediaDocument();
		ChapterBlock chapter = new ChapterBlock("Einleitung");
		ParagraphBlock paragraph = new ParagraphBlock(new TextContent("Umsatz "));
		paragraph.addContent(new TextContent("steigt", "c_strong"));
		paragraph.addContent(new HyperlinkContent("Details", "https://example.org/details"));
		chapter.addBlock(paragraph);
		TableBlock table = new TableBlock((byte) 3);
		TableRowBlock row = new TableRowBlock();
		row.addTableDataBlock(new TableDataBlock(true, "Monat"));
		row.addTableDataBlock(new TableDataBlock(false, "März"));
		table.addTableRow(row);
		table.setHorizontalFill(true);
		chapter.addBlock(table);
		document.addBlock(chapter);
		// An empty paragraph is included so that a block with no content must also survive the
		// trip.
		document.addBlock(new ParagraphBlock());
		document.addBlock(new ParagraphBlock(new ObjectContent(new MediaDocumentImage(1, new byte[] { 1, 2, 3 }, 12, 6, false, 1f, 1f))));

		MediaPart copy = MediaPartExternalizer.toMediaPart(MediaPartExternalizer.toByteArray(document));
		assertEquals(document, copy);
		// Text is compared as well as equality, so a difference equals might not cover still
		// shows.
		assertEquals(document.getText(), ((MediaDocument) copy).getText());
	}
}
