/*
 * Models a block node of a document tree whose children are either further blocks or content
 * leaves, and carries the recursive walks over that tree: rendering into a FillContext buffer,
 * collecting embedded objects, building plain text and XML, visiting with a MediaPartBrowser, and
 * repairing misplaced structure. Writing to XML and parsing back both follow the children's array
 * order. appendText writes one newline where readChildren consumes one extra character, which
 * keeps text offsets aligned between the two. browse iterates a copy of the child array, so a
 * browser may alter the tree during a walk.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;
import com.calnolio.lisa.util.print.PDFPrintProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.AttributeSet;

import ln.base_util.ArrayUtil;
import ln.xml.LNElement;

public abstract class MediaBlock extends MediaPart {
	
	public static final String ATTRIBUTE_COLLAPSED = "collapsed";
	
	public static final String ATTRIBUTE_PAGE_BREAK_BEFORE = "pageBreakBefore";
	
	public static final String ATTRIBUTE_PAGE_BREAK_AFTER = "pageBreakAfter";
	
	public static final String ATTRIBUTE_SMALL_PDF_FONTS = "smallPDFFonts";
	
	/**
	 * null stands for no children: getChildCount maps it to 0, insertChild creates the array on
	 * first use, and removeChild sets it back to null when the last child goes.
	 */
	private MediaPart[] children = null;
	

	MediaBlock(LNElement xmlRoot, MediaDocument.PersistentSource source) {
		super();
		readChildren(xmlRoot, source);
	}
	
	MediaBlock() {
		super();
	}
	
	/** @return current number of child parts. */
	public int getChildCount() {
		return children == null ? 0 : children.length;
	}
	
	public boolean getPageBreakBefore() {
		return false;
	}
	
	// element page size:
	//
	private PDFPrintProperties elementPageSize = PDFPrintProperties.DEFAULT;
	
	public final PDFPrintProperties getElementPageSize() {
		return elementPageSize;
	}

	public final void setElementPageSize(PDFPrintProperties elementPageSize) {
		this.elementPageSize = elementPageSize;
	}
	
	public void clearChildren() {
		children = null;
	}
	
	/**
	 * Collects content leaves depth-first from the whole subtree, not only from direct children.
	 */
	public MediaContent[] getContentChildren() {
		List /*MediaContent*/ results = new ArrayList();
		collectContents(results);
		return (MediaContent[]) results.toArray(new MediaContent[results.size()]);
	}
	
	/**
	 * Unlike getContentChildren, only direct children are examined, so blocks nested deeper are
	 * not returned.
	 */
	public MediaBlock[] getBlockChildren() {
		List /*MediaBlock*/ results = new ArrayList();
		for (int i = 0; i < getChildCount(); i++) {
			MediaPart child = getChild(i);
			if (child instanceof MediaBlock) {
				results.add((MediaBlock) child);
			}
		}
		return (MediaBlock[]) results.toArray(new MediaBlock[results.size()]);
	}

	@Override
	public void fill(FillContext context) {
		// Start tag, children, then end tag must be emitted in this order so the children's tags
		// nest inside this block's tag in the buffer.
		AttributeSet att = createAttributes(context.getMediaDocumentSource());
		context.getBuffer().addStartTag(att);
		fillChildren(context);
		context.getBuffer().addEndTag();
	}

	public final void fillChildren(FillContext context) {
		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).fill(context);
		}
	}

	@Override
	public final void fillWithMediaDocumentObjects(List<MediaDocumentObject> mdos) {
		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).fillWithMediaDocumentObjects(mdos);
		}
	}
	
	/**
	 * Uses the same traversal as fillWithMediaDocumentObjects, gathered into a fresh list.
	 */
	public Iterator<MediaDocumentObject> objectIterator() {
		List<MediaDocumentObject> mediaDocumentObjList = new ArrayList<MediaDocumentObject>();
		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).fillWithMediaDocumentObjects(mediaDocumentObjList);
		}
		return mediaDocumentObjList.iterator();
	}
	
	public void browse(MediaPartBrowser browser) {
		// The path starts empty, so the root itself is the first part the browser checks.
		MediaPartPath path = new MediaPartPath(this);
		browse(path, browser);		
	}

	/**
	 * Converts this MediaBlock into the given converted {@link ConvertedMediaBlock}, as required for further processing.
	 * @param factory the factory for creating instances the appropriate {@link ConvertedMediaBlock}.
	 * @return the new converted {@link ConvertedMediaBlock} that is created
	 */
	public abstract <T extends ConvertedMediaBlock> T createConvertedMediaBlock(MediaBlockFactory<T> factory);


	/** Specialization, to return true for all contained elements equal. */
	@Override
	public boolean equals(Object o) {
		// Only the children are compared, element by element; subclass and attributes are not, so
		// any two childless blocks compare equal because both arrays are null.
		if (this == o) return true;
		if (!(o instanceof MediaBlock)) return false;
		MediaBlock mediaBlock = (MediaBlock) o;
		return Arrays.equals(children, mediaBlock.children);
	}

	@Override
	public int hashCode() {
		// A constant hash keeps blocks that are equal under equals hashing alike, whatever their
		// children.
		return 0;
	}

	/**
	 * Replaces in the contents the representation of the old mediacontent with the representation of the new.
	 *
	 * @param old the old content
	 * @param replaceby the new content
	 */
	public boolean replaceContent(MediaContent old, MediaContent replaceby) {
		// Searches depth-first and replaces only the first child equal to old; children that are
		// not content are cast to MediaBlock and searched recursively.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof MediaContent) {
				if (getChild(i).equals(old)) {
				    // Inserting first shifts old to i + 1, which is then removed, so the
				    // replacement takes exactly old's position.
				    insertChild(replaceby, i);
					removeChild(i + 1);
					return true;
				}
			} else {
				if (((MediaBlock) getChild(i)).replaceContent(old, replaceby)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public int getLastUsedObjectID() {
		// Starts at 1, so the result is at least 1 even when the subtree holds no ObjectContent.
		int id = 1;
		for (MediaContent content : getContentChildren()) {
			if (content instanceof ObjectContent) {
				id = Math.max(((ObjectContent) content).getMediaDocumentObject().getObjectID(), id);
			}
		}
		return id;
	}

	final void addChild(MediaPart child) {
		insertChild(child, getChildCount());
	}
		
	final void insertChild(MediaPart child, int index) {
		if (children == null) {
			children = new MediaPart[] { child };
		} else {
			children = ArrayUtil.insertToArray(children, index, child);
		}
	}

	public final void removeChild(int childIndex) {
		children = ArrayUtil.removeFromArray(children, childIndex);
		if (children.length == 0) {
			children = null;
		}
	}

	public final MediaPart getChild(int i) {
		return children[i];
	}

	@Override
	void appendText(StringBuilder sb, boolean objectPlaceholder) {
		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).appendText(sb, objectPlaceholder);
			// A newline follows the last child only when that child is content; this pairs with
			// the extra character readChildren consumes after a trailing content child.
			if ((getChild(i) instanceof MediaContent) && (i == getChildCount() - 1)) {
				sb.append("\n");
			}
		} 
	}

	/**
	 * Walks content in text order, removing each DotContent and letting the tracker mark the
	 * current position if no mark is set yet; any other content advances the position by its text
	 * length.
	 */
	final void cleanContent(OffsetTracker offsetTracker) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof MediaContent) {
				MediaContent content = (MediaContent) getChild(i);
				if (content instanceof DotContent) {
					// offset = current text position = where to set the marker
					offsetTracker.markIfUnset();
					removeChild(i);
					// Steps back so the child that moved into index i is visited next.
					i--;
				} else {
					offsetTracker.advance(content.getTextLength());
				}
			} else {
				((MediaBlock) getChild(i)).cleanContent(offsetTracker);
			}
		}
		if (this instanceof ParagraphBlock) {
			// A paragraph counts one extra position after all of its children.
			offsetTracker.advance(1);
		}
	}

	@Override
	final LNElement toXMLElement() {
		// The element is named by getName, fillElement adds the subclass's data, and children
		// follow in array order, the same order readChildren rebuilds them in.
		LNElement elem = new LNElement(getName());
		fillElement(elem);
		for (int i = 0; i < getChildCount(); i++) {
			elem.addChild(getChild(i).toXMLElement());
		}
		return elem;
	}

	final void sanitize(MediaDocumentSource source, MediaDocument.InfoMessage message) {
		// Structure is repaired before the hook and the child loop, so the loop already sees the
		// children spliced out of misplaced chapters, rows and cells.
		normalizeStructure(message);
		adjustForSource(source, message);
		
		if (this instanceof ParagraphBlock) return; // ignore paragraph children, e.g. link children!!!
		
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof ParagraphBlock) {
				ParagraphBlock pb = (ParagraphBlock) getChild(i);
				// Only the first child of a chapter may keep a chapter headline; any other
				// headline paragraph is restyled to "p_headline_paragraph".
				boolean indexFirst = this instanceof ChapterBlock && i == 0;
				if (!indexFirst && pb.isChapterHeadline()) {
					message.add("chapter headline detected under " + getClass() + ", index was: " + i);
					pb.setParagraphStyleID("p_headline_paragraph");
				}
			}
			
			if (getChild(i) instanceof MediaBlock) {
				((MediaBlock) getChild(i)).sanitize(source, message);
			} else {
				// Below a block that is not a paragraph only blocks are kept; any other child is
				// reported and removed, and i steps back to visit the shifted next child.
				message.add("no MediaBlock under " + getClass() + ", but: " + getChild(i).getClass());
				removeChild(i);
				i--;
			}
		}
	}
	
	void adjustForSource(MediaDocumentSource source, MediaDocument.InfoMessage message) {
		// do nothing here, subclasses may overwrite this method
	}
	
	final void sortChildren(int startIndex, int endIndex, Comparator comparator) {
		// endIndex is inclusive here while Arrays.sort takes an exclusive upper bound, hence the +
		// 1; sortChildren(0, 2, c) sorts three children.
		Arrays.sort(children, startIndex, endIndex + 1, comparator);
	}
	
	abstract void fillElement(LNElement elem);


	private void normalizeStructure(MediaDocument.InfoMessage message) {
		// An empty block that is neither a paragraph nor the document gets one empty paragraph, so
		// it is not left childless.
		if (!(this instanceof ParagraphBlock) && !(this instanceof MediaDocument) && getChildCount() == 0) {
			message.add(getClass() + " has no content!");
			addChild(new ParagraphBlock());
		}
		for (int i = 0; i < getChildCount(); i++) {
			// A chapter outside a chapter or the document, a cell outside a row, and a row outside
			// a table are each replaced in place by their own children.
			if (getChild(i) instanceof ChapterBlock) {
				// nested chapter detected...
				if (!(this instanceof ChapterBlock) && !(this instanceof MediaDocument)) {
					// cannot occur, but if, resolve nested chapter
					message.add("chapter under " + getClass() + " detected!");
					ChapterBlock cb = (ChapterBlock) getChild(i);
					removeChild(i);
					for (int c = 0; c < cb.getChildCount(); c++) {
						insertChild(cb.getChild(c), i);
						// Each grandchild goes after the previous one, keeping their order;
						// afterwards i-- plus the loop's i++ resumes at the first original sibling
						// after them. For a row at index 2 with two cells: the cells land at 2 and
						// 3, i ends at 4, drops to 3, then the loop moves to 4.
						i++;
					}
					i--;
				}
			} else if (getChild(i) instanceof TableDataBlock) {
				// TD detected...
				if (!(this instanceof TableRowBlock)) {
					// TD not under TR, resolve
					message.add("TD unter " + getClass() + " detected!");
					TableDataBlock td = (TableDataBlock) getChild(i);
					removeChild(i);
					for (int c = 0; c < td.getChildCount(); c++) {
						insertChild(td.getChild(c), i);
						i++;
					}
					i--;
				}
			} else if (getChild(i) instanceof TableRowBlock) {
				// TR detected...
				if (!(this instanceof TableBlock)) {
					// TR not under TABLE, resolve
					message.add("TR unter " + getClass() + " detected!");
					TableRowBlock tr = (TableRowBlock) getChild(i);
					removeChild(i);
					for (int c = 0; c < tr.getChildCount(); c++) {
						insertChild(tr.getChild(c), i);
						i++;
					}
					i--;
				}
			}
		}
	}

	private void readChildren(LNElement xmlRoot, MediaDocument.PersistentSource medDoc) {
		// Each XML child is parsed by the factory with the shared source, so text and objects are
		// consumed from it in document order.
		List xmlElements = xmlRoot.getChildren();
		for (int i = 0; i < xmlElements.size(); i++) {
			LNElement xmlChild = (LNElement) xmlElements.get(i);
			MediaPart parsedChild = MediaDocumentPartFactory.create(xmlChild, medDoc);
			addChild(parsedChild);
			if (i == xmlElements.size() - 1 && parsedChild instanceof MediaContent) {
				// The extra character skipped here is the newline appendText writes after a
				// trailing content child.
				medDoc.nextText(1); // joker for starting <p> ;)
			}
		}
	}

	private void collectContents(List<MediaContent> results) {
		for (int i = 0; i < getChildCount(); i++) {
			MediaPart child = getChild(i);
			if (child instanceof MediaContent) {
				results.add((MediaContent) child);
			} else {
				((MediaBlock) child).collectContents(results);
			}
		}
	}
		
	public boolean browse(MediaPartPath path, MediaPartBrowser browser) {
		// First, visit me...
		byte check = browser.check(path);
		// STOP_BROWSING_HERE skips this block's children but still returns true so siblings get
		// visited; only CANCEL_BROWSING returns false, and every caller up the recursion passes
		// that on.
		if ((check == MediaPartBrowser.STOP_BROWSING_HERE) || (check == MediaPartBrowser.CANCEL_BROWSING) || (children == null)) return (check != MediaPartBrowser.CANCEL_BROWSING);
		// else, visit children...
		// create copy to be safe against concurrent changes to child parts
		MediaPart[] temp = Arrays.copyOf(children, children.length);
		for (int i = 0; i < temp.length; i++) {
			MediaPart child = temp[i];
			// Each child is pushed with its index before it is checked and popped afterwards, so
			// the path ends at the part being checked.
			path.push(child, i);
			if (child instanceof MediaBlock) {
				if (!((MediaBlock) child).browse(path, browser)) {
					return false;
				}
			} else {
				// Content children are leaves, so only a cancel matters for them.
				if (browser.check(path) == MediaPartBrowser.CANCEL_BROWSING)
					return false;
			}
			path.pop();
		}
		return true;
	}

}
