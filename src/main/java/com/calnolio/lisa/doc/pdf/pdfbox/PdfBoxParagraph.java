/*
 * Converts one paragraph block into PDF layout elements through the shared writer context.
 * convertChildren handles page breaks, lets each content child fill itself back into this object's
 * add methods, converts nested blocks and then closes the paragraph. Text additions fetch the
 * context's paragraph for the page format, margin and resolved alignment and append text fragments
 * to it, while images and symbols are added as separate elements together with a factory that
 * wraps them as ImageCellContent. Resolved hyperlinks are built from a template, translated,
 * tokenized back into content and filled into this same paragraph. Keep-together flags are pushed
 * to the context after each text addition and once more before the paragraph is closed.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.editor.PhraseTokenizer;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.PdfImageUtil;
import com.calnolio.lisa.doc.pdf.pdfbox.fonts.FontConfig;
import com.calnolio.lisa.doc.pdf.pdfbox.table.PdfBoxCellContent;
import com.calnolio.lisa.doc.pdf.pdfbox.table.WidthRequirements;
import com.calnolio.lisa.doc.pdf.pdfbox.util.Converters;
import com.calnolio.lisa.util.SymbolUtil;
import com.calnolio.lisa.util.print.LNPageFormat;
import com.calnolio.lisa.util.print.PDFPrintProperties;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import jvm.ui_svg.resources.SwingIcon;
import jvm.ui_svg.resources.SwingIconUtil;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;
import ln.base_util.StringUtil;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rst.pdfbox.layout.elements.Drawable;
import rst.pdfbox.layout.elements.ImageElement;
import rst.pdfbox.layout.elements.Paragraph;
import rst.pdfbox.layout.text.Alignment;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.TextFragment;

/**
 * Receives inline content through the GenericPdfParagraph callbacks while its own block is being
 * converted.
 */
final class PdfBoxParagraph extends AbstractPdfBlock implements GenericPdfParagraph {
    /** @noinspection WeakerAccess */
    public static final float LINE_GAP = 3F;

    /**
     * Fixed factor multiplied with the pixel size and zoom of a document image in
     * createImageElement before the result is fitted to the page content area.
     */
    private static final float IMAGE_SCALE = 0.6944444F;

    /**
     * Horizontal spacing passed with each document image to addElementWithSpacing.
     */
    private static final float HORIZONTAL_MARGIN = 7F;

    /**
     * Vertical spacing used with document images, and also added above and below the image inside
     * ImageCellContent, so an image cell is its image height plus twice this value.
     */
    private static final float VERTICAL_MARGIN = 7F;

    private final ParagraphBlock paragraphBlock;

    public PdfBoxParagraph(final ParagraphBlock paragraphBlock) {
        super(paragraphBlock);
        this.paragraphBlock = paragraphBlock;
    }

    @Override
    void convertChildren(final MediaBlock[] children) throws IOException {
        PdfBoxContext context = getWriterContext();
        if (paragraphBlock.isPageBreakBefore()) {
            context.newPage(paragraphBlock.getElementPageSize().getPageFormat());
        }
        final MediaContent[] contentChildren = paragraphBlock.getContentChildren();
        if (contentChildren.length == 0) {
            // With no content children, empty text still goes through the text path before the
            // paragraph is closed.
            addText("", null);
        } else {
            final String paragraphStyleID = paragraphBlock.getParagraphStyleID();
            final ParagraphStyle ps = getWriterContext().getParagraphStyle(paragraphStyleID);
            final Insets margin = ps.getMargin();

            // With several children, the paragraph is requested up front with the style's full
            // margin and resolved alignment, before any child adds to it.
            if (contentChildren.length > 1) {
                getWriterContext().getParagraph(paragraphBlock.getElementPageSize().getPageFormat(), margin,
                        resolveAlignment(ps));
            }
            for (final MediaContent mc : contentChildren) {
                // fill calls back into the add methods of this object, all with the same context.
                mc.fill(context, this);
            }
        }
        // Nested blocks are converted after the inline content. Passing false means the flags come
        // from the paragraph style alone and replace any colon-based value set during the text
        // additions.
        super.convertChildren(children);
        updateKeepTogether(false);

        context.closeParagraph();
        if (paragraphBlock.isPageBreakAfter()) {
            // After closing, a page break after the paragraph opens a new page with a null format
            // instead of the element's own format.
            context.newPage((LNPageFormat) null);
        }
    }

    @Override
    public void addText(final String text, final String styleName, final Object anchor) throws IOException {
        // Plain text goes through addStyledText with no link reference.
        addStyledText(text, styleName, anchor, null);
    }

