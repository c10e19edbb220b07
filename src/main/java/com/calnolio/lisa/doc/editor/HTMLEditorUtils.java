package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig.HTMLEditorElement;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;
import com.calnolio.lisa.doc.embedded.MediaDocumentImageReference;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.DefaultFillContext;
import com.calnolio.lisa.doc.html.ElementSpecBuffer;
import com.calnolio.lisa.doc.html.FillContext;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.doc.view.EditorViewFactory;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;

/**
 * Class providing static utility methods for some tasks on HTMLEditor objects.
 */
public class HTMLEditorUtils implements EditorConstants {

	/**
	 * Returns the element to replace when this element, with its ancestors as checked, forms a
	 * structure that would be left empty, for example a single paragraph in a single cell of a
	 * single-row table. The outermost table, list, chapter or info container is returned. If
	 * nothing matches, the method returns null.
	 */
	public static HTMLBlockElement needsToBeReplaced(HTMLBlockElement elementToCheckIfCorrect) {
		// tables
		if (elementToCheckIfCorrect.check(TABLE_SINGLE)) {
			return elementToCheckIfCorrect;
		}
		if (elementToCheckIfCorrect.check(TABLE_SINGLE, TR_SINGLE)) {
			return elementToCheckIfCorrect.getAncestorOrThis(TABLE);
		}
		if (elementToCheckIfCorrect.check(TABLE_SINGLE, TR_SINGLE, TD_TH_SINGLE)) {
			return elementToCheckIfCorrect.getAncestorOrThis(TABLE);
		}
		if (elementToCheckIfCorrect.check(TABLE_SINGLE, TR_SINGLE, TD_TH_SINGLE, P_SINGLE)) {
			return elementToCheckIfCorrect.getAncestorOrThis(TABLE);
		}

		// bulleted lists
		if (elementToCheckIfCorrect.check(UL_OL_SINGLE)) {
			return elementToCheckIfCorrect;
		}
		if (elementToCheckIfCorrect.check(UL_OL_SINGLE, LI_SINGLE)) {
			return elementToCheckIfCorrect.getAncestorOrThis(UL_OL);
		}
		if (elementToCheckIfCorrect.check(UL_OL_SINGLE, LI_SINGLE, P_SINGLE)) {
			return elementToCheckIfCorrect.getAncestorOrThis(UL_OL);
		}

		// Chapter Title
		if (elementToCheckIfCorrect.check(CHAPTER_SINGLE)) {
			return elementToCheckIfCorrect;
		}
		if (elementToCheckIfCorrect.check(CHAPTER_SINGLE, P_SINGLE)) {
			return elementToCheckIfCorrect.getAncestorOrThis(CHAPTER);
		}

		// Chapter Info
		if (elementToCheckIfCorrect.check(INFO_SINGLE)) {
			return elementToCheckIfCorrect;
		}
		if (elementToCheckIfCorrect.check(INFO_SINGLE, P_SINGLE)) {
			return elementToCheckIfCorrect.getAncestorOrThis(INFO);
		}

		return null;
	}

	/**
	 * Gets the highest elements which are within the given boundaries of the
	 * paragraph but not beyond (e.g. if a paragraph is completely selected, then
	 * the parent element is returned instead) have to be replaced with an empty row
	 * or container (this is necessary for tables and lists to be displayed
	 * properly).
	 * 
	 * @param blocks      the blocks to check
	 * @param startOffset the lower boundary
	 * @param endOffset   the upper boundary
	 * @return the paragraph and/or some ul/ol/table/tr elements which have to be
	 *         replaced
	 */
	public static HTMLBlockElement[] getHighestBlocks(HTMLBlockElement[] blocks, int startOffset, int endOffset) {
		// A set removes duplicates, because several blocks can climb to the same ancestor.
		Set<HTMLBlockElement> replBlocks = new HashSet<HTMLBlockElement>();
		for (int i = 0; i < blocks.length; i++) {
			HTMLBlockElement currentBlock = blocks[i];
			// if the whole paragraph is marked for replacement ...
			if (currentBlock.getStartOffset() < startOffset) {
				continue;
			}
			if (currentBlock.getEndOffset() > endOffset) {
				continue;
			}
			// look if even the parent elements have to be replaced
			while (currentBlock.getParentBlockElement().getStartOffset() >= startOffset
					&& currentBlock.getParentBlockElement().getEndOffset() <= endOffset) {
				currentBlock = currentBlock.getParentBlockElement();
			}

			// if the tr element has to be voided, replace it by the td/th elements,
			// else by the element itself
			if (currentBlock.check(TR)) {
				// add the td/th elements
				for (int j = 0; j < currentBlock.getChildCount(); j++) {
					replBlocks.add(currentBlock.getHTMLBlockElement(j));
				}
			}
			// add the table, list or paragraph element
			else {
				replBlocks.add(currentBlock);
			}
		}

		HTMLBlockElement[] resultArray = replBlocks
		        .toArray(new HTMLBlockElement[replBlocks.size()]);
		
		// The order of a HashSet is undefined, so the result is sorted by document position.
		Arrays.sort(resultArray, Comparator.comparingInt(AbstractDocument.BranchElement::getStartOffset));
		return resultArray;
	}

