/*
 * Prints a two-page pageable to a PDF file and checks the page count, the page size, the title and
 * the text drawn on the second page.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.util.print.LNPageFormat;
import com.calnolio.lisa.util.print.LNPageable;
import com.calnolio.lisa.util.print.LNPrintable;
import com.calnolio.lisa.util.print.PrintProperties;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfServiceTest {

	/** Two pages, each printing its number and the page count inside the content area. */
	private static final class TwoPages implements LNPageable<PrintProperties> {
		/**
		 * The format is mutable through setLNPageFormat and is read back by getContentRectangle in
		 * each printable.
		 */
		private LNPageFormat format = LNPageFormat.DEFAULT_A4_PDF_PORTRAIT;

		public PrintProperties getPrintProperties() { return null; }
		public void setPrintProperties(PrintProperties printProperties) { }
		public LNPageFormat getLNPageFormat() { return format; }
		public void setLNPageFormat(LNPageFormat pageFormat) { format = pageFormat; }
		public boolean isHorizontalRepeatingPossible() { return false; }
		public boolean isVerticalRepeatingPossible() { return false; }
		public int getPageCount() { return 2; }

		/**
		 * Every printable draws the same text, built from the context's 0-based page index plus
		 * one and the page count, e.g. "Blatt 2 von 2" on the second page.
		 */
		public LNPrintable getPrintable(int index) {
			return context -> {
				Graphics2D g = context.getGraphics();
				// The text and the box are offset from the content rectangle, so they land inside
				// the margins.
				Rectangle2D.Float content = format.getContentRectangle();
				g.setFont(new Font("SansSerif", Font.PLAIN, 14));
				g.drawString("Blatt " + (context.getPageIndex() + 1) + " von " + context.getPageCount(),
						content.x + 10, content.y + 30);
				g.draw(new Rectangle2D.Float(content.x, content.y, 200, 50));
			};
		}
	}

	@Test
	void everyPrintableBecomesOnePageOfTheFormatsSize(@TempDir Path dir) throws Exception {
		TwoPages pageable = new TwoPages();
		File file = dir.resolve("view.pdf").toFile();

		PdfService.createPDF(pageable, file);

		try (PDDocument pdf = PDDocument.load(file)) {
			assertEquals(2, pdf.getNumberOfPages());
			assertEquals(pageable.getLNPageFormat().getPageWidth(), pdf.getPage(1).getMediaBox().getWidth(), 0.5);
			assertEquals(pageable.getLNPageFormat().getPageHeight(), pdf.getPage(1).getMediaBox().getHeight(), 0.5);
			// The document title is the file's name.
			assertEquals("view.pdf", pdf.getDocumentInformation().getTitle());
			PDFTextStripper stripper = new PDFTextStripper();
			// Limiting the stripper to page 2 proves that the second page got its own index.
			stripper.setStartPage(2);
			stripper.setEndPage(2);
			assertTrue(stripper.getText(pdf).contains("Blatt 2 von 2"), stripper.getText(pdf));
		}
	}
}
