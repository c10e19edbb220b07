package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.pdf.AbstractPdfWriterContext;
import com.calnolio.lisa.doc.pdf.AdditionalPdfPageProvider;
import com.calnolio.lisa.doc.pdf.pdfbox.fonts.ArtificiallyStyledParagraph;
import com.calnolio.lisa.doc.pdf.pdfbox.fonts.PdfBoxFontMapper;
import com.calnolio.lisa.doc.pdf.pdfbox.fonts.PdfBoxTextSequenceUtil;
import com.calnolio.lisa.doc.pdf.pdfbox.keeptogether.KeepTogetherDocument;
import com.calnolio.lisa.doc.pdf.pdfbox.keeptogether.KeepTogetherElement;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalCell;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalTable;
import com.calnolio.lisa.doc.pdf.pdfbox.table.PdfBoxCellContent;
import com.calnolio.lisa.doc.pdf.pdfbox.table.WidthRequirements;
import com.calnolio.lisa.doc.pdf.pdfbox.util.PdfBoxDefaultWordBreaker;
import com.calnolio.lisa.doc.pdf.pdfbox.util.PdfBoxUtil;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.print.LNPageFormat;
import com.calnolio.lisa.util.print.Margin;
import com.calnolio.lisa.util.print.PDFPrintProperties;

import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rst.pdfbox.layout.elements.ControlElement;
import rst.pdfbox.layout.elements.Dividable;
import rst.pdfbox.layout.elements.Drawable;
import rst.pdfbox.layout.elements.Element;
import rst.pdfbox.layout.elements.Paragraph;
import rst.pdfbox.layout.elements.render.LayoutHint;
import rst.pdfbox.layout.elements.render.RenderContext;
import rst.pdfbox.layout.elements.render.VerticalLayoutHint;
import rst.pdfbox.layout.text.Alignment;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.StyledText;
import rst.pdfbox.layout.text.TextFragment;
import rst.pdfbox.layout.text.TextSequenceUtil;
import rst.pdfbox.layout.util.WordBreakers;

/**
 * Writer context of the PDFBox writer. The blocks of a document add paragraphs, images and tables here in reading
 * order; what a table cell's blocks add between the cell's creation and {@link #finishCell(InternalCell)} goes into
 * the cell instead. {@link #writeTo(OutputStream)} lays the rest out on pages and starts over with an empty
 * document. Page markers learn the page their paragraph starts on.
 */
public final class PdfBoxContext extends AbstractPdfWriterContext {

	static {
		// This sets the word breaker of the layout library globally, once when the class loads,
		// for every document in the JVM.
		WordBreakers.setWordBreaker(new PdfBoxDefaultWordBreaker());
	}

	/** An element in reading order, its layout and how it becomes the content of a cell. */
	private static final class Entry {
		private final Element element;
		private final LayoutHint hint;
		private final Function<Element, PdfBoxCellContent> cellContent;

		@SuppressWarnings("unchecked")
		private <T extends Element> Entry(T element, LayoutHint hint, Function<T, PdfBoxCellContent> cellContent) {
			this.element = element;
			this.hint = hint;
			// The function is only ever applied to the element it was stored with, which has type
			// T.
			this.cellContent = (Function<Element, PdfBoxCellContent>) cellContent;
		}
	}

	private PDFPrintProperties printProperties;
	private KeepTogetherDocument document;
	private PdfBoxFontMapper fontMapper;
	private final List<Entry> entries = new ArrayList<>();
	/** Where the entries of each unfinished cell start. */
	private final Map<InternalCell, Integer> cellStarts = new IdentityHashMap<>();
	/** Chapter markers by id; writing a document again replaces the markers of the earlier pass. */
	private final Map<String, PageMarkerElement> pageMarkers = new LinkedHashMap<>();
	/**
	 * These markers wait for the next closed paragraph and go into its frame.
	 */
	private final List<PageMarkerElement> pendingMarkers = new ArrayList<>();
	@Nullable
	private ArtificiallyStyledParagraph paragraph;
	private VerticalLayoutHint paragraphHint;
	private boolean keepTogetherAfter;

