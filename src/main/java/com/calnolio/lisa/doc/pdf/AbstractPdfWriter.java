package com.calnolio.lisa.doc.pdf;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.io.temporary.DefaultTempDirManager;
import com.calnolio.lisa.io.temporary.TempDir;
import com.calnolio.lisa.io.temporary.TempFile;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.util.print.LNPageFormat;
import com.calnolio.lisa.util.status.StatusListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a document as PDF in parts: the document itself, written twice so that references can name the pages of
 * their targets, its table of contents, and the cover, copyright and end sheets of the page provider. The parts are
 * merged in reading order, get header and footer, outlines, a bookmark for the table of contents and page labels
 * (roman before the document, decimal from its first page on).
 */
public abstract class AbstractPdfWriter implements GenericPdfWriter {

	private final MediaDocument document;

	protected AbstractPdfWriter(@NotNull MediaDocument document) {
		this.document = document;
	}

	@Override
	public abstract AbstractPdfWriterContext getContext();

	/** Forgets what the first pass left in the context. */
	protected abstract void resetContext();

	protected abstract StatusListener getStatusListener();

	/** Restores the page settings the first pass may have changed. */
	protected abstract void resetToPageDefaults();

	/** @return the table of contents as PDF, <code>null</code> if the document has no chapters */
	@Nullable
	protected abstract TempFile createToc() throws UserAbortedException, IOException;

	/**
	 * Writes header and footer onto the table of contents (if hfForToc) and the document's pages.
	 *
	 * @param tocPages           the number of pages of the table of contents
	 * @param footnotePages      the index of the page after the table of contents
	 * @param estimatedPageCount the index of the document's first page
	 * @param realPageCountHF    the number of the document's pages
	 */
	@NotNull
	protected abstract TempFile createHeaderFooter(@NotNull TempDir tempDirectory, @NotNull DefaultTempDirManager manager,
												   boolean hfForToc, int tocPages, int footnotePages, int estimatedPageCount,
												   int realPageCountHF, @NotNull TempFile documentFile) throws IOException;

	/** Adds the chapters as outlines to the document's own pages. */
	protected abstract void insertChapterOutlines(@NotNull TempFile pdf) throws IOException;

	protected abstract void writePdfDocumentIntoFile(OutputStream outputStream) throws IOException;

	@Override
	public final void writePDFDocument(FileOutputStream resultStream) throws UserAbortedException, IOException {
		AbstractPdfWriterContext context = getContext();
		MediaDocument.PDFProperties properties = document.getPDFProperties();
		DefaultTempDirManager manager = DefaultTempDirManager.getInstance();
		TempDir tempDir = context.getOrCreateTempSubDir();

		// first pass: learns the pages of the link targets
		context.searchAllResolvableHyperlinkTargets(document);
		context.setTmpExportMode(true);
		writePdfDocumentIntoFile(PDFUtils.createNullOutputStream());
		context.setTmpExportMode(false);
		// Whatever the first pass could not resolve is dropped; the second pass resolves it again
		// with known pages.
		context.clearUnresolvedReferences();
		// Context and page settings go back to their start values, so both passes lay out the same
		// pages.
		resetContext();
		resetToPageDefaults();
		getUserAbortController().checkUserAborted();

		TempFile body = manager.createTempFile(tempDir, "document.pdf");
		try (OutputStream out = JdkIoBridge.asJdkOutputStream(body.createWritableByteTunnel())) {
			// The second pass is the one kept; references can now name their target pages.
			writePdfDocumentIntoFile(out);
		}
		getUserAbortController().checkUserAborted();
		if (properties.isCreateOutlines()) {
			insertChapterOutlines(body);
		}
		// The table of contents needs both its own flag and the permission for outlines and table
		// of contents.
		TempFile toc = properties.isCreateTOC() && properties.isCreateOutlinesAndTOCAllowed() ? createToc() : null;

		AdditionalPdfPageProvider pages = context.getAdditionalPageProvider();
		TempFile cover = pages.getCoverSheetFile(manager.createTempFile(tempDir, "cover.pdf"));
		TempFile copyright = pages.getCopyrightSheetFile(manager.createTempFile(tempDir, "copyright.pdf"));
		TempFile end = pages.getEndSheetFile(manager.createTempFile(tempDir, "end.pdf"));
		int tocPages = PDFUtils.countPages(toc);
		// This counts the pages in front of the document.
		int before = PDFUtils.countPages(cover) + PDFUtils.countPages(copyright) + tocPages;
		TempFile blank = null;
		LNPageFormat pageFormat = getPrintProperties().getPageFormat();
		// books start the document on a right hand page
		if (getPrintProperties().isCreateEmptyPages() && before % 2 == 1 && pageFormat != null) {
			blank = PDFUtils.createBlankPdf(pageFormat, manager.createTempFile(tempDir, "blank.pdf"), 1);
			before++;
		}
		int bodyPages = PDFUtils.countPages(body);

		TempFile merged = PDFUtils.mergePdfs(tempDir, properties, context.getPDFMetaInfos(), cover, copyright, toc, blank,
				body, end);
		// In the example, the page after the table of contents is 5 and the document's first page
		// is 6.
		merged = createHeaderFooter(tempDir, manager, toc != null, tocPages, before - (blank == null ? 0 : 1), before,
				bodyPages, merged);
		if (toc != null) {
			// This is the number of pages in front of the table of contents: 6 - 3 - 1 = 2 in the
			// example.
			PDFUtils.addTableOfContentsItem(before - tocPages - (blank == null ? 0 : 1), context.getTargetLanguage(), merged);
		}
		if (before > 0) {
			// Page labels are applied only when pages precede the document; before + 1 is the
			// document's first page number, 7 in the example.
			PDFUtils.applyPageLabels(merged, 1, before + 1);
		}
		try (InputStream in = JdkIoBridge.asJdkInputStream(merged.createReadableByteTunnel());
			 PDDocument pdf = PDDocument.load(in)) {
			PDFUtils.writeMetaInfos(pdf, context.getPDFMetaInfos());
			pdf.save(resultStream);
		}
	}

	@NotNull
	@Override
	public MediaDocument getMediaDocument() {
		return document;
	}
}
