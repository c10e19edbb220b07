/*
 * Builds a three-chapter document that is long enough to span several pages, writes it as a PDF,
 * and reads it back with PDFBox. The test checks the body text, the bookmark outline, the page
 * labels, and the running header of each body page.
 */
package com.calnolio.lisa.doc.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.locale.UILocale;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenericPdfWriterTest {

	/**
	 * This sentence is repeated 4 times in each of 8 paragraphs per chapter, so each chapter spans
	 * pages.
	 */
	private static final String TEXT = "Der Umsatz ist im dritten Quartal deutlich gestiegen, vor allem im Norden. ";

	/**
	 * Each chapter gets its paragraphs, a two-item list, a 3 by 3 table with a header row, and an
	 * orange image.
	 */
	private static MediaDocument document() throws Exception {
		BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 120, 60);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);

		MediaDocument document = new MediaDocument();
		for (int c = 1; c <= 3; c++) {
			ChapterBlock chapter = new ChapterBlock("Region " + c);
			for (int p = 0; p < 8; p++) {
				chapter.addBlock(new ParagraphBlock(new TextContent(TEXT.repeat(4))));
			}
			ListBlock list = new ListBlock(false);
			list.addBullet(new ListBulletBlock("Filiale Nord"));
			list.addBullet(new ListBulletBlock("Filiale Süd"));
			chapter.addBlock(list);
			TableBlock table = new TableBlock((byte) 2);
			for (int r = 0; r < 3; r++) {
				TableRowBlock row = new TableRowBlock();
				for (int k = 0; k < 3; k++) {
					// Row 0 holds the header cells "Spalte k"; the other cells read "Wert " plus
					// row and column, so r=1, k=2 gives "Wert 12".
					row.addTableDataBlock(new TableDataBlock(r == 0, r == 0 ? "Spalte " + k : "Wert " + r + k));
				}
				table.addTableRow(row);
			}
			chapter.addBlock(table);
			// The image id is the chapter number, so each chapter's image is distinct.
			chapter.addBlock(new ParagraphBlock(new ObjectContent(new MediaDocumentImage(c, png.toByteArray(), 120, 60, false, 1f, 1f))));
			document.addBlock(chapter);
		}
		return document;
	}

	/** A document becomes a PDF with its text, a table of contents, bookmarks, page labels and chapter headers. */
	@Test
	void writesDocumentWithContentsBookmarksAndPageLabels(@TempDir Path dir) throws Exception {
		MediaDocument document = document();
		File file = dir.resolve("bericht.pdf").toFile();
		GenericPdfWriter writer = GenericPdfWriter.create(document, new SimpleMediaDocumentSource(document),
				document.getPDFProperties(), null, UILocale.German, null, false, true);
		try (FileOutputStream out = new FileOutputStream(file)) {
			writer.writePDFDocument(out);
		}
		try (PDDocument pdf = PDDocument.load(file)) {
			assertTrue(pdf.getNumberOfPages() >= 3);
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text.contains("Region 2"));
			assertTrue(text.contains("Filiale Süd"));
			assertTrue(text.contains("Wert 12"));
			List<String> bookmarks = new ArrayList<>();
			for (PDOutlineItem item : pdf.getDocumentCatalog().getDocumentOutline().children()) {
				bookmarks.add(item.getTitle());
			}
			// The table of contents is the first bookmark, and the chapters follow.
			assertEquals("Inhaltsverzeichnis", bookmarks.get(0));
			assertTrue(bookmarks.stream().anyMatch(b -> b.contains("Region 3")));
			String[] labels = pdf.getDocumentCatalog().getPageLabels().getLabelsByPageIndices();
			// The contents pages are labelled with roman numerals starting at "I", and the body
			// begins at label "1".
			assertEquals("I", labels[0]);
			assertTrue(Arrays.asList(labels).contains("1"));
			// the header of each page names the chapter the page belongs to, also where the chapter begins
			PDFTextStripper stripper = new PDFTextStripper();
			// Sorting by position puts the header line first in each page's text.
			stripper.setSortByPosition(true);
			String chapter = null;
			// indexOf gives the 0-based index of the page labelled "1", and adding 1 turns it into
			// the 1-based page number the stripper expects.
			for (int page = Arrays.asList(labels).indexOf("1") + 1; page <= pdf.getNumberOfPages(); page++) {
				stripper.setStartPage(page);
				stripper.setEndPage(page);
				String pageText = stripper.getText(pdf);
				// The last heading such as "2 Region 2" on a page becomes the current chapter, so
				// a page where a chapter begins expects that new chapter in its header.
				for (Matcher heading = Pattern.compile("(?m)^\\d (Region \\d)$").matcher(pageText); heading.find(); ) {
					chapter = heading.group(1);
				}
				// PDFTextStripper separates lines with the system line separator by default.
				assertTrue(pageText.startsWith(chapter + System.lineSeparator()), pageText);
			}
		}
	}
}