	/**
	 * Replaces the current selection in the text with the given array of
	 * MediaContent objects.
	 * 
	 * @param editor         the HTML Editor
	 * @param contents       the contents of the paragraph
	 * @param blocks         the boxes of the paragraph
	 * @param trailingText   the trailing text
	 */
	public static void paste(HTMLEditor editor, MediaContent[] contents, MediaBlock[] blocks,
			MediaContent[] trailingText) {
		HTMLEditorSelection selection = editor.getSelection();
		if (selection.isSelectionConterminousToTextReference()) {
			return;
		}
		// The selection is removed first, so all later offsets refer to the document after
		// deletion. A selection that exactly covers a text reference is left untouched and nothing
		// is pasted.
		editor.replaceSelection("");

		HTMLBlockElement startPe = selection.getFocusedParagraphElement();
		int startOffset = selection.getDot();
		AttributeSet attSet = editor.getHTMLEditorKit().getInputAttributes().copyAttributes();

		// first, insert the contents
		if (contents != null && contents.length > 0) {
			// strip character styles, if not allowed
			if (!startPe.getParagraphStyle().isCharacterStylesAllowed()
					|| !selection.getFirstSelectedParagraphElement().getParagraphStyle().isCharacterStylesAllowed()) {
				contents = stripContents(contents);
			}

			// try to prevent texts with references from getting into the paragraph with it
			// but ONLY if the ref_end is located at the beginning of a text
			// yes, this is ugly but it works
			if (contents[0].isTextReferenceContent()) {
				// A text-reference start must not merge into the paragraph at the dot, so the
				// paragraph is split first and insertion moves to the new next paragraph, one
				// offset on for the break.
				if (startPe.isDotInside(startOffset) || startPe.isDotAtEnd(startOffset)) {
					editor.getHTMLEditorDocument().insertBreak(startOffset);
					startPe = startPe.getNextBlock();
					startOffset = startOffset + 1;
				}
			}

			// fill a buffer
			ElementSpecBuffer buffer = buildBuffer(editor.getHTMLEditorDocument(), contents);
			// flush the buffer to insert the content
			editor.getHTMLEditorDocument().insertContent(startOffset, buffer);
			// update offset position
			startOffset += buffer.getContentLength();
		}

		// if no more contents have to be pasted, but the text reference is broken by
		// the dot's position, insert a break
		if (((blocks == null) && (trailingText == null)) && (contents != null && contents.length > 0)) {
			if (contents[0].isTextReferenceContent()) {
				editor.getHTMLEditorDocument().insertBreak(startOffset);
				startOffset++;
			}
		}

		// Set the caret to the end of the inserted text and return
		if ((blocks == null) && (trailingText == null)) {
			editor.getCaret().setDot(startOffset);
			editor.getHTMLEditorKit().getInputAttributes()
					.removeAttributes(editor.getHTMLEditorKit().getInputAttributes());
			editor.getHTMLEditorKit().getInputAttributes().addAttributes(attSet);
			return;
		}

		// if the dot is within the text, split the current paragraph
		if (startPe.isDotInside(startOffset)) {
			editor.getHTMLEditorDocument().insertBreak(startOffset);
			startPe = startPe.getNextBlock();
			startOffset = startOffset + 1;
		}
		// if the dot is at the end of a non-empty paragraph, move behind it
		else if (!startPe.isEmpty() && startPe.isDotAtEnd(startOffset)) {
			// if a trailing text has to be added, need a new empty paragraph to do that.
			// yes,
			// this is also ugly.
			if ((trailingText != null) && !startPe.checkNextBlock(P)) {
				editor.getHTMLEditorDocument().insertBreak(startOffset);
				HTMLBlockElement cellParagraph = startPe.getNextBlock();
				// if there is no next paragraph, take the last one of the parent cell
				if (cellParagraph == null) {
					cellParagraph = startPe.getParentBlockElement().getLastHTMLBlockElement();
				}
				startPe = cellParagraph;
			}
			// Skips the paragraph end so the following insertions start in the next paragraph.
			startOffset++;
		}

		// and now write the paragraphs
		if (blocks != null) {
			ElementSpecBuffer buffer;
			// special: if the first mediablock is a listblock and the dot is at the
			// beginning of a list item, its entries and the remaining blocks (as new
			// list entries) are inserted before the current list item
			if ((blocks.length > 0) && (blocks[0] instanceof ListBlock)
					&& startPe.check(LI, P_FIRST)
					&& startPe.isDotAtBegin(startOffset)) {
				ArrayList<MediaBlock> tmpList = new ArrayList<MediaBlock>();
				MediaBlock[] list = blocks[0].getBlockChildren();
				for (int si = 0; si < list.length; si++) {
					tmpList.add(list[si]);
				}
				for (int se = 1; se < blocks.length; se++) {
					ListBulletBlock elem = new ListBulletBlock();
					if (!(blocks[se] instanceof ParagraphBlock)) {
						elem.addBlock(new ParagraphBlock());
					}
					elem.addBlock(blocks[se]);
					tmpList.add(elem);
				}
				MediaBlock[] newBlocks = tmpList.toArray(new MediaBlock[tmpList.size()]);
				buffer = buildBuffer(editor.getHTMLEditorDocument(), newBlocks);
				editor.getHTMLEditorDocument().flushBufferBefore(startPe.getParentBlockElement(), buffer);
			} else {
				buffer = buildBuffer(editor.getHTMLEditorDocument(),
						flattenChapterBlocks(startPe, blocks));
				// A dot inside the paragraph (after any split above) or moved past its end puts
				// the blocks after it. A dot at the start goes before it, except for the first
				// paragraph of a chapter or list item, which must stay the first child.
				if (startOffset != startPe.getStartOffset()) {
					editor.getHTMLEditorDocument().flushBufferAfter(startPe, buffer);
				} else if (!(startPe.check(CHAPTER, P_FIRST)
						|| startPe.check(LI, P_FIRST))) {
					editor.getHTMLEditorDocument().flushBufferBefore(startPe, buffer);
				} else {
					editor.getHTMLEditorDocument().flushBufferAfter(startPe, buffer);
					// When flushing after a leading chapter or list paragraph with the dot at its
					// start, the offset skips over that paragraph so the caret lands after the
					// inserted blocks.
					startOffset += startPe.getLength();
				}
			}
			startOffset += buffer.getContentLength();
		}

		// at the end, if a trailing text was selected,
		// then it has to be added.
		// If there is a relation between the text paragraph in the
		// copied text and another text in the container outside,
		// then we have to split the current text additionally.
		if (trailingText != null) {
			// strip character styles, if not allowed
			if (!selection.getLastSelectedParagraphElement().getParagraphStyle().isCharacterStylesAllowed()
					|| !startPe.getParagraphStyle().isCharacterStylesAllowed()) {
				trailingText = stripContents(trailingText);
			}

			// fill a buffer
			ElementSpecBuffer buffer = buildBuffer(editor.getHTMLEditorDocument(), trailingText);
			// flush the buffer to insert the content
			editor.getHTMLEditorDocument().insertContent(startOffset, buffer);
			// update offset position
			startOffset += buffer.getContentLength();
			// create a trailing break only, if there is a text reference BESIDE of the dot
			// OR IF there has been a break BEFORE the dot in the paragraph !!
			if (trailingText[trailingText.length - 1].isTextReferenceContent()
					|| startPe.checkNextBlockContainsTextReference()) {
				editor.getHTMLEditorDocument().insertBreak(startOffset);
				startOffset++;
			}
		}
		editor.getCaret().setDot(startOffset);
	}

