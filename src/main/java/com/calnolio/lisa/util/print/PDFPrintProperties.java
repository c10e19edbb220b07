/*
 * Enumerates the fixed PDF output presets, each bundling a page format, header and footer
 * switches, an optional header image, a page-number format and a page layout. get picks a preset
 * by its constant name from the presets the UI controller offers, falling back to
 * LN_BLANK_A4_PORTRAIT. The rectangle methods combine two settings: the layout turns a page index
 * into a swap flag, and the page format turns that flag into the content, header or footer area.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.ui.UIController;

import java.awt.geom.Rectangle2D;
import java.util.List;

import jvm.ui_svg.resources.ImageX;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PDF printing properties.
 */
public enum PDFPrintProperties {

    /**
     * DEFAULT leaves the page format, the footer page-number format and the page layout null, so
     * their getters return null for it; it is also the only preset left out of
     * ADAM_PDFPRINTPROPERTIES.
     */
    DEFAULT(UIText.DE("Standard"), null, true, true, null, true, true, null, null),
    /**
     * LETTER_A4 turns off both separator lines and the header image but keeps header and footer
     * text, numbering pages with EXTENDED.
     */
    LETTER_A4(UIText.DE("Briefpapier (A4)"), LNPageFormat.DEFAULT_A4_PDF_PORTRAIT, false, true, null, false, true, PageNumberFormat.EXTENDED, PageLayout.NORMAL),

    /**
     * Width factor 4.42 gives a maximum image width of 4.42 × 28.18 ≈ 124.56 points in
     * PDFHeaderImage; these four presets differ only in label and page format.
     */
    LN_BLANK_A4_PORTRAIT(UIText.DE("Blanko (A4) - Hochformat"), LNPageFormat.DEFAULT_A4_PDF_PORTRAIT, true, true, new PDFHeaderImage(ImageX.LogoCalnoLio, 4.42f), true, true, PageNumberFormat.EXTENDED, PageLayout.NORMAL),
    LN_BLANK_A4_LANDSCAPE(UIText.DE("Blanko (A4) - Querformat"), LNPageFormat.DEFAULT_A4_PDF_LANDSCAPE, true, true, new PDFHeaderImage(ImageX.LogoCalnoLio, 4.42f), true, true, PageNumberFormat.EXTENDED, PageLayout.NORMAL),
    LN_BLANK_A3_PORTRAIT(UIText.DE("Blanko (A3) - Hochformat"), LNPageFormat.DEFAULT_A3_PDF_PORTRAIT, true, true, new PDFHeaderImage(ImageX.LogoCalnoLio, 4.42f), true, true, PageNumberFormat.EXTENDED, PageLayout.NORMAL),
    LN_BLANK_A3_LANDSCAPE(UIText.DE("Blanko (A3) - Querformat"), LNPageFormat.DEFAULT_A3_PDF_LANDSCAPE, true, true, new PDFHeaderImage(ImageX.LogoCalnoLio, 4.42f), true, true, PageNumberFormat.EXTENDED, PageLayout.NORMAL),

    /**
     * Same settings as the blank A4 presets except for the label and the header image.
     */
    LN_ACADEMY_BLANK_A4_PORTRAIT(UIText.DE("Blanko (A4) - Hochformat - Logo Sampleco.Campus"), LNPageFormat.DEFAULT_A4_PDF_PORTRAIT, true, true, new PDFHeaderImage(ImageX.LogoCalnoLioAcademy, 4.42f), true, true, PageNumberFormat.EXTENDED, PageLayout.NORMAL),
    LN_ACADEMY_BLANK_A4_LANDSCAPE(UIText.DE("Blanko (A4) - Querformat - Logo Sampleco.Campus"), LNPageFormat.DEFAULT_A4_PDF_LANDSCAPE, true, true, new PDFHeaderImage(ImageX.LogoCalnoLioAcademy, 4.42f), true, true, PageNumberFormat.EXTENDED, PageLayout.NORMAL),

    /**
     * The book presets use the longer constructor to set their own header paragraph ID and to
     * create empty pages; they drop footer text, number pages with SIMPLE and alternate the layout
     * with SWAP_ON_ODD_PAGES.
     */
    BOOK_LETTER(UIText.DE("Buch (17,6 cm x 24,6 cm)"), LNPageFormat.BOOK_LETTER, true, true, null, true, false, PageNumberFormat.SIMPLE, PageLayout.SWAP_ON_ODD_PAGES, MediaDocumentSource.ID_P_NORMAL, true),
    BOOK_A4(UIText.DE("Buch (21,6 cm x 30,3 cm)"), LNPageFormat.BOOK_A4, true, true, null, true, false, PageNumberFormat.SIMPLE, PageLayout.SWAP_ON_ODD_PAGES, MediaDocumentSource.ID_P_NORMAL, true);

    public static final List<PDFPrintProperties> ADAM_PDFPRINTPROPERTIES = List.of(
            PDFPrintProperties.LETTER_A4,
            PDFPrintProperties.LN_BLANK_A4_PORTRAIT,
            PDFPrintProperties.LN_BLANK_A4_LANDSCAPE,
            PDFPrintProperties.LN_BLANK_A3_PORTRAIT,
            PDFPrintProperties.LN_BLANK_A3_LANDSCAPE,
            PDFPrintProperties.LN_ACADEMY_BLANK_A4_PORTRAIT,
            PDFPrintProperties.LN_ACADEMY_BLANK_A4_LANDSCAPE,
            PDFPrintProperties.BOOK_LETTER,
            PDFPrintProperties.BOOK_A4
    );

