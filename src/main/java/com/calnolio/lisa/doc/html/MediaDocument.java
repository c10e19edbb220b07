package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;
import com.calnolio.lisa.util.print.PDFPrintProperties;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root of a document: its blocks (chapters, paragraphs, lists, tables, info blocks) and the properties used when
 * it is written as PDF.
 */
public class MediaDocument extends MediaBlock {

	/**
	 * Where a document's parts are read from: the XML structure names the parts, the text is read in the order the
	 * parts were written, and objects are looked up by their position.
	 */
	public interface PersistentSource {
		/**
		 * Each call goes on where the last one ended, so parts have to be read in the order they
		 * were written.
		 */
		String nextText(int length);

		MediaDocumentObject getMediaDocumentObject(int charPosition);

		PDFProperties getPDFProperties();

		LNElement getStructure();
	}

	/**
	 * Collects what {@link #validate(MediaDocumentSource)} had to repair.
	 */
	public static final class InfoMessage {
		private final StringBuilder message = new StringBuilder();

		public void add(String line) {
			// Every line, the last included, ends with a line feed.
			message.append(line).append('\n');
		}

		public boolean isEmpty() {
			return message.length() == 0;
		}

		public String getMessage() {
			return message.toString();
		}
	}

	@NotNull
	private PDFProperties pdfProperties = PDFProperties.DEFAULT;

	public MediaDocument() {
	}

	MediaDocument(LNElement element, PersistentSource source) {
		super(element, source);
	}

	/**
	 * @param data the text; each line becomes a paragraph
	 * @param code whether the paragraphs are in the code style
	 */
	public static MediaDocument fromData(@NotNull Data data, boolean code) {
		// The data is turned into its display text first, so the paragraphs show what a user sees.
		return fromString(DisplayDataFormatContextManager.toDisplayString(data), code);
	}

	/**
	 * @param text the text; each line becomes a paragraph
	 * @param code whether the paragraphs are in the code style
	 */
	public static MediaDocument fromString(@Nullable String text, boolean code) {
		MediaDocument document = new MediaDocument();
		// Null or empty text gives a document without blocks.
		if (text != null && !text.isEmpty()) {
			// Both "\n" and "\r\n" end a line; the limit -1 keeps trailing empty lines, so "a\n"
			// gives the paragraphs "a" and "".
			for (String line : text.split("\r?\n", -1)) {
				document.addBlock(new ParagraphBlock(code ? MediaDocumentSource.ID_P_CODE : MediaDocumentSource.ID_P_NORMAL,
						new TextContent(line)));
			}
		}
		return document;
	}

	public void addBlock(MediaBlock block) {
		addChild(block);
	}

	public MediaBlock getBlock(int i) {
		return (MediaBlock) getChild(i);
	}

	@NotNull
	public PDFProperties getPDFProperties() {
		return pdfProperties;
	}

	public void setPDFProperties(@NotNull PDFProperties pdfProperties) {
		this.pdfProperties = pdfProperties;
	}

	/**
	 * Repairs the structure for the source's styles: blocks get content, chapters a headline, tables rows and equal
	 * column counts, and adjacent text of one style is merged. An empty last paragraph is dropped: the editor puts one
	 * of its own behind the blocks it loads.
	 *
	 * @return what was repaired
	 */
	public InfoMessage validate(MediaDocumentSource source) {
		InfoMessage message = new InfoMessage();
		sanitize(source, message);
		// The last block is checked after sanitizing, since repairs can change it; a document
		// without blocks gives -1 and is left alone.
		int last = getChildCount() - 1;
		// Only a paragraph without children is dropped, and only one.
		if (last >= 0 && getChild(last) instanceof ParagraphBlock && ((ParagraphBlock) getChild(last)).getChildCount() == 0) {
			removeChild(last);
		}
		return message;
	}

	/**
	 * @return the text, one line per paragraph
	 */
	public String getText() {
		StringBuilder sb = new StringBuilder();
		appendText(sb, true);
		return sb.toString();
	}

	/**
	 * Removes the dot markers.
	 *
	 * @return the text offset of the first dot, -1 if there was none
	 */
	public int removeDots() {
		OffsetTracker tracker = new OffsetTracker();
		cleanContent(tracker);
		// Stays -1 when no dot was found.
		return tracker.getMark();
	}

	/**
	 * @return whether the document shows nothing: no text apart from blanks and no object
	 */
	public boolean isEmpty() {
		// Blanks alone count as empty, but any object makes the document not empty.
		return getText().isBlank() && !objectIterator().hasNext();
	}