	/**
	 * Performs the steps of inserting an image at current cursor position.
	 * 
	 * @param editor the HTML Editor
	 * @param image  the image which should be inserted
	 */
	public static void insertImage(HTMLEditor editor, final Image image) {
		// return if the image object should not be inserted
		if (image == null
				|| !editor.getConfig().getAvailableElementsToCreate().contains(HTMLEditorElement.IMAGE)) {
			return;
		}
		addImageObject(editor, new MediaDocumentImage(editor.getHTMLEditorDocument().nextObjectID(),
				LNSwingUtilities.transformImageToPNG(image), image.getWidth(null), image.getHeight(null), false, 1f, 1f));
	}

	/**
	 * Performs the steps of inserting an image at current cursor position.
	 * 
	 * @param editor the HTML Editor
	 * @param parts  the image parts which should be inserted
	 */
	public static void insertImageReference(HTMLEditor editor, long objectID, byte[] backgroundData, int width,
			int height, MediaDocumentImagePart[] parts) {
		// insertion of image references is always allowed

		addImageObject(editor, new MediaDocumentImageReference(editor.getHTMLEditorDocument().nextObjectID(), objectID,
				backgroundData, width, height, parts == null ? Collections.emptyList() : Arrays.asList(parts)));
	}

	/**
	 * Performs the steps of inserting a text template at the current cursor
	 * position.
	 * 
	 * @param editor   the HTML Editor
	 * @param template the text template which should be inserted
	 */
	public static void insertTextTemplate(HTMLEditor editor, TextTemplate template) {
		loadTemplateImages(editor.getDocumentSource(), template);
		if (template.isContent()) {
			int pos = editor.getSelection().getDot();
			paste(editor, template.getMediaContents(), null, null);
			if (template.getDot() != -1) {
				pos += template.getDot();
				editor.select(pos, pos);
			}
		} else {
			int pos = editor.getSelection().getDot();
			// For block templates the blocks land after the current paragraph unless the dot is at
			// its start, so the base position moves one past the paragraph break. The template
			// dot, when not -1, is an offset relative to this base.
			if (!editor.getSelection().isDotAtBeginOfParagraph()) {
				pos++;
			}
			paste(editor, null, template.getMediaBlocks(), null);
			if (template.getDot() != -1) {
				pos += template.getDot();
				editor.select(pos, pos);
			}
		}
	}

