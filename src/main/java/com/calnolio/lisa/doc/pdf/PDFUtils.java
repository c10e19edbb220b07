/*
 * Static helpers that build or edit PDF files held in temporary files through PDFBox: blank pages
 * of a given size, filled form fields, page counts, a leading outline bookmark, merging and page
 * labels. The helpers that edit a file in place first load the document from a readable stream on
 * that temp file and only then open a writable stream on the same file, save into it and close
 * both. Merging concatenates the sources into a new temp file, then reloads the result to drop
 * outlines when they are not wanted and to write document information, viewer preferences and XMP
 * metadata through writeMetaInfos.
 */
package com.calnolio.lisa.doc.pdf;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.pdf.pdfbox.PdfBoxAppearanceHelper;
import com.calnolio.lisa.io.temporary.DefaultTempDirManager;
import com.calnolio.lisa.io.temporary.TempDir;
import com.calnolio.lisa.io.temporary.TempFile;
import com.calnolio.lisa.util.print.LNPageFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import javax.xml.transform.TransformerException;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_locale.BaseTranslationService;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDPageLabelRange;
import org.apache.pdfbox.pdmodel.common.PDPageLabels;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.viewerpreferences.PDViewerPreferences;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.AdobePDFSchema;
import org.apache.xmpbox.schema.DublinCoreSchema;
import org.apache.xmpbox.schema.XMPBasicSchema;
import org.apache.xmpbox.xml.XmpSerializer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Utility for necessary pdf operations. */
public final class PDFUtils {

    /**
     * Throwing here makes even reflective instantiation fail, since the class holds only static
     * helpers.
     */
    private PDFUtils() {
        throw new UnsupportedOperationException("no instance necessary");
    }