    public static final PDFPrintProperties FALLBACK_PDFPRINTPROPERTIES = LN_BLANK_A4_PORTRAIT;

    /**
     * Compares name exactly, case included, against the UI controller's list rather than all enum
     * values; a null or unknown name, or a preset that list lacks, yields
     * FALLBACK_PDFPRINTPROPERTIES, so the result is never null.
     */
    public static @NotNull PDFPrintProperties get(String name) {
        for (PDFPrintProperties printProperties : UIController.getInstance().getPDFPrintingPropertiesList()) {
            if (printProperties.name().equals(name)) return printProperties;
        }

        return FALLBACK_PDFPRINTPROPERTIES;
    }

    private final UIText displayText;
    private final LNPageFormat pageFormat;
    private final boolean headerSeparator;
    private final boolean createHeaderText;
    private final PDFHeaderImage headerImage;
    private final String headerParagraphId;
    private final boolean footerSeparator;
    private final boolean createFooterText;
    /**
     * Only the longer constructor sets this; the shorter one fixes it to false.
     */
    private final boolean createEmptyPages;
    private final PageNumberFormat footerPageNumberFormat;
    private final PageLayout pageLayout;

    /**
     * Shorter form used by most presets: fills in p_pdf_headertext as header paragraph ID and
     * turns off empty-page creation.
     */
    PDFPrintProperties(UIText displayText, LNPageFormat pageFormat, boolean headerSeparator, boolean createHeaderText,
                       PDFHeaderImage headerImage, boolean footerSeparator, boolean createFooterText,
                       PageNumberFormat footerPageNumberFormat, PageLayout pageLayout) {
        this(displayText, pageFormat, headerSeparator, createHeaderText,
                headerImage, footerSeparator, createFooterText,
                footerPageNumberFormat, pageLayout, "p_pdf_headertext", false);
    }

    PDFPrintProperties(UIText displayText, LNPageFormat pageFormat, boolean headerSeparator, boolean createHeaderText,
                       PDFHeaderImage headerImage, boolean footerSeparator, boolean createFooterText,
                       PageNumberFormat footerPageNumberFormat, PageLayout pageLayout, String headerParagraphId, boolean createEmptyPages) {
        this.displayText = displayText;

        /* page format info */
        this.pageFormat = pageFormat;

        /* header settings */
        this.headerSeparator = headerSeparator;
        this.createHeaderText = createHeaderText;
        this.headerImage = headerImage;

        /* footer settings */
        this.footerSeparator = footerSeparator;
        this.createFooterText = createFooterText;
        this.footerPageNumberFormat = footerPageNumberFormat;

        /* page layout settings */
        this.pageLayout = pageLayout;

        /* misc */
        this.headerParagraphId = headerParagraphId;
        this.createEmptyPages = createEmptyPages;
    }

    public PageLayout getPageLayout() {
        return pageLayout;
    }

    public @Nullable LNPageFormat getPageFormat() {
        return this.pageFormat;
    }

    /**
     * @return {@code true} when separator line in header should be shown
     */
    public boolean isHeaderSeparator() {
        return headerSeparator;
    }

    /**
     * @return {@code true} when header text should be shown
     */
    public boolean isCreateHeaderText() {
        return createHeaderText;
    }

    /**
     * @return Image representing the header icon
     */
    public PDFHeaderImage getHeaderImage() {
        return headerImage;
    }

    /**
     * @return {@code true} when separator line in footer should be shown
     */
    public boolean isFooterSeparator() {
        return footerSeparator;
    }

    /**
     * @return {@code true} when footer text should be shown
     */
    public boolean isCreateFooterText() {
        return createFooterText;
    }

    /**
     * @return PageNumberFormat object representing the format that should
     * be used for the footer page number text
     */
    public PageNumberFormat getFooterPageNumberFormat() {
        return footerPageNumberFormat;
    }

    /**
     * Returns false for every preset; no field controls it.
     */
    public boolean isIconifiedImages() {
        return false;
    }

    public String getHeaderParagraphID() {
        return this.headerParagraphId;
    }

    public boolean isCreateEmptyPages() {
        return this.createEmptyPages;
    }

    /**
     * With SWAP_ON_ODD_PAGES, index 0 gets the swapped content area and index 1 the unswapped one.
     */
    public Rectangle2D.Float getContentRectangle(int pageIndex) {
        return this.pageFormat.getContentRectangle(this.pageLayout.isSwapPageLayout(pageIndex));
    }

    /**
     * Uses the page swap flag, not isSwapHeaderLayout, so the header area swaps on the same
     * indices as the content area.
     */
    public Rectangle2D.Float getHeaderRectangle(int pageIndex) {
        return this.pageFormat.getHeaderRectangle(this.pageLayout.isSwapPageLayout(pageIndex));
    }

    public Rectangle2D.Float getFooterRectangle(int pageIndex) {
        return this.pageFormat.getFooterRectangle(this.pageLayout.isSwapPageLayout(pageIndex));
    }

    @Override
    public String toString() {
        // Shows the display form of the preset's label.
        return DisplayDataFormatContextManager.toDisplayString((Data) this.displayText);
    }
}
