/*
 * Checks that MediaDocumentBookProvider flattens a chapter tree into one MediaDocument. The root's
 * own paragraph stays at the top level, and each accepted child becomes a ChapterBlock named after
 * it that holds its paragraph and its nested children. A chapter the filter rejects is left out
 * together with its whole subtree.
 */
package com.calnolio.lisa.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.doc.html.Chapter;
import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.spi.UITranslationService;

import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import org.junit.jupiter.api.Test;

class MediaDocumentBookProviderTest {

	/**
	 * Builds a chapter with one paragraph of text, a fixed name whatever the translation service,
	 * and the given children in order.
	 */
	private static Chapter chapter(String name, String text, Chapter... children) {
		MediaDocument doc = new MediaDocument();
		doc.addBlock(new ParagraphBlock(new TextContent(text)));
		return new Chapter() {
			@Override public MediaDocument getMediaDocument() { return doc; }
			@Override public NameData getName(UITranslationService service) { return Name.valueOf(name); }
			@Override public Chapter[] getChapterChildren() { return children; }
		};
	}

	/** A chapter tree becomes one document, own blocks first, usable children nested, others skipped. */
	@Test
	void bookCollectsUsableChaptersInOrder() {
		// The rejected chapter has a child of its own, so the result also shows that its
		// descendants are left out.
		Chapter skipped = chapter("Anhang", "geheim", chapter("Tiefer", "auch weg"));
		Chapter root = chapter("Buch", "Vorwort", chapter("Eins", "Text eins", chapter("Eins.A", "Text A")), skipped);

		// The filter rejects only the skipped chapter, compared by identity. The chapter names
		// here do not depend on the German locale passed in.
		MediaDocument book = new MediaDocumentBookProvider(root, UILocale.German, c -> c != skipped).getMediaDocument();

		MediaDocument expected = new MediaDocument();
		expected.addBlock(new ParagraphBlock(new TextContent("Vorwort")));
		ChapterBlock one = new ChapterBlock(Name.valueOf("Eins"));
		one.addBlock(new ParagraphBlock(new TextContent("Text eins")));
		ChapterBlock oneA = new ChapterBlock(Name.valueOf("Eins.A"));
		oneA.addBlock(new ParagraphBlock(new TextContent("Text A")));
		one.addBlock(oneA);
		expected.addBlock(one);
		// Comparing the texts shows differing content as strings, while equals also checks block
		// structure and nesting.
		assertEquals(expected.getText(), book.getText());
		assertEquals(expected, book);
	}
}