	@Override
	public AttributeSet createAttributes(MediaDocumentSource source) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.BODY);
		return attributes;
	}

	@Override
	public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(MediaBlockFactory<T> factory) {
		return factory.createMediaDocumentBlock(this);
	}

	@Override
	public String getName() {
		return "document";
	}

	@Override
	void fillElement(LNElement element) {
		// the PDF properties are not part of the structure
	}

	/**
	 * How a document is written as PDF: print format, header and footer text (type 0 the standard text, 12 the
	 * individual text, 16 for the footer the title and URL), outlines, table of contents, image zoom and justified text.
	 */
	public static final class PDFProperties {

		/**
		 * The builder defaults: fallback print properties, text type 0 in header and footer,
		 * outlines and table of contents, depth 3, zoom 1 and justified text.
		 */
		public static final PDFProperties DEFAULT = new PDFPropertiesBuilder().create();

		private final PDFPrintProperties printProperties;
		private final byte headerTextType;
		private final byte footerTextType;
		private final String individualHeaderText;
		private final String individualFooterText;
		private final String documentURL;
		private final boolean createOutlines;
		private final boolean createTOC;
		private final int maximalTOCDepth;
		private final float zoomFactor;
		private final boolean alignedJustified;

		/**
		 * All fields are final; a change needs a new instance made through PDFPropertiesBuilder.
		 */
		private PDFProperties(PDFPropertiesBuilder b) {
			printProperties = b.printProperties;
			headerTextType = b.headerTextType;
			footerTextType = b.footerTextType;
			individualHeaderText = b.individualHeaderText;
			individualFooterText = b.individualFooterText;
			documentURL = b.documentURL;
			createOutlines = b.createOutlines;
			createTOC = b.createTOC;
			maximalTOCDepth = b.maximalTOCDepth;
			zoomFactor = b.zoomFactor;
			alignedJustified = b.alignedJustified;
		}

		public PDFPrintProperties getPrintProperties() {
			return printProperties;
		}

		public byte getHeaderTextType() {
			return headerTextType;
		}

		public byte getFooterTextType() {
			return footerTextType;
		}

		@Nullable
		public String getIndividualHeaderText() {
			return individualHeaderText;
		}

		@Nullable
		public String getIndividualFooterText() {
			return individualFooterText;
		}

		public boolean isCreateOutlines() {
			return createOutlines;
		}

		public boolean isCreateTOC() {
			return createTOC;
		}

		/** Every document may get outlines and a table of contents. */
		public boolean isCreateOutlinesAndTOCAllowed() {
			return true;
		}

		public int getMaximalTOCDepth() {
			return maximalTOCDepth;
		}

		public float getZoomFactor() {
			return zoomFactor;
		}

		public boolean isAlignedJustified() {
			return alignedJustified;
		}
	}

	/**
	 * Builds {@link PDFProperties}, starting from the defaults or from given properties.
	 */
	public static final class PDFPropertiesBuilder {
		private PDFPrintProperties printProperties = PDFPrintProperties.FALLBACK_PDFPRINTPROPERTIES;
		private byte headerTextType;
		private byte footerTextType;
		private String individualHeaderText;
		private String individualFooterText;
		private String documentURL;
		private boolean createOutlines = true;
		private boolean createTOC = true;
		private int maximalTOCDepth = 3;
		private float zoomFactor = 1.0f;
		private boolean alignedJustified = true;

		public PDFPropertiesBuilder() {
		}

		/**
		 * Starts from given properties so single values can be changed in a copy.
		 */
		public PDFPropertiesBuilder(@NotNull PDFProperties p) {
			printProperties = p.printProperties;
			headerTextType = p.headerTextType;
			footerTextType = p.footerTextType;
			individualHeaderText = p.individualHeaderText;
			individualFooterText = p.individualFooterText;
			documentURL = p.documentURL;
			createOutlines = p.createOutlines;
			createTOC = p.createTOC;
			maximalTOCDepth = p.maximalTOCDepth;
			zoomFactor = p.zoomFactor;
			alignedJustified = p.alignedJustified;
		}

		/** @param name the name of one of the listed print properties, see {@link PDFPrintProperties#get(String)} */
		public PDFPropertiesBuilder setPrintProperties(String name) {
			printProperties = PDFPrintProperties.get(name);
			return this;
		}

		public PDFPropertiesBuilder setHeaderTextType(byte headerTextType) {
			this.headerTextType = headerTextType;
			return this;
		}

		public PDFPropertiesBuilder setFooterTextType(byte footerTextType) {
			this.footerTextType = footerTextType;
			return this;
		}

		public PDFPropertiesBuilder setIndividualHeaderText(@Nullable String text) {
			individualHeaderText = text;
			return this;
		}

		public PDFPropertiesBuilder setIndividualFooterText(@Nullable String text) {
			individualFooterText = text;
			return this;
		}

		public PDFPropertiesBuilder setDocumentURL(@Nullable String documentURL) {
			this.documentURL = documentURL;
			return this;
		}

		public PDFPropertiesBuilder setCreateOutlines(boolean createOutlines) {
			this.createOutlines = createOutlines;
			return this;
		}

		public PDFPropertiesBuilder setCreateTOC(boolean createTOC) {
			this.createTOC = createTOC;
			return this;
		}

		public PDFPropertiesBuilder setMaximalTOCDepth(int maximalTOCDepth) {
			this.maximalTOCDepth = maximalTOCDepth;
			return this;
		}

		public PDFPropertiesBuilder setZoomFactor(float zoomFactor) {
			this.zoomFactor = zoomFactor;
			return this;
		}

		public PDFPropertiesBuilder setAlignedJustified(boolean alignedJustified) {
			this.alignedJustified = alignedJustified;
			return this;
		}

		public PDFProperties create() {
			// Each call gives a new instance, so the builder can be changed and used again.
			return new PDFProperties(this);
		}
	}
}
