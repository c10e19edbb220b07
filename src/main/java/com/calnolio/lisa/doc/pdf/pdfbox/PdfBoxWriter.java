/*
 * Writes a `MediaDocument` to PDF with PDFBox through the hooks of the base writer.
 * `createAndSetContext` must run first, because every render path and the header/footer config
 * read the `PdfBoxContext` it builds. `writePdfDocumentIntoFile` renders the document tree into
 * that context, and the context gathers page markers along the way. `createToc` turns the chapter
 * markers into a second document and renders it to a temp file. `insertChapterOutlines` adds a
 * bookmark tree to a PDF file, and the inner config looks up running chapter titles.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.TableOfContentBlock;
import com.calnolio.lisa.doc.html.TableOfContentRowBlock;
import com.calnolio.lisa.doc.pdf.AbstractPdfWriter;
import com.calnolio.lisa.doc.pdf.AdditionalPdfPageProvider;
import com.calnolio.lisa.doc.pdf.GenericPdfWriter;
import com.calnolio.lisa.doc.pdf.pdfbox.headerfooter.HeaderFooterConfiguration;
import com.calnolio.lisa.doc.pdf.pdfbox.headerfooter.HeaderFooterCreator;
import com.calnolio.lisa.io.temporary.DefaultTempDirManager;
import com.calnolio.lisa.io.temporary.TempDir;
import com.calnolio.lisa.io.temporary.TempFile;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.util.print.PDFPrintProperties;
import com.calnolio.lisa.util.status.StatusListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ln.base_data.i18n.UIText;
import ln.base_util.IteratorUtil;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PdfBoxWriter extends AbstractPdfWriter {
    private final MediaDocument document;
    /**
     * The default listener ignores progress, so callers need not set one.
     */
    private StatusListener statusListener = (p) -> {};
    private final UserAbortController userAbortController = new UserAbortController(true);
    /**
     * Stays null until `createAndSetContext` runs; every method that renders or reads markers
     * dereferences it.
     */
    private PdfBoxContext context;
    private final PDFPrintProperties printProperties;

    public PdfBoxWriter(MediaDocument document) {
        super(document);
        this.document = document;
        this.printProperties = document.getPDFProperties().getPrintProperties();
    }

    @NotNull
    @Override
    public PDFPrintProperties getPrintProperties() {
        return printProperties;
    }

    @NotNull
    @Override
    public MediaDocument getMediaDocument() {
        return document;
    }

    @Override
    public void createAndSetContext(MediaDocumentSource source, MediaDocument.PDFProperties properties, UIContext uiContext, UITranslationService translationService, @Nullable AdditionalPdfPageProvider pageProvider, boolean createPdfForPrinting, boolean alignedJustified) {
        this.context = new PdfBoxContext(source, uiContext, properties, createPdfForPrinting, alignedJustified, translationService, pageProvider);
    }

    /**
     * Left empty: the context is only replaced through `createAndSetContext`.
     */
    @Override
    protected void resetContext() {

    }

    @Override
    protected StatusListener getStatusListener() {
        return statusListener;
    }

    @Override
    protected void resetToPageDefaults() {
        // nothing to do
    }

    @Nullable
    @Override
    @SuppressWarnings("checkstyle:CatchParameterName")
    protected TempFile createToc() throws UserAbortedException, IOException {
        // With no chapter markers no TOC file is created and null is returned. The iterator is
        // single-pass and is consumed by `buildTocDocument`.
        final Iterator<PageMarkerElement> chapterMarkers = chapterMarkerIterator();
        if (!chapterMarkers.hasNext()) {
            return null;
        }
        final TempFile tocPdf = DefaultTempDirManager.getInstance().createTempFile(getContext().getOrCreateTempSubDir(), "toc.pdf");
        try (OutputStream stream = JdkIoBridge.asJdkOutputStream(tocPdf.createWritableByteTunnel())) {
            final MediaDocument tocDocument = buildTocDocument(chapterMarkers, document.getPDFProperties().getMaximalTOCDepth());
            // The TOC renderer uses the same context as the main document, so the print properties
            // are set on that shared context before the rows are converted and written.
            final DocumentRenderer renderer = new DocumentRenderer(tocDocument, context);
            renderer.getWriterContext().setPrintProperties(printProperties);
            renderer.convertChildren(tocDocument.getBlockChildren());
            renderer.getWriterContext().writeTo(stream);
        }
        return tocPdf;
    }

    @Override
    @NotNull
    protected TempFile createHeaderFooter(@NotNull final TempDir tempDirectory, @NotNull final DefaultTempDirManager manager, final boolean hfForToc, final int tocPages, final int footnotePages,
            final int estimatedPageCount, final int realPageCountHF, @NotNull TempFile documentFile) throws IOException {
        // The TOC range ends just before the footnote page index: with `footnotePages` 10 and
        // `tocPages` 2, pages 8 to 9 are decorated as TOC pages. With `estimatedPageCount` 12 and
        // `realPageCountHF` 5, pages 12 to 16 are decorated as body pages. The same file object is
        // returned.
        try (HeaderFooterCreator hfCreator = new HeaderFooterCreator(documentFile, new WriterHeaderFooterConfig())) {
            if (hfForToc) {
                hfCreator.decorateSection(footnotePages - tocPages, footnotePages - 1, true);
            }
            hfCreator.decorateSection(estimatedPageCount, estimatedPageCount + realPageCountHF - 1, false);
        }
        return documentFile;
    }

    /**
     * Builds a new filtered iterator on each call, since each consumer exhausts the one it gets.
     */
    private Iterator<PageMarkerElement> chapterMarkerIterator() {
        return IteratorUtil.createFilterIterator(getContext().getPageMarkers(), PageMarkerElement::isChapterMarker);
    }

    @SuppressWarnings("checkstyle:CatchParameterName")
    @Override
    protected void insertChapterOutlines(@NotNull final TempFile pdf) throws IOException {
        final Iterator<PageMarkerElement> chapterMarkers = chapterMarkerIterator();
        if (!chapterMarkers.hasNext()) {
            return;
        }
        // Loads the PDF from the file, adds the outlines and saves it back to the same file.
        try (InputStream stream = JdkIoBridge.asJdkInputStream(pdf.createReadableByteTunnel());
            PDDocument document = PDDocument.load(stream);
            OutputStream stream2 = JdkIoBridge.asJdkOutputStream(pdf.createWritableByteTunnel())) {
            addChapterOutlines(document, chapterMarkers);
            document.save(stream2);
        }
    }

    @SuppressWarnings({"checkstyle:Indentation", "checkstyle:RightCurly"})
    static void addChapterOutlines(@NotNull final PDDocument document, @NotNull final Iterator<@NotNull PageMarkerElement> chapterMarkers) {
        // An outline the PDF already has is reused, so new items are appended after its existing
        // entries.
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline == null) {
            outline = new PDDocumentOutline();
            document.getDocumentCatalog().setDocumentOutline(outline);
        }
        // Maps each depth to the node most recently added at that depth, with the root outline at
        // depth 0. For depths 1, 2, 2, 1: A goes under the root, B and C go under A, and D goes
        // under the root again.
        final Map<Integer, PDOutlineNode> parents = new HashMap<>();
        parents.put(0, outline);
        while (chapterMarkers.hasNext()) {
            final PageMarkerElement currentMarker = chapterMarkers.next();
            assert currentMarker.isChapterMarker() : "Some FilterIterator is wrong. Please provide only chapter markers here";

            final PDOutlineItem outlineItem = new PDOutlineItem();
            // Marker page numbers are 1-based, while `getPage` takes a 0-based index.
            outlineItem.setDestination(document.getPage(currentMarker.getPageNumber() - 1));
            outlineItem.setTitle(currentMarker.getTitle());
            final PDOutlineNode parent = parents.get(currentMarker.getDepth() - 1);
            // Relies on depths never jumping more than one level deeper than the previous marker.
            assert parent != null : "Depth of the chapter marker is wrong. One Level was skipped";
            parent.addLast(outlineItem);
            parents.put(currentMarker.getDepth(), outlineItem);
        }
    }

    @Override
    protected void writePdfDocumentIntoFile(final OutputStream outputStream) throws IOException {
        // Same sequence as for the TOC: set the print properties, convert the whole tree, then
        // write the context's output.
        final DocumentRenderer renderer = new DocumentRenderer(document, context);
        renderer.getWriterContext().setPrintProperties(printProperties);
        renderer.convertChildren(document.getBlockChildren());
        renderer.getWriterContext().writeTo(outputStream);
    }

    @NotNull
    @SuppressWarnings("checkstyle:LineLength")
    private MediaDocument buildTocDocument(@NotNull final Iterator<PageMarkerElement> chapterMarkers, final int maximalTOCDepth) {
        // The headline is fixed German text, whatever the UI language is.
        final TableOfContentBlock tocBlock = new TableOfContentBlock(UIText.DE("Inhaltsverzeichnis"));
        while (chapterMarkers.hasNext()) {
            final PageMarkerElement currentMarker = chapterMarkers.next();
            assert currentMarker.isChapterMarker();
            // Only markers down to the maximal depth become rows; with a maximum of 2, depth-3
            // chapters are left out.
            if (currentMarker.getDepth() <= maximalTOCDepth) {
                tocBlock.addRow(new TableOfContentRowBlock(currentMarker.getDepth(), currentMarker.getId(), currentMarker.getTitle(), currentMarker.getPageNumber()));
            }
        }
        final MediaDocument tocDoc = new MediaDocument();
        tocDoc.addBlock(tocBlock);
        return tocDoc;
    }

    @Override
    public GenericPdfWriter setStatusListener(@NotNull final StatusListener statusListener) {
        // Returns this writer so calls can be chained.
        this.statusListener = statusListener;
        return this;
    }

    @NotNull
    @Override
    public UserAbortController getUserAbortController() {
        return userAbortController;
    }

    @Override
    public PdfBoxContext getContext() {
        return context;
    }

    private class WriterHeaderFooterConfig implements HeaderFooterConfiguration {

        @NotNull
        @Override
        public PDFPrintProperties getPrintProperties() {
            return PdfBoxWriter.this.printProperties;
        }

        @NotNull
        @Override
        public MediaDocument.PDFProperties getPdfProperties() {
            return PdfBoxWriter.this.document.getPDFProperties();
        }

        @NotNull
        @Override
        public CharacterStyle getCharacterStyle(@Nullable final String s) {
            return PdfBoxWriter.this.context.getCharacterStyle(s);
        }

        @NotNull
        @Override
        public ParagraphStyle getParagraphStyle(@Nullable final String s) {
            return PdfBoxWriter.this.context.getParagraphStyle(s);
        }

        @Nullable
        @Override
        public String getMainChapterTitle(final int page) {
            // Returns the title of the last depth-1 marker, in marker order, that starts strictly
            // before the given page, or null if there is none. With chapter A on page 1 and B on
            // page 5, page 5 yields A and page 6 yields B.
            String result = null;
            @NotNull
            final Iterator<PageMarkerElement> markers = IteratorUtil.createFilterIterator(PdfBoxWriter.this.context.getPageMarkers(), PageMarkerElement::isChapterMarker);
            while (markers.hasNext()) {
                final PageMarkerElement marker = markers.next();
                if (marker.getDepth() == 1 && marker.getPageNumber() < page) {
                    result = marker.getTitle();
                }
            }
            return result;
        }

        @Nullable
        @Override
        public String getDocumentURL() {
            return PdfBoxWriter.this.context.getDocumentURL();
        }

        @NotNull
        @Override
        public String getDocumentTitle() {
            return PdfBoxWriter.this.context.getDocumentTitle();
        }

    }
}