	public PdfBoxContext(MediaDocumentSource source, UIContext uiContext, MediaDocument.PDFProperties properties,
						 boolean createPdfForPrinting, boolean alignedJustified, UITranslationService targetLanguage,
						 @Nullable AdditionalPdfPageProvider additionalPageProvider) {
		super(source, uiContext, properties, createPdfForPrinting, alignedJustified, targetLanguage, additionalPageProvider);
		this.printProperties = properties.getPrintProperties();
		newDocument();
	}

	private void newDocument() {
		document = new KeepTogetherDocument(PdfBoxUtil.createPageFormat(getPageLayout()));
		document.addRenderer(new InternalTableRenderer(this));
		document.addRenderer(this::markPages);
		// The font mapper is bound to this PDDocument, so it must be recreated with every new
		// document.
		fontMapper = new PdfBoxFontMapper(document.getPDDocument());
	}

	@Override
	public PDFPrintProperties getPrintProperties() {
		return printProperties;
	}

	/** Sets the print properties; the page format changes while nothing has been added yet. */
	public void setPrintProperties(PDFPrintProperties printProperties) {
		this.printProperties = printProperties;
		// Once content is pending, a new page format takes effect only with the document writeTo
		// starts next.
		if (entries.isEmpty() && paragraph == null) {
			newDocument();
		}
	}

	/** @return the page format of the print properties, the fallback's if they have none */
	@NotNull
	public LNPageFormat getPageLayout() {
		LNPageFormat format = printProperties.getPageFormat();
		return format != null ? format : PDFPrintProperties.FALLBACK_PDFPRINTPROPERTIES.getPageFormat();
	}

	@NotNull
	public PdfBoxFontMapper getFontMapper() {
		return fontMapper;
	}

	@NotNull
	public PdfBoxFontMapper getTextFragmentFactory() {
		return fontMapper;
	}

	/** @return the chapter markers of the pages written so far, in document order */
	@NotNull
	public Iterable<PageMarkerElement> getPageMarkers() {
		return pageMarkers.values();
	}

	/**
	 * @return the open paragraph, or a new one with the margin and alignment whose width is that of the page format
	 * (the current one if <code>null</code>) less the margin
	 */
	@NotNull
	public Paragraph getParagraph(@Nullable LNPageFormat pageFormat, Insets margin, byte alignment) {
		// While a paragraph is open, the arguments are ignored and the open paragraph is returned.
		if (paragraph == null) {
			LNPageFormat format = pageFormat != null ? pageFormat : getPageLayout();
			Margin pageMargin = format.getContentMarginToPaperBorder();
			paragraph = new ArtificiallyStyledParagraph(alignment);
			// Example: page width 595, page margins 50 and 50, insets 10 and 10 give a width of
			// 475.
			paragraph.setMaxWidth(format.getPageWidth() - pageMargin.getLeft() - pageMargin.getRight() - margin.left - margin.right);
			paragraphHint = new VerticalLayoutHint(Alignment.Left, margin.left, margin.right, margin.top, margin.bottom);
		}
		return paragraph;
	}

	/** Adds the open paragraph, with the page markers given since it was opened. */
	public void closeParagraph() {
		if (paragraph == null) {
			return;
		}
		AttributedFrame frame = new AttributedFrame(paragraph);
		pendingMarkers.forEach(frame::addPageMarker);
		pendingMarkers.clear();
		frame.setKeepTogetherAfter(keepTogetherAfter);
		// The paragraph is copied to a local variable because the field is cleared before the
		// function runs.
		ArtificiallyStyledParagraph content = paragraph;
		entries.add(new Entry(frame, paragraphHint, f -> new ParagraphCellContent(content)));
		paragraph = null;
		keepTogetherAfter = false;
	}

	/**
	 * @param keepAfter  whether the open paragraph stays on the page of the element after it
	 * @param keepBefore whether the element before it stays on its page
	 */
	public void setKeepTogether(boolean keepAfter, boolean keepBefore) {
		keepTogetherAfter = keepAfter;
		// keepBefore marks the last added element, but only if it can keep together. keepAfter
		// waits for the next closeParagraph.
		if (keepBefore && !entries.isEmpty() && entries.get(entries.size() - 1).element instanceof KeepTogetherElement) {
			((KeepTogetherElement) entries.get(entries.size() - 1).element).setKeepTogetherAfter(true);
		}
	}