	/**
	 * Returns true, if the two ranges intersect.
	 */
	public static boolean interSects(int start1, int end1, int start2, int end2) {
		// The ends may come in either order. Touching ranges such as 1 to 3 and 3 to 5 count as
		// intersecting.
		if (start1 > end1) {
			int dummyStart = start1;
			start1 = end1;
			end1 = dummyStart;
		}

		if (start2 > end2) {
			int dummyStart = start2;
			start2 = end2;
			end2 = dummyStart;
		}

		return ((end1 >= start2) && (end2 >= start1));
	}

	/**
	 * Adds the given <code>AbstractMediaDocumentImage</code> to the document.
	 * 
	 * @param editor the HTML Editor
	 * @param image  the image object to add
	 */
	public static void addImageObject(HTMLEditor editor, AbstractMediaDocumentImage image) {
		// put the image into a fresh paragraph block
		ObjectContent objCon = new ObjectContent(image);
		ParagraphBlock imagePB = new ParagraphBlock("p_image", objCon);

		// fill an elementspecbuffer with the implementing content
		FillContext context = new DefaultFillContext(editor.getHTMLEditorDocument(), false);
		imagePB.fill(context);

		// Insert an empty paragraph after the image if no paragraph follows
		if (!editor.getSelection().getFocusedParagraphElement().checkNextBlock(P))
			new ParagraphBlock(
					editor.getSelection().getFocusedParagraphElement().check(TD_TH, P) ? "p_cell_paragraph"
							: MediaDocumentSource.ID_P_NORMAL)
					.fill(context);

		// The new image paragraph starts just past the focused paragraph's end, so the caret goes
		// one position further into the image paragraph; this depends on the image paragraph's
		// layout.
		int addedOffset = editor.getSelection().getFocusedParagraphElement().getEndOffset() + 2;
		// flush the buffer with the image
		editor.getHTMLEditorDocument().flushBufferAfter(editor.getSelection().getFocusedParagraphElement(),
				context.getBuffer());
		editor.select(addedOffset, addedOffset);
	}