    @Override
    public void addMediaDocumentImage(final AbstractMediaDocumentImage image, final float imageZoom) {
        final MediaDocumentSource source = getWriterContext().getSource();
        PDFPrintProperties pgs = paragraphBlock.getElementPageSize();
        // Identity comparison: only the DEFAULT instance itself triggers the fallback to the
        // writer-wide settings.
        if (pgs == PDFPrintProperties.DEFAULT) {
            // Keine spezifischen Seiteneinstellungen für das Element verfügbar.
            // Verwende daher die Einstellungen, die für den gesamten Writer gültig sind.
            pgs = getWriterContext().getPrintProperties();
        }

        boolean iconified = pgs.isIconifiedImages();
        // Recorded before createImage, so that an image that was not loaded beforehand can be
        // unloaded again at the end.
        final boolean isUnloaded = image.getLoadingState() == AbstractMediaDocumentImage.LoadingState.NOT_LOADED;
        BufferedImage bimg = image.createImage(source, iconified, false, true);
        // The caption is drawn into the image only when the source shows captions and the caption
        // is non-empty; the captioned image then decides the size.
        if (source.isShowImageCaption() && !StringUtil.isEmpty(image.getImageCaption())) {
            bimg = PdfImageUtil.createImageWithCaption(bimg, image);
        }
        final AttributedImageElement imgElement = createImageElement(image, imageZoom, pgs, bimg);
        final Alignment alignment = Converters
                .convertHorizontalLayoutAlignment(getWriterContext().getParagraphStyle(paragraphBlock.getParagraphStyleID())
                        .getHorizontalAlignment());
        // Alignment comes from the paragraph style; the lambda wraps the same element and
        // alignment as cell content when a container needs it.
        getWriterContext().addElementWithSpacing(imgElement, alignment, HORIZONTAL_MARGIN, VERTICAL_MARGIN,
                container -> new ImageCellContent(imgElement, alignment));

        if (isUnloaded) {
            image.unload();
        }
    }

    @Override
    public void addSymbol(final Symbol symbol) {
        final SwingIcon icon = SymbolUtil.toSwingIcon(symbol);

        if (icon != null) {
            final ParagraphStyle ps = getWriterContext().getParagraphStyle(paragraphBlock.getParagraphStyleID());
            final Alignment alignment = Converters.convertHorizontalLayoutAlignment(ps.getHorizontalAlignment());
            final BufferedImage bufferedImage = (BufferedImage) SwingIconUtil.createImage(icon);
            final ImageElement imgElement = new ImageElement(bufferedImage);
            float dimensionFactor = (FontConfig.of(getWriterContext().getCharacterStyle(MediaDocumentSource.ID_C_NORMAL),
                    ps).fontSize() + 3f) / 16.0F;
            imgElement.setWidth(bufferedImage.getWidth() * dimensionFactor);
            imgElement.setHeight(bufferedImage.getHeight() * dimensionFactor);
            getWriterContext().addElement(imgElement, alignment, container -> new ImageCellContent(imgElement, alignment));
        }
    }

    @Override
    public void addExternalHyperlink(final String text, final String reference) throws IOException {
        // External links use a fixed bold-and-underline character style and pass the reference on
        // to the fragment factory.
        addStyledText(text, "p_pdf_bold_and_underline_hyperlink", null, reference);
    }

    @Override
    public void addHyperlink(final String text, final @Nullable String href) throws IOException {
        // An href starting with "#" is rendered in the strong style with no reference, so no link
        // is attached. Any other href, including null, gets the hyperlink style with the href as
        // its reference.
        if (href != null && href.startsWith("#")) {
            // anchor within the document
            addStyledText(text, "c_strong", null, null);

        } else {
            addStyledText(text, "p_pdf_hyperlink", null, href);
        }
    }

    @Override
    public void addLocalGotoLink(final String text, final String destinationId) throws IOException {
        addText(text, "p_pdf_hyperlink");
    }

    @Override
    public void setLocalDestination(final String destinationId) {
        // The target is registered as a page marker with the context under the given id.
        getWriterContext().addPageMarker(PageMarkerElement.createHyperlinkTargetPageMarker(destinationId));
    }

    @Override
    public void addResolvedHyperlink(String text) throws IOException {
        addText(text, "c_strong");
    }