	/** The marker learns the page the next paragraph starts on. */
	public void addPageMarker(@NotNull PageMarkerElement marker) {
		pendingMarkers.add(marker);
	}

	/** Starts a new page, in the given format if there is one. */
	public void newPage(@Nullable LNPageFormat pageFormat) {
		closeParagraph();
		// A page break gives no cell content, so finishCell drops it.
		entries.add(new Entry(pageFormat == null ? ControlElement.NEWPAGE
				: ControlElement.newPage(PdfBoxUtil.createPageFormat(pageFormat)), VerticalLayoutHint.LEFT, e -> null));
	}

	public <T extends Element> void addElement(T element, Alignment alignment, Function<T, PdfBoxCellContent> cellContent) {
		addElementWithSpacing(element, alignment, 0, 0, cellContent);
	}

	/** Adds the element with the horizontal spacing left and right and the vertical spacing above and below. */
	public <T extends Element> void addElementWithSpacing(T element, Alignment alignment, float horizontalSpacing,
														  float verticalSpacing, Function<T, PdfBoxCellContent> cellContent) {
		closeParagraph();
		entries.add(new Entry(element, new VerticalLayoutHint(alignment, horizontalSpacing, horizontalSpacing,
				verticalSpacing, verticalSpacing), cellContent));
	}

	public void addTable(InternalTable table, Alignment alignment, Function<InternalTable, PdfBoxCellContent> cellContent) {
		addElement(table, alignment, cellContent);
	}

	@NotNull
	public InternalTable createTable(Insets margins) {
		// Closing the open paragraph first keeps it in front of the table in reading order.
		closeParagraph();
		return new InternalTable(document, margins);
	}

	/** A cell that takes what is added until it is finished. */
	@NotNull
	public InternalCell createCell(Insets padding, Insets border, boolean shaded, int colSpan) {
		closeParagraph();
		InternalCell cell = new InternalCell(document, padding, border, shaded, colSpan);
		// The start is taken after the open paragraph was closed, so that paragraph stays outside
		// the cell.
		cellStarts.put(cell, entries.size());
		return cell;
	}

	@NotNull
	public InternalCell createContentCell(Insets padding, Insets border, boolean shaded, int colSpan) {
		return createCell(padding, border, shaded, colSpan);
	}

	@NotNull
	public InternalCell beginCell(Insets padding, Insets border, boolean shaded, int colSpan) {
		return createCell(padding, border, shaded, colSpan);
	}

	/** Moves what was added since the cell was created into the cell. */
	public void finishCell(InternalCell cell) {
		closeParagraph();
		Integer start = cellStarts.remove(cell);
		// An unknown or already finished cell moves nothing.
		if (start == null) {
			return;
		}
		// The sublist is a view, so clearing it also removes these entries from the reading order.
		// An inner cell must be finished before its outer cell.
		List<Entry> content = entries.subList(start, entries.size());
		for (Entry entry : content) {
			PdfBoxCellContent cellContent = entry.cellContent.apply(entry.element);
			if (cellContent != null) {
				cell.addCellContent(cellContent);
			}
		}
		content.clear();
	}

	public void endCell(InternalCell cell) {
		finishCell(cell);
	}

	@NotNull
	public PDImageXObject createImage(BufferedImage image, @NotNull String name) throws IOException {
		return PdfBoxUtil.newImage(document.getPDDocument(), image, name);
	}

	/** Lays out what was added and writes it as PDF, then starts over with an empty document. */
	public void writeTo(OutputStream out) throws IOException {
		closeParagraph();
		for (Entry entry : entries) {
			document.add(entry.element, entry.hint);
		}
		entries.clear();
		// Cells still unfinished lose their tracking, because their entries were written into the
		// document.
		cellStarts.clear();
		document.save(out);
		// The saved document is replaced, so the next write starts empty.
		newDocument();
	}

