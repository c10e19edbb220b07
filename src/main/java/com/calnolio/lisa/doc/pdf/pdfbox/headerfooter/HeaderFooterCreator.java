package com.calnolio.lisa.doc.pdf.pdfbox.headerfooter;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.pdf.pdfbox.fonts.FontConfig;
import com.calnolio.lisa.io.temporary.TempFile;
import com.calnolio.lisa.util.print.PDFPrintProperties;
import com.calnolio.lisa.util.print.PageNumberFormat;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes header and footer onto the pages of a PDF file: the header shows the document title (or the individual
 * header text) and the current main chapter, the footer the date and URL, the title and URL, or the individual footer
 * text, and the page number of the section. Separator lines follow the print properties. The file is written back on
 * {@link #close()}.
 */
public final class HeaderFooterCreator implements AutoCloseable {

	/** Header and footer text types of the PDF properties. */
	private static final byte TEXT_INDIVIDUAL = 12;
	private static final byte FOOTER_TITLE_AND_URL = 16;

	private final TempFile file;
	private final HeaderFooterConfiguration config;
	private final PDDocument document;

	public HeaderFooterCreator(@NotNull TempFile file, @NotNull HeaderFooterConfiguration config) throws IOException {
		this.file = file;
		this.config = config;
		// The whole PDF is loaded here; the read stream is closed once loading is done, before any
		// page is changed.
		try (InputStream in = JdkIoBridge.asJdkInputStream(file.createReadableByteTunnel())) {
			this.document = PDDocument.load(in);
		}
	}

	/**
	 * Decorates the pages firstPage to lastPage (indices from 0); their page numbers count from 1 at firstPage.
	 *
	 * @param tableOfContents whether the pages are the table of contents, numbered in the alternative format
	 */
	public void decorateSection(int firstPage, int lastPage, boolean tableOfContents) throws IOException {
		PDFPrintProperties print = config.getPrintProperties();
		MediaDocument.PDFProperties properties = config.getPdfProperties();
		float headerSize = FontConfig.of(config.getCharacterStyle(null), config.getParagraphStyle(print.getHeaderParagraphID())).fontSize();
		float footerSize = FontConfig.of(config.getCharacterStyle(null), config.getParagraphStyle("p_pdf_footertext")).fontSize();
		// Counted from the requested range, so the total in "page x of n" stays the same even if
		// pages beyond the document's end are skipped.
		int pageCount = lastPage - firstPage + 1;
		// Clamped to the existing pages; a negative first page starts at 0 but is still the base
		// for the page numbers.
		for (int index = Math.max(0, firstPage); index <= lastPage && index < document.getNumberOfPages(); index++) {
			PDPage page = document.getPage(index);
			float height = page.getMediaBox().getHeight();
			// Appends to the page's content with compression, and resets the graphics state so the
			// existing content's transformations do not move the header and footer.
			try (PDPageContentStream out = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
				Rectangle2D.Float header = print.getHeaderRectangle(index);
				Rectangle2D.Float footer = print.getFooterRectangle(index);
				if (print.isCreateHeaderText()) {
					String title = properties.getHeaderTextType() == TEXT_INDIVIDUAL ? properties.getIndividualHeaderText()
							: config.getDocumentTitle();
					// PDF y runs upward from the page bottom, while the rectangles are measured
					// from the top. The baseline therefore sits one font size below the header's
					// top edge.
					float y = height - header.y - headerSize;
					text(out, title, header.x, y, headerSize, false, header.width);
					// the main chapter is the last one starting before the page asked for, so the next page's number is asked
					text(out, tableOfContents ? null : config.getMainChapterTitle(index - firstPage + 2), header.x + header.width, y, headerSize, true, header.width / 2);
				}
				if (print.isHeaderSeparator()) {
					line(out, header.x, height - header.y - header.height, header.width);
				}
				if (print.isFooterSeparator()) {
					line(out, footer.x, height - footer.y, footer.width);
				}
				// The footer baseline lies half a font size above the footer rectangle's bottom
				// edge.
				float y = height - footer.y - footer.height + footerSize / 2;
				if (print.isCreateFooterText()) {
					text(out, footerText(properties), footer.x, y, footerSize, false, footer.width * 0.75f);
				}
				PageNumberFormat numbers = print.getFooterPageNumberFormat();
				if (numbers != null && numbers.isPrintPageNumbers()) {
					// Number 1 is at firstPage.
					text(out, numbers.format(index - firstPage + 1, pageCount, tableOfContents), footer.x + footer.width, y,
							footerSize, true, footer.width / 4);
				}
			}
		}
	}

	private String footerText(MediaDocument.PDFProperties properties) {
		// A missing URL leaves only the text and two spaces.
		String url = config.getDocumentURL() == null ? "" : config.getDocumentURL();
		if (properties.getFooterTextType() == TEXT_INDIVIDUAL) {
			return properties.getIndividualFooterText();
		} else if (properties.getFooterTextType() == FOOTER_TITLE_AND_URL) {
			return config.getDocumentTitle() + "  " + url;
		}
		// The date is today's, in the default locale's medium format.
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()) + "  " + url;
	}

	/** Writes the text from x, or up to x if right aligned, cut to the width. */
	private static void text(PDPageContentStream out, @Nullable String text, float x, float y, float size, boolean right,
							 float maxWidth) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		PDFont font = PDType1Font.HELVETICA;
		// Characters outside printable ASCII and 0xA0 to 0xFF become '?', so the font can encode
		// every character left.
		String shown = text.replaceAll("[^\\x20-\\x7e\\xa0-\\xff]", "?");
		// Glyph widths are in thousandths of the font size: 500 units at 8 pt are 4 pt. Characters
		// are cut from the end, but at least one always stays, even if it is too wide.
		while (shown.length() > 1 && font.getStringWidth(shown) / 1000 * size > maxWidth) {
			shown = shown.substring(0, shown.length() - 1);
		}
		float width = font.getStringWidth(shown) / 1000 * size;
		out.beginText();
		out.setFont(font, size);
		out.setNonStrokingColor(Color.DARK_GRAY);
		// Right aligned text ends at x.
		out.newLineAtOffset(right ? x - width : x, y);
		out.showText(shown);
		out.endText();
	}

	private static void line(PDPageContentStream out, float x, float y, float width) throws IOException {
		out.setLineWidth(0.5f);
		out.setStrokingColor(Color.GRAY);
		out.moveTo(x, y);
		out.lineTo(x + width, y);
		out.stroke();
	}

	/** Writes the decorated pages back to the file. */
	@Override
	public void close() throws IOException {
		// The output stream is closed before the document, and the document is closed even if
		// saving fails.
		try (PDDocument doc = document;
			 OutputStream out = JdkIoBridge.asJdkOutputStream(file.createWritableByteTunnel())) {
			doc.save(out);
		}
	}
}