    @Override
    public void addResolvedInlineHyperlink(String text, int page) throws IOException {
        // The cast selects the param overload taking Data. The built text is translated and turned
        // back into content by addTranslatedText, so the italic markup is handled by the tokenizer
        // rather than by this method.
        UIText uiText = UIText.textDE("<c_italic>%1</c_italic> (siehe Seite <c_italic>%2</c_italic>)")
                .param("%1", (Data) VarChar.valueOf(text))
                .param("%2", page)
                .build();

        addTranslatedText(uiText);
    }

    @Override
    public void addResolvedEndOfLineHyperlink(String text, int page) throws IOException {
        UIText uiText = UIText.textDE("<c_italic>%1</c_italic> auf Seite <c_italic>%2</c_italic>")
                .param("%1", (Data) VarChar.valueOf(text))
                .param("%2", page)
                .build();

        addTranslatedText(uiText);
    }


    //
    // private members
    //


    private byte resolveAlignment(ParagraphStyle ps) {
        byte alignment = ps.getHorizontalAlignment();
        // left (1) or undefined (-1) alignment becomes justified (7) outside of tables
        if (getWriterContext().isAlignedJustified()
                && (alignment == MediaPart.LEFT || alignment == MediaDocumentSource.NOT_SET)
                && !isInsideTable()) {
            return MediaPart.JUSTIFIED;
        }
        return alignment;
    }