	/**
	 * Gives the markers of a paragraph the page it starts on: the current one, or the next if not even its first
	 * line fits there. Leaves the drawing to the other renderers.
	 */
	private boolean markPages(RenderContext context, Element element, LayoutHint hint) throws IOException {
		if (!(element instanceof AttributedFrame)) {
			return false;
		}
		AttributedFrame frame = (AttributedFrame) element;
		VerticalLayoutHint h = (VerticalLayoutHint) hint;
		float margins = h.getMarginTop() + h.getMarginBottom();
		// Page numbers are 1-based.
		int page = context.getPageIndex() + 1;
		// The frame moves to the next page only if it is not at the page top, does not fit whole,
		// and not even its first line fits.
		if (!context.isPageTop() && frame.getHeight() + margins > context.getRemainingHeight()
				&& frame.divide(context.getRemainingHeight() - margins, context.getHeight() - margins).getFirst().getHeight() <= 0) {
			page++;
		}
		for (PageMarkerElement marker : frame.getPageMarkers()) {
			marker.setPageNumber(page);
			if (marker.isHyperlinkTargetMarker()) {
				// A second pass overwrites the page of the same target id.
				setPage(marker.getId(), page);
			} else if (marker.isChapterMarker()) {
				pageMarkers.put(marker.getId(), marker);
			}
		}
		// Returning false leaves the frame to be drawn by the other renderers.
		return false;
	}

	/**
	 * A paragraph as the content of a table cell: it wraps at the cell's width and splits between lines.
	 */
	static final class ParagraphCellContent implements PdfBoxCellContent {
		private final Paragraph paragraph;

		ParagraphCellContent(Paragraph paragraph) {
			this.paragraph = paragraph;
		}

		/** At least the widest word, at most the longest line. */
		@Override
		public WidthRequirements calcWidthRequirements() {
			try {
				float min = 0;
				for (TextFragment fragment : paragraph) {
					if (fragment instanceof StyledText) {
						StyledText text = (StyledText) fragment;
						// The text's own margins count as a minimum even for a very short word.
						min = Math.max(min, text.getLeftMargin() + text.getRightMargin());
						for (String word : text.getText().split("\\s+")) {
							min = Math.max(min, TextSequenceUtil.getStringWidth(word, text.getFontDescriptor()));
						}
					}
				}
				float maxWidth = paragraph.getMaxWidth();
				// A negative max width lifts the limit, so getWidth gives the unwrapped width; the
				// old limit is restored right after.
				paragraph.setMaxWidth(-1);
				float max = paragraph.getWidth();
				paragraph.setMaxWidth(maxWidth);
				return new WidthRequirements(min, Math.max(min, max));
			} catch (IOException e) {
				// The interface does not declare IOException, so it is thrown as an unchecked
				// exception.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void layout(float width, float height) {
			paragraph.setMaxWidth(width);
		}

		@Override
		public float getHeight() {
			try {
				return paragraph.getHeight();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/** The height of the first line. */
		@Override
		public float getMinHeight() {
			try {
				List<PdfBoxTextSequenceUtil.MyTextLine> lines = PdfBoxTextSequenceUtil.splitIntoLines(
						TextSequenceUtil.wordWrap(paragraph, paragraph.getMaxWidth()));
				// A paragraph without lines has height 0.
				return lines.isEmpty() ? 0 : lines.get(0).getHeightIncludingDrawables(paragraph.getLineSpacing());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public List<PdfBoxCellContent> split(float firstHeight, float fullHeight) {
			try {
				Dividable.Divided divided = paragraph.divide(firstHeight, fullHeight);
				return List.of(new ParagraphCellContent((Paragraph) divided.getFirst()),
						new ParagraphCellContent((Paragraph) divided.getTail()));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public float getWidth() throws IOException {
			// Once laid out, the width is the assigned one; before that, the width the text needs.
			return paragraph.getMaxWidth() > 0 ? paragraph.getMaxWidth() : paragraph.getWidth();
		}

		@Override
		public Position getAbsolutePosition() {
			return null;
		}

		@Override
		public void draw(PDDocument pdDocument, PDPageContentStream contentStream, Position upperLeft,
						 DrawListener drawListener) throws IOException {
			paragraph.draw(pdDocument, contentStream, upperLeft, drawListener);
		}

		@Override
		public Drawable removeLeadingEmptyVerticalSpace() {
			return this;
		}
	}
}
