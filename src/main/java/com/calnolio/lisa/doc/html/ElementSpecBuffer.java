/*
 * Collects Swing ElementSpec entries (start tags, end tags, text content and join markers) in
 * order, to be handed to an HTML editor document as one batch insert. It counts the characters of
 * added content, and toArray records the insert offset. getBlocksToRemove uses both to shift the
 * offsets of queued blocks that lie at or after the insert point, so toArray has to run first;
 * until then the offset is 0. insertPathAtBeginOfBuffer prepends end tags and join markers so the
 * buffered content attaches at the target block's nesting.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.editor.EditorConstants;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DefaultStyledDocument.ElementSpec;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Buffer for elements that will be inserted in an {@link HTMLEditorDocument}.
 */
public class ElementSpecBuffer implements EditorConstants {

	/**
	 * New start tags and content use OriginateDirection, so each creates its own element instead
	 * of joining a neighbour.
	 */
	private static final short ORIGINATE_DIRECTION = DefaultStyledDocument.ElementSpec.OriginateDirection;

	/**
	 * These shared specs are reused for every end tag and join; they carry no data of their own.
	 */
	private static final ElementSpec END_TAG_SPEC = new ElementSpec(null, ElementSpec.EndTagType);
	private static final ElementSpec JOIN_NEXT_SPEC = createJoinNextSpec();
	private static final ElementSpec JOIN_FRACTURE_SPEC = createJoinFractureSpec();

	private List<ElementSpec> elements = new ArrayList<ElementSpec>();
	/**
	 * Total characters of added content, by which removal offsets after the insert point are
	 * shifted.
	 */
	private int contentLength = 0;
	/**
	 * Set by toArray; stays 0 until then.
	 */
	private int insertOffset;
	private List<RemovedBlock> blocksToRemove = new ArrayList<RemovedBlock>();

	/**
	 * Constructor.
	 */
	public ElementSpecBuffer() {}

	public void addStartTag(AttributeSet attributes) {
		elements.add(createStartTagSpec(attributes, ORIGINATE_DIRECTION));
	}

	public void addEndTag() {
		elements.add(END_TAG_SPEC);
	}

	public void addContent(String text, AttributeSet attributes) {
		elements.add(createContentSpec(text, attributes, ORIGINATE_DIRECTION));
		contentLength += text.length();
	}

	/**
	 * The newline is a content element tagged HTML.Tag.CONTENT and counts toward contentLength.
	 */
	public void addLF() {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
		addContent("\n", attributes);
	}

	/**
	 * Ends the current paragraph with a newline and an end tag, then adds a start tag with
	 * JoinFractureDirection and null attributes, so the next paragraph is built from the element
	 * being split.
	 */
	public void addBreak() {
		addLF();
		elements.add(END_TAG_SPEC);
		elements.add(JOIN_FRACTURE_SPEC);
	}

	public int getContentLength() {
		return contentLength;
	}

	/**
	 * Both stacks hold a block and then its ancestors up to the root; dropping equal roots strips
	 * the shared path, and what remains counts the levels to close on the source side and to
	 * rejoin on the target side. Example: source body>div>p and target body>ul>li leave [p, div]
	 * and [li, ul], so the buffer gains END, END, JOIN_NEXT, JOIN_NEXT in front.
	 */
	public void insertPathAtBeginOfBuffer(HTMLBlockElement srcBlock, HTMLBlockElement targetBlock) {
		Deque<HTMLBlockElement> stack1 = new ArrayDeque<HTMLBlockElement>();
		Deque<HTMLBlockElement> stack2 = new ArrayDeque<HTMLBlockElement>();
		addAncestors(stack1, srcBlock);
		addAncestors(stack2, targetBlock);
		// The comparison starts at the roots because addAncestors appends from the leaf upward,
		// leaving the root at getLast.
		while (!stack1.isEmpty() && !stack2.isEmpty() && stack1.getLast().equals(stack2.getLast())) {
			stack1.removeLast();
			stack2.removeLast();
		}
		for (int i = 0; i < stack2.size(); i++) {
			elements.add(0, JOIN_NEXT_SPEC);
		}
		for (int i = 0; i < stack1.size(); i++) {
			elements.add(0, END_TAG_SPEC);
		}
	}

	/**
	 * Converts the buffer into an array of {@link ElementSpec}s.
	 * 
	 * @param insertOffset
	 * @return The buffered elements as array of {@link ElementSpec}s
	 */
	public ElementSpec[] toArray(int insertOffset) {
		// Stores the document offset where the specs will go in, which getBlocksToRemove compares
		// against.
		this.insertOffset = insertOffset;
		return elements.toArray(new ElementSpec[elements.size()]);
	}

	public void addElementToRemove(HTMLBlockElement srcBlock) {
		if (srcBlock.check(BODY, P_LAST_EMPTY)) return;
		blocksToRemove.add(new RemovedBlock(srcBlock));
	}

	public HTMLBlockElement[] getBlocksToRemove(HTMLEditorDocument targetDocument) {
		HTMLBlockElement[] result = new HTMLBlockElement[blocksToRemove.size()];
		for (int i = 0; i < blocksToRemove.size(); i++) {
			RemovedBlock blockToRemove = blocksToRemove.get(i);
			int start = blockToRemove.startOffset;
			int end = blockToRemove.endOffset;
			// Blocks starting at or after the insert point move right by the inserted text length.
			// Example: with insertOffset 30 and contentLength 12, a block at 40..55 is looked up
			// at 52..67, while one at 10..20 stays put.
			if (start >= insertOffset) {
				start += contentLength;
				end += contentLength;
			}
			result[i] = targetDocument.getHTMLBlockElement(start, end, blockToRemove.level);
		}
		return result;
	}

	/**
	 * Recursive helper method to add the ancestors of an {@link HTMLBlockElement} to a stack, starting with leaf and ending with root.
	 */
	private static void addAncestors(Deque<HTMLBlockElement> stack, HTMLBlockElement leaf) {
		stack.add(leaf);
		if (leaf.getParentBlockElement() != null) { addAncestors(stack, leaf.getParentBlockElement()); }
	}

	private static ElementSpec createStartTagSpec(AttributeSet attributes, short originate) {
		ElementSpec result = new ElementSpec(attributes, ElementSpec.StartTagType);
		result.setDirection(originate);
		return result;
	}

	private static ElementSpec createContentSpec(String text, AttributeSet attributes, short originate) {
		ElementSpec result = new ElementSpec(attributes, ElementSpec.ContentType, text.toCharArray(), 0, text.length());
		result.setDirection(originate);
		return result;
	}

	private static ElementSpec createJoinNextSpec() {
		ElementSpec result = new ElementSpec(null, ElementSpec.StartTagType);
		result.setDirection(DefaultStyledDocument.ElementSpec.JoinNextDirection);
		return result;
	}

	private static ElementSpec createJoinFractureSpec() {
		ElementSpec result = new ElementSpec(null, ElementSpec.StartTagType);
		result.setDirection(DefaultStyledDocument.ElementSpec.JoinFractureDirection);
		return result;
	}

	private static class RemovedBlock {

		private int startOffset;
		private int endOffset;
		private int level;

		/**
		 * Copies offsets and level when queued; getBlocksToRemove finds the element again from
		 * these numbers in the target document.
		 */
		private RemovedBlock(HTMLBlockElement srcBlock) {
			startOffset = srcBlock.getStartOffset();
			endOffset = srcBlock.getEndOffset();
			level = srcBlock.getLevel();
		}
	}
}
