/*
 * Feeds small documents and templates into the HTML converter and checks the page it fills in. The
 * tests cover the title and CSS link placeholders, chapter numbering of a headline built from
 * several runs, text in a style without markup, and a second convert on the same converter.
 */
package com.calnolio.lisa.doc.html.converter.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.locale.UILocale;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Map;

import ln.base_data.text.Name;
import ln.base_data.time.point.DateTime;

import org.junit.jupiter.api.Test;

class MediaDocumentToHTMLConverterTest {

	/** A document becomes the content of an HTML help page. */
	@Test
	void convertsDocumentIntoHelpPage() throws Exception {
		MediaDocument document = new MediaDocument();
		ChapterBlock chapter = new ChapterBlock("Einleitung");
		ParagraphBlock paragraph = new ParagraphBlock(new TextContent("Der Umsatz "));
		paragraph.addContent(new TextContent("steigt", "c_strong"));
		chapter.addBlock(paragraph);
		ListBlock list = new ListBlock(false);
		list.addBullet(new ListBulletBlock("Filiale Nord"));
		chapter.addBlock(list);
		TableBlock table = new TableBlock((byte) 2);
		TableRowBlock row = new TableRowBlock();
		row.addTableDataBlock(new TableDataBlock(true, "Monat"));
		row.addTableDataBlock(new TableDataBlock(false, "März"));
		table.addTableRow(row);
		chapter.addBlock(table);
		document.addBlock(chapter);

		// ${helptopicName}, ${csslinks} and ${content} are the placeholders the converter fills.
		String template = "<html><head><title>${helptopicName}</title>${csslinks}</head><body>${content}</body></html>";
		// The title is given with the entity &amp;, and the check below finds a plain "&" in the
		// title, so the entity is decoded.
		String html = new MediaDocumentToHTMLConverter(document, "Umsatz &amp; Kosten",
				DateTime.valueOf(LocalDateTime.of(2026, 3, 1, 10, 0)), UILocale.German.getKey(), null, null,
				Map.of("help.css", Name.NIL), new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8)))
				.convert(0, false, fileName -> null);

		// The title given as "Umsatz &amp; Kosten" shows up as "Umsatz & Kosten".
		assertTrue(html.contains("<title>Umsatz & Kosten</title>"), html);
		// The map key "help.css" becomes a link under ../../css/.
		assertTrue(html.contains("href=\"../../css/help.css\""), html);
		assertTrue(html.contains("Einleitung"), html);
		assertTrue(html.contains("steigt"), html);
		assertTrue(html.contains("Filiale Nord"), html);
		assertTrue(html.contains("<table") && html.contains("März"), html);
	}

	/** A headline of several runs gets its chapter number once, and text in a style without HTML markup is kept. */
	@Test
	void headlineIsNumberedOnceAndTextOfOtherStylesIsKept() throws Exception {
		MediaDocument document = new MediaDocument();
		// A headline made of a plain run and a c_strong run.
		ChapterBlock chapter = new ChapterBlock(false, new TextContent("Umsatz "), new TextContent("2026", "c_strong"));
		// c_menuitem has no HTML markup of its own; its text must still show up inside the
		// paragraph.
		chapter.addBlock(new ParagraphBlock(new TextContent("Datei", "c_menuitem")));
		document.addBlock(chapter);

		// With a template of just ${content}, the output is the converted body alone.
		String html = new MediaDocumentToHTMLConverter(document, "Umsatz", DateTime.valueOf(LocalDateTime.of(2026, 3, 1, 10, 0)),
				UILocale.German.getKey(), null, null, Map.of(), new ByteArrayInputStream("${content}".getBytes(StandardCharsets.UTF_8)))
				.convert(0, false, fileName -> null);

		// The number "1 " is written once, before the first run, and the c_strong run becomes
		// strong.
		assertTrue(html.contains("<h1>1 Umsatz <strong>2026</strong></h1>"), html);
		assertTrue(html.contains("<p>Datei</p>"), html);
	}

	/** A second convert on the same converter gives the same page again. */
	@Test
	void secondConvertGivesTheSamePage() throws Exception {
		MediaDocument document = new MediaDocument();
		document.addBlock(new ChapterBlock("Einleitung"));
		String template = "<html><body>${content}</body></html>";
		// One converter is built from a single template stream and used twice.
		MediaDocumentToHTMLConverter converter = new MediaDocumentToHTMLConverter(document, "Einleitung",
				DateTime.valueOf(LocalDateTime.of(2026, 3, 1, 10, 0)), UILocale.German.getKey(), null, null, Map.of(),
				new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8)));

		// The stream can be read to its end only once, so the second page can match only if the
		// converter keeps the template it read and starts its counters afresh.
		String first = converter.convert(0, false, fileName -> null);
		assertTrue(first.startsWith("<html><body>") && first.contains("Einleitung"), first);
		assertEquals(first, converter.convert(0, false, fileName -> null));
	}
}
