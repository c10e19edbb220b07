package com.calnolio.lisa.doc.pdf;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.pdf.pdfbox.PdfBoxWriter;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.util.print.PDFPrintProperties;
import com.calnolio.lisa.util.status.StatusListener;

import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generic interface for writing pdf files (pdf box)
 */
public interface GenericPdfWriter {
	
	/**
	 * Create a GenericPdfWriter and set all necessary values for usage.
	 *
	 * @param doc the mediaDocument
	 * @param src the source
	 * @param properties properties of the pdf
	 * @param uiContext the ui context
	 * @param targetLang the target language
	 * @param additionalPageProvider the provider of additional pages
	 * @param createForPrinting true if the document should be created for printing
	 * @param alignedJustified true if the document should be aligned to justify
	 * @return the new GenericPdfWriter
	 */
	static GenericPdfWriter create(@NotNull MediaDocument doc, 
								   @NotNull MediaDocumentSource src, 
								   @NotNull MediaDocument.PDFProperties properties, 
								   @NotNull UIContext uiContext,
								   @NotNull UITranslationService targetLang, 
								   @Nullable AdditionalPdfPageProvider additionalPageProvider,
								   boolean createForPrinting,
								   boolean alignedJustified) {
		// PdfBoxWriter is always the implementation; the context must be set before the writer is
		// returned, or getContext would not yet be usable.
		GenericPdfWriter writer = new PdfBoxWriter(doc);
		// A null additionalPageProvider is accepted here and replaced by the default provider in
		// AbstractPdfWriterContext.
		writer.createAndSetContext(src, properties, uiContext, targetLang, additionalPageProvider, createForPrinting, alignedJustified);
		return writer;
	}
	
	/**
	 * Create the writer context for this instance of the writer.
	 *
	 * @param source the media document source
	 * @param properties properties of the pdf
	 * @param uiContext the ui context
	 * @param targetLang the target language
	 * @param additionalPageProvider the provider of additional pages
	 * @param createPdfForPrinting true if the document should be created for printing
	 * @param alignedJustified true if the document should be aligned to justify
	 */
	void createAndSetContext(MediaDocumentSource source, 
							 MediaDocument.PDFProperties properties, 
							 UIContext uiContext,
							 UITranslationService targetLang, 
							 @Nullable AdditionalPdfPageProvider additionalPageProvider,
							 boolean createPdfForPrinting,
							 boolean alignedJustified);

	/**
	 * Writes the PDF document
	 *
	 * @param resultStream a stream for the pdf
	 * @throws UserAbortedException if a cancel event is to proceed
	 * @throws IOException          if pdf writing fails
	 */
	void writePDFDocument(FileOutputStream resultStream) throws UserAbortedException, IOException;

	/**
	 * Adds a status listener
	 *
	 * @param statusListener the status listener
	 * @return this GenericPdfWriter
	 */
	GenericPdfWriter setStatusListener(@NotNull StatusListener statusListener);

	/**
	 * @return the UserAbortController that allows to abort cancelable activities.
	 */
	@NotNull
	UserAbortController getUserAbortController();

	/**
	 * @return context of PdfBoxWriter
	 */
	GenericPdfWriterContext getContext();

	/** Retrieves the print properties. */
	@NotNull
	PDFPrintProperties getPrintProperties();
	
	/**
	 * @return the mediaDocument
	 */
	@NotNull
	MediaDocument getMediaDocument();

}