    /**
     * Walks the parent chain, starting with this block, until getParent returns null. Any
     * PdfBoxTable ancestor counts, so a paragraph nested deeper inside a cell is also treated as
     * being inside a table.
     */
    private boolean isInsideTable() {
        AbstractPdfBlock parent = this;
        while (parent != null) {
            if (parent instanceof PdfBoxTable) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * The flag can only add keep-after and never remove a style setting. setKeepTogether takes
     * keep-after first and keep-before second.
     */
    private void updateKeepTogether(boolean keepWithNextParagraph) {
        ParagraphStyle ps = getWriterContext().getParagraphStyle(paragraphBlock.getParagraphStyleID());
        boolean keepBefore = ps.isKeepTogetherBefore();
        boolean keepAfter = ps.isKeepTogetherAfter() || keepWithNextParagraph;
        getWriterContext().setKeepTogether(keepAfter, keepBefore);
    }

    @NotNull
    private AttributedImageElement createImageElement(final AbstractMediaDocumentImage image, final float imageZoom,
            final PDFPrintProperties pgs, final BufferedImage bimg) {
        final float zoom = PdfImageUtil.calculateZoomFactor(image.getPdfZoomFactor(), imageZoom);
        final Rectangle2D.Float contentRectangle = Objects.requireNonNull(pgs.getPageFormat()).getContentRectangle();
        float imageWidth = bimg.getWidth() * zoom * IMAGE_SCALE;
        float imageHeight = bimg.getHeight() * zoom * IMAGE_SCALE;
        if (imageWidth > contentRectangle.width || imageHeight > contentRectangle.height) {
            final float relation = Math.min(contentRectangle.width / imageWidth, contentRectangle.height / imageHeight);
            imageWidth *= relation;
            imageHeight *= relation;
        }
        final AttributedImageElement imgElement = new AttributedImageElement(bimg);
        imgElement.setWidth(imageWidth);
        imgElement.setHeight(imageHeight);
        return imgElement;
    }

    /**
     * The template is translated with the data format context of the target language. It is then
     * tokenized into a temporary paragraph block, of which only the content children are used, and
     * these are filled into this paragraph.
     */
    private void addTranslatedText(UIText uiText) throws IOException {
        PdfBoxContext context = getWriterContext();
        Text text = uiText.translate(DisplayDataFormatContextManager.getDisplayDataFormatContext(
                context.getTargetLanguage().getDataFormatContext()));
        final PhraseTokenizer tokenizer = new PhraseTokenizer((Data) text);
        final ParagraphBlock translParagraphBlock = tokenizer.createParagraphBlock();
        final MediaContent[] mediaContents = translParagraphBlock.getContentChildren();
        for (final MediaContent mc : mediaContents) {
            mc.fill(context, this);
        }
    }

    /**
     * A null character style ID is passed straight to getCharacterStyle. Inside a list bullet, a
     * style margin of (6, 10, 6, 4) becomes (0, 10, 0, 4).
     */
    private void addStyledText(@NotNull String text, @Nullable String characterStyleID, @Nullable Object anchor,
            @Nullable String reference) throws IOException {
        final String paragraphStyleID = paragraphBlock.getParagraphStyleID();
        final ParagraphStyle ps = getWriterContext().getParagraphStyle(paragraphStyleID);
        List<TextFragment> textFragments = getWriterContext().getTextFragmentFactory()
                .createTextFragments(text, ps, getWriterContext().getCharacterStyle(characterStyleID), reference);

        final Insets margin;
        // list items get no vertical margin
        if (getParent() instanceof PdfBoxListBullet) {
            final Insets psMargin = ps.getMargin();
            margin = new Insets(0, psMargin.left, 0, psMargin.right);
        } else {
            margin = ps.getMargin();
        }

        final Paragraph para = getWriterContext().getParagraph(paragraphBlock.getElementPageSize().getPageFormat(), margin,
                resolveAlignment(ps));

        // Only a PageMarkerElement anchor has an effect; it is registered before the fragments are
        // added.
        if (anchor instanceof PageMarkerElement) {
            getWriterContext().addPageMarker((PageMarkerElement) anchor);
        }

        for (TextFragment frag : textFragments) {
            para.add(frag);
        }

        // text ending with a colon is kept together with the next paragraph
        String trimmed = text.trim();
        boolean keepWithNextParagraph = trimmed.endsWith(":");

        updateKeepTogether(keepWithNextParagraph);
    }


    //
    // helper classes
    //


    private static class ImageCellContent implements PdfBoxCellContent {

        private final ImageElement image;
        private final Alignment alignment;
        private float availableWidth;

        ImageCellContent(final ImageElement image, final Alignment alignment) {
            this.image = image;
            this.alignment = alignment;
        }

        @Override
        public WidthRequirements calcWidthRequirements() {
            // Both arguments are the current image width, so the column cannot be narrower or
            // wider than the image.
            return new WidthRequirements(getWidth(), getWidth());
        }

        @Override
        public void layout(float width, float height) {
            // Example: an image of 200x100 gives a height of 114. For width 100 and height 200,
            // the ratio is min(0.5, 1.86) = 0.5, so the image becomes 100x50.
            availableWidth = width;
            // Only shrinks, never enlarges, and keeps the aspect ratio. Both vertical margins are
            // taken from the available height before the image is scaled.
            if (getWidth() > width || getHeight() > height) {
                final float imageHeight = getHeight() - VERTICAL_MARGIN - VERTICAL_MARGIN;
                final float ratio = Math.min(width / getWidth(),
                        (height - VERTICAL_MARGIN - VERTICAL_MARGIN) / imageHeight);
                image.setWidth(getWidth() * ratio);
                image.setHeight(imageHeight * ratio);
            }
        }

        @Override
        public float getHeight() {
            try {
                // The IOException is rethrown unchecked because this getter declares none.
                return image.getHeight() + VERTICAL_MARGIN + VERTICAL_MARGIN;
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        public float getMinHeight() {
            // The image is never split into parts, so its minimum height is its full height.
            return getHeight();
        }

        @Override
        public float getWidth() {
            try {
                return image.getWidth();
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        public List<PdfBoxCellContent> split(final float width, final float height) {
            // Scales the image so that its height plus both vertical margins equals the given
            // height; the width follows by the same factor, and the content is never split into parts.
            final float imageHeight = getHeight() - VERTICAL_MARGIN - VERTICAL_MARGIN;
            // Example: an image of 200x100 with a given height of 64 becomes 100x50.
            final float newImageHeight = height - VERTICAL_MARGIN - VERTICAL_MARGIN;
            final float newWidth = getWidth() * (newImageHeight / imageHeight);
            image.setWidth(newWidth);
            image.setHeight(newImageHeight);
            return List.of(this);
        }

        public Position getAbsolutePosition() {
            return null;
        }

        @Override
        public void draw(PDDocument doc, PDPageContentStream out, Position upperLeft, DrawListener logger)
                throws IOException {
            // The top vertical margin is applied by moving y down; x comes from the alignment
            // offset.
            image.draw(doc, out, new Position(horizontalOffset(upperLeft), upperLeft.getY() - VERTICAL_MARGIN),
                    logger);
        }

        public Drawable removeLeadingEmptyVerticalSpace() {
            return image.removeLeadingEmptyVerticalSpace();
        }

        private float horizontalOffset(final Position upperLeft) {
            // Example with x = 50, availableWidth 300 and image width 100: Right gives 250, and
            // the default branch, covering every alignment other than Left and Right, centers at
            // 150.
            float res;
            if (availableWidth <= 0) {
                res = upperLeft.getX();
            } else {
                switch (alignment) {
                    case Left:
                        res = upperLeft.getX();
                        break;
                    case Right:
                        res = upperLeft.getX() + availableWidth - getWidth();
                        break;
                    default:
                        res = upperLeft.getX() + (availableWidth - getWidth()) / 2;
                        break;
                }
            }
            return res;
        }

    }

}
