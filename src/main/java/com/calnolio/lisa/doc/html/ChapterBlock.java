/*
 * Models a chapter inside a media document as a block whose first child is expected to be a
 * headline paragraph styled "p_headline_chapter". The public constructors build that headline from
 * the given content, optionally forcing a page break and applying print page sizes. The
 * package-private ones either load from a persistent source or set only the collapsed flag.
 * Conversion is delegated to the factory's createChapterBlock, and editor attributes carry the
 * chapter tag plus the collapsed flag. adjustForSource repairs a chapter whose first child is not
 * a headline by inserting a headline paragraph at the front.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;
import com.calnolio.lisa.doc.view.EditorViewFactory;
import com.calnolio.lisa.util.print.PDFPrintProperties;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import ln.base_data.Data;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

public class ChapterBlock extends MediaBlock {

	/**
	 * Folded state of the chapter in the editor; only the boolean constructor sets it, it is
	 * passed to the editor attributes and it takes part in equals and hashCode.
	 */
	private boolean collapsed;

	/**
	 * Rebuilds a chapter from its stored XML element and persistent source; collapsed keeps its
	 * default false here.
	 */
	ChapterBlock(final LNElement element, final MediaDocument.PersistentSource src) {
		super(element, src);
		initialize();
	}

	/**
	 * Creates a chapter with no headline child, only the folded state set.
	 */
	ChapterBlock(final boolean collapsed) {
		this.collapsed = collapsed;
	}

	public ChapterBlock(final String text) {
		this(false, new TextContent(text));
	}

	public ChapterBlock(@NotNull final Data data) {
		this(false, new TextContent(data));
	}

	public ChapterBlock(final MediaContent c) {
		this(false, c);
	}

	/**
	 * Uses the default print properties; with a false flag the headline does not start a new page.
	 */
	public ChapterBlock(final boolean startOnNewPage, final MediaContent... content) {
		this(startOnNewPage, PDFPrintProperties.DEFAULT, content);
	}

	/**
	 * The page size goes on both the chapter and its headline so they share one print layout, and
	 * the headline is added first, the position adjustForSource checks.
	 */
	public ChapterBlock(final boolean startOnNewPage, final PDFPrintProperties props, final MediaContent... content) {
		setElementPageSize(props);

		ParagraphBlock headline = new ParagraphBlock("p_headline_chapter", content);
		headline.setPageBreakBefore(startOnNewPage);
		headline.setElementPageSize(props);
		addBlock(headline);
	}

	public void addBlock(final MediaBlock block) {
		addChild(block);
	}

	public MediaBlock getBlock(final int i) {
		return (MediaBlock) getChild(i);
	}

	/** {@inheritDoc} */
	@Override
	public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(final MediaBlockFactory<T> factory) {
		// Double dispatch: the factory decides the converted type T, so each output format
		// supplies its own chapter conversion.
		return factory.createChapterBlock(this);
	}

	/** {@inheritDoc} */
	@Override
	public AttributeSet createAttributes(final MediaDocumentSource source) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.NameAttribute, EditorViewFactory.TAG_CHAPTER);
		// The flag is boxed to a Boolean under the plain key "collapsed" so editor views can read
		// the folded state.
		attributes.addAttribute("collapsed", collapsed);
		return attributes;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ChapterBlock)) return false;
		if (!super.equals(obj)) return false;
		final ChapterBlock other = (ChapterBlock) obj;
		return collapsed == other.collapsed;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Mixes the parent hash with 1 or 0 for the collapsed flag, staying consistent with
		// equals, which compares that flag too.
		return prime * super.hashCode() + (collapsed ? 1 : 0);
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "chapter";
	}

	/** {@inheritDoc} */
	@Override
	void adjustForSource(final MediaDocumentSource source, MediaDocument.InfoMessage msg) {
		Object child;
		// The assignment inside the condition keeps the first child so its class can be put into
		// the message.
		if (!((child = getChild(0)) instanceof ParagraphBlock)) {
			msg.add("first child of chapter ist not a paragraph: " + child.getClass());
			// Inserting at index 0 pushes the existing children down instead of replacing them.
			insertChild(new ParagraphBlock("p_headline_chapter"), 0);
		}
		// Runs after the first check, so index 0 is expected to hold a ParagraphBlock for this
		// cast.
		if (!((ParagraphBlock) getChild(0)).isChapterHeadline()) {
			msg.add("first paragraph of chapter is not a headline!");
			insertChild(new ParagraphBlock("p_headline_chapter"), 0);
		}
	}

	/** {@inheritDoc} */
	@Override
	void fillElement(final LNElement element) {}

	private void initialize() {}

	/**
	 * Adds a hyperlink target to the first block of this chapter.
	 * 
	 * @param urls
	 *            The object IDs (as strings) of the linked objects.
	 */
	public void addHyperlinkTarget(final String... urls) {
		// Only the first block child receives the target, and a chapter without block children is
		// left unchanged. Example: urls "12" and "34" become the InternalURL strings for ids 12
		// and 34 joined by ";;" into one target; a non-numeric id makes Long.parseLong throw.
		MediaBlock[] blocks = getBlockChildren();
		if (blocks.length > 0) {
			String url = Arrays.stream(urls).map(url_ -> InternalURL.create(Long.parseLong(url_)).toString()).collect(Collectors.joining(";;"));
			blocks[0].addChild(new HyperlinkTargetContent(url));
		}
	}
}