    /**
     * Returns null without touching file when pages is zero or negative, so callers must treat a
     * missing blank part as no pages.
     */
    @Nullable
    static TempFile createBlankPdf(@NotNull LNPageFormat pageFormat, @NotNull TempFile file, int pages)
            throws IOException {
        if (pages <= 0) {
            return null;
        }

        try (OutputStream outputStream = JdkIoBridge.asJdkOutputStream(file.createWritableByteTunnel());
                PDDocument doc = new PDDocument()) {
            // Every page shares one rectangle built from the page format's width and height, so
            // pages = 3 adds three pages of identical size.
            PDRectangle pageSize = new PDRectangle(pageFormat.getPageWidth(), pageFormat.getPageHeight());
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage(pageSize));
            }
            doc.save(outputStream);
        }
        return file;
    }

    /**
     * Re-saves inputFile into outputFile, replacing AcroForm values from the map when the document
     * has a form; without a form the output is an unchanged copy of the loaded document.
     */
    @NotNull
    static TempFile fillFormFields(@NotNull TempFile inputFile, @NotNull Map<String, String> fields,
            @NotNull TempFile outputFile) throws IOException {
        try (InputStream inputStream = JdkIoBridge.asJdkInputStream(inputFile.createReadableByteTunnel());
                PDDocument doc = PDDocument.load(inputStream)) {
            try (OutputStream outputStream = JdkIoBridge.asJdkOutputStream(outputFile.createWritableByteTunnel())) {
                PDAcroForm acroForm = doc.getDocumentCatalog().getAcroForm();
                if (acroForm != null) {
                    new PdfBoxAppearanceHelper(doc, acroForm).replaceFields(fields);
                }
                doc.save(outputStream);
            }
        }
        return outputFile;
    }

    /**
     * A null file counts as zero pages, which lines up with the null results of createBlankPdf and
     * mergePdfs for empty input.
     */
    static int countPages(@Nullable TempFile file) throws IOException {
        int pages = 0;
        if (file != null) {
            try (InputStream inputStream = JdkIoBridge.asJdkInputStream(file.createReadableByteTunnel());
                    PDDocument doc = PDDocument.load(inputStream)) {
                pages = doc.getNumberOfPages();
            }
        }

        return pages;
    }

    /**
     * Creates metadata based on {@link PDFMetaInfos}.
     *
     * @param doc
     *            PDF pdf document, not closed by this method.
     * @param metaInfos
     *            meta data, may be {@code null}.
     */
    public static void writeMetaInfos(@NotNull PDDocument doc, @Nullable PDFMetaInfos metaInfos) throws IOException {
        // A fresh information dictionary replaces any existing one, so earlier entries such as
        // title or author are dropped even when metaInfos is null.
        PDDocumentInformation pdd = new PDDocumentInformation();
        doc.setDocumentInformation(pdd);

        // Viewer preferences are replaced as well: no print scaling, the outline panel shown
        // outside full screen, and the window fitted to the first page.
        PDViewerPreferences prefs = new PDViewerPreferences(new COSDictionary());
        prefs.setPrintScaling(PDViewerPreferences.PRINT_SCALING.None);
        prefs.setNonFullScreenPageMode(PDViewerPreferences.NON_FULL_SCREEN_PAGE_MODE.UseOutlines);
        prefs.setFitWindow(true);
        doc.getDocumentCatalog().setViewerPreferences(prefs);

        // create a basic XMP metadata model
        XMPMetadata metadata = XMPMetadata.createXMPMetadata();
        XMPBasicSchema basicSchema = metadata.createAndAddXMPBasicSchema();
        // One calendar instance stamps creation and modification time in both the XMP basic schema
        // and the information dictionary, so all four values are equal.
        final Calendar creationCalendar = Calendar.getInstance();

        basicSchema.setCreateDate(creationCalendar);
        basicSchema.setModifyDate(creationCalendar);
        basicSchema.setCreatorTool("Northwind Software");

        pdd.setCreationDate(creationCalendar);
        pdd.setModificationDate(creationCalendar);

        // Dublin Core and Adobe PDF schemas are only added when metaInfos is present; each
        // non-null field is written to both the XMP schema and the information dictionary, and
        // null fields are left out of both.
        if (metaInfos != null) {
            DublinCoreSchema dcSchema = metadata.createAndAddDublinCoreSchema();
            AdobePDFSchema pdfSchema = metadata.createAndAddAdobePDFSchema();

            final String title = metaInfos.getDocumentTitle();
            if (title != null) {
                dcSchema.setTitle(title);
                pdd.setTitle(title);
            }

            final String creator = metaInfos.getCreator();
            if (creator != null) {
                dcSchema.addCreator(creator);
                pdd.setCreator(creator);
            }

            final String subject = metaInfos.getSubject();
            if (subject != null) {
                dcSchema.addSubject(subject);
                pdd.setSubject(subject);
            }

            final String keywords = metaInfos.getKeywords();
            if (keywords != null) {
                pdfSchema.setKeywords(keywords);
                pdd.setKeywords(keywords);
            }

            // The producer is only written inside this branch, so documents without metaInfos
            // carry no producer entry.
            final String producer = "Northwind Software";
            pdfSchema.setProducer(producer);
            pdd.setProducer(producer);
        }

        // The XMP model is serialized to bytes with an xpacket wrapper, because the true flag
        // requests it, and those bytes become the catalog's metadata stream.
        try {
            XmpSerializer serializer = new XmpSerializer();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            serializer.serialize(metadata, baos, true);
            baos.close();
            doc.getDocumentCatalog().setMetadata(new PDMetadata(doc, new ByteArrayInputStream(baos.toByteArray())));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    /**
     * firstPage is a zero-based index passed to getPage, so it must name an existing page of the
     * document.
     */
    static void addTableOfContentsItem(int firstPage, @NotNull BaseTranslationService localeService,
            @NotNull TempFile pdf) throws IOException {
        try (InputStream inputStream = JdkIoBridge.asJdkInputStream(pdf.createReadableByteTunnel());
                PDDocument doc = PDDocument.load(inputStream)) {
            try (OutputStream outputStream = JdkIoBridge.asJdkOutputStream(pdf.createWritableByteTunnel())) {
                DataFormatContext dataFormatContext = localeService.getDataFormatContext();
                // The bookmark title is this German source text translated into the display locale
                // derived from the service's format context.
                String toc = UIText.DE("Inhaltsverzeichnis")
                        .translate(DisplayDataFormatContextManager.getDisplayDataFormatContext(dataFormatContext))
                        .stringValue();

                PDOutlineItem bookmark = new PDOutlineItem();
                bookmark.setDestination(doc.getPage(firstPage));
                bookmark.setTitle(toc);

                // Documents without an outline get a new one, so the bookmark always has a parent.
                PDDocumentOutline outline = doc.getDocumentCatalog().getDocumentOutline();
                if (outline == null) {
                    outline = new PDDocumentOutline();
                    doc.getDocumentCatalog().setDocumentOutline(outline);
                }
                // addFirst places this bookmark ahead of any existing bookmarks.
                outline.addFirst(bookmark);

                doc.save(outputStream);
            }
        }
    }

    @Nullable
    static TempFile mergePdfs(@NotNull TempDir tempDir, @NotNull MediaDocument.PDFProperties pdfProperties,
            @Nullable PDFMetaInfos pdfMetaInfos, @Nullable TempFile... tempFiles) throws IOException {
        // Null entries are dropped before counting, so (null, a) behaves like a single file.
        tempFiles = Stream.of(tempFiles).filter(Objects::nonNull).toArray(TempFile[]::new);
        if (tempFiles.length == 0) {
            return null;
        } else if (tempFiles.length == 1) {
            // A single file is returned as is, without the outline removal and metadata that the
            // merge path applies.
            return tempFiles[0];
        }

        // A random UUID name keeps concurrent merges in the same temp directory from colliding.
        TempFile outputFile = DefaultTempDirManager.getInstance().createTempFile(tempDir, UUID.randomUUID() + ".pdf");

        // The source streams are collected so the finally block can close them after the merge,
        // whether it succeeds or throws.
        List<InputStream> sourceStreams = new ArrayList<>();
        try (OutputStream outputStream = JdkIoBridge.asJdkOutputStream(outputFile.createWritableByteTunnel())) {
            PDFMergerUtility pdfMergerUtility = new PDFMergerUtility();
            pdfMergerUtility.setDestinationStream(outputStream);
            for (TempFile pdfTempFile : tempFiles) {
                InputStream sourceStream = JdkIoBridge.asJdkInputStream(pdfTempFile.createReadableByteTunnel());
                sourceStreams.add(sourceStream);
                pdfMergerUtility.addSource(sourceStream);
            }
            // Main-memory-only setting keeps all sources and the merged result on the heap during
            // merging.
            pdfMergerUtility.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
        } finally {
            for (InputStream sourceStream : sourceStreams) {
                sourceStream.close();
            }
        }

        // remove the outlines (toc) of the merged document if they are not wanted
        boolean removeOutlines = !pdfProperties.isCreateOutlines();
        // The merged file is loaded again because outline removal and metadata are applied to a
        // PDDocument, not to the merger.
        try (InputStream inputStream = JdkIoBridge.asJdkInputStream(outputFile.createReadableByteTunnel());
                PDDocument doc = PDDocument.load(inputStream)) {
            try (OutputStream outputStream = JdkIoBridge.asJdkOutputStream(outputFile.createWritableByteTunnel())) {
                if (removeOutlines) {
                    doc.getDocumentCatalog().setDocumentOutline(null);
                }

                writeMetaInfos(doc, pdfMetaInfos);

                doc.save(outputStream);
            }
        }

        return outputFile;
    }

    static void applyPageLabels(@NotNull TempFile tempFile, int offsetRoman, int offsetDecimal) throws IOException {
        try (InputStream inputStream = JdkIoBridge.asJdkInputStream(tempFile.createReadableByteTunnel());
                PDDocument doc = PDDocument.load(inputStream)) {
            try (OutputStream outputStream = JdkIoBridge.asJdkOutputStream(tempFile.createWritableByteTunnel())) {
                PDPageLabels pageLabels = new PDPageLabels(doc);

                PDPageLabelRange romanRange = new PDPageLabelRange();
                romanRange.setStyle(PDPageLabelRange.STYLE_ROMAN_UPPER);
                romanRange.setStart(1);
                pageLabels.setLabelItem(offsetRoman - 1, romanRange);

                PDPageLabelRange decRange = new PDPageLabelRange();
                decRange.setStyle(PDPageLabelRange.STYLE_DECIMAL);
                decRange.setStart(1);
                pageLabels.setLabelItem(offsetDecimal - 1, decRange);

                doc.getDocumentCatalog().setPageLabels(pageLabels);

                doc.save(outputStream);
            }
        }
    }

    /**
     * Bytes are discarded; since only write(int) is overridden, array writes fall back to
     * OutputStream's byte-by-byte loop.
     */
    @NotNull
    static OutputStream createNullOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                // do nothing
            }
        };
    }
}