	/**
	 * Replaces the chapter blocks contained in the given blocks by their child
	 * blocks, unless the parent of the given element is no block element, a
	 * chapter or the body.
	 * 
	 * <br>
	 * <br>
	 * Chapter headline paragraphs get the headline paragraph style.
	 */
	private static MediaBlock[] flattenChapterBlocks(HTMLBlockElement startPe, MediaBlock[] blocks) {
		MediaBlock[] retBlocks = blocks;

		// Chapters are flattened only when pasting into a nested container, not directly into a
		// chapter or the body. Chapter content that is not a block is wrapped in a new paragraph
		// that is added to the result.
		if (startPe.getParent() instanceof HTMLBlockElement && blocks.length > 0) {
			HTMLBlockElement parent = (HTMLBlockElement) startPe.getParent();
			if (parent.getTag() != EditorViewFactory.TAG_CHAPTER && !parent.getTag().toString().equals("body")) {
				ArrayList<MediaBlock> lst = new ArrayList<>();
				for (MediaBlock block : blocks) {
					if (block instanceof ChapterBlock) {
						for (int i = 0; i < block.getChildCount(); i++) {
							MediaPart currentChild = block.getChild(i);
							if (currentChild instanceof MediaContent) {
								// media content directly inside a chapter block is wrapped into a
								// paragraph, which is taken over
								ParagraphBlock wrapper = new ParagraphBlock();
								wrapper.addContent((MediaContent) currentChild);
								lst.add(wrapper);
							} else if (currentChild instanceof MediaBlock) {
								// chapter headline paragraphs get the headline paragraph style
								if (currentChild instanceof ParagraphBlock) {
									if (((ParagraphBlock) currentChild).isChapterHeadline())
										((ParagraphBlock) currentChild)
												.setParagraphStyleID("p_headline_paragraph");
								}
								lst.add((MediaBlock) currentChild);
							} else {
								// Chapter children must be content or blocks; any other part type
								// stops the paste.
								throw new IllegalStateException(
										"unknown subclass of MediaPart: " + currentChild.getClass().getName());
							}
						}
					} else {
						lst.add(block);
					}

				}
				retBlocks = lst.toArray(new MediaBlock[0]);
			}
		}
		return retBlocks;
	}

	/**
	 * Fills an <code>ElementSpecBuffer</code> with the contents of the given
	 * <code>MediaPart</code> array and returns the buffer.
	 * 
	 * @param document the document
	 * @param parts    the media part array which should be added to a fresh
	 *                 buffer
	 * @return the buffer filled with the given elements
	 */
	private static ElementSpecBuffer buildBuffer(HTMLEditorDocument document, MediaPart[] parts) {
		// A null input gives a null buffer. Callers only pass non-null arrays here.
		if (parts == null) {
			return null;
		}
		FillContext context = new DefaultFillContext(document, true);
		for (MediaPart part : parts) {
			part.fill(context);
		}
		return context.getBuffer();
	}

	/**
	 * Strips the text contents of the given contents array.
	 * 
	 * @param contents the styled media contents
	 * @return the stripped media contents, based on the given content
	 */
	private static MediaContent[] stripContents(MediaContent[] contents) {
		// A new array is returned, and content that is not text is reused as is.
		MediaContent[] plainContents = new MediaContent[contents.length];
		for (int i = 0; i < contents.length; i++) {
			MediaContent con = contents[i];
			if (con instanceof TextContent) {
				con = ((TextContent) con).strip();
			}
			plainContents[i] = con;
		}
		return plainContents;
	}

	/**
	 * loads the background data of all images included in the template
	 * synchronously
	 * 
	 * @param source   the document source
	 * @param template the text template
	 */
	private static void loadTemplateImages(MediaDocumentSource source, TextTemplate template) {
		// Image data is loaded synchronously before pasting, so filling the buffer sees the
		// background data.
		Iterator<MediaDocumentObject> iter = template.objectIterator();
		while (iter.hasNext()) {
			MediaDocumentObject current = iter.next();
			if (current instanceof MediaDocumentImage) {
				((MediaDocumentImage) current).loadBackgroundDataSynchronously(source);
			}
		}
	}
}
