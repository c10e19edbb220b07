package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.view.EditorViewFactory;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

import ln.xml.LNElement;

/**
 * Creates the parts of a media document from their persistent form (the XML element names the part, the persistent
 * source supplies its text and objects) or from the elements of the editor's document.
 */
public final class MediaDocumentPartFactory {

	private MediaDocumentPartFactory() {
	}

	/**
	 * Creates the part for the element, children included.
	 *
	 * @param element the XML element written by {@link MediaPart#toXMLElement()}
	 * @param source  the text and objects the element refers to
	 * @return the part
	 * @throws IllegalArgumentException for an element name that names no part
	 */
	public static MediaPart create(LNElement element, MediaDocument.PersistentSource source) {
		// The names are those the parts write as element names, such as "document" from
		// MediaDocument.getName.
		switch (element.getName()) {
			case "document":
				return new MediaDocument(element, source);
			case "chapter":
				return new ChapterBlock(element, source);
			case "paragraph":
				return new ParagraphBlock(element, source);
			case "list":
				return new ListBlock(element, source);
			case "listBullet":
				return new ListBulletBlock(element, source);
			case "info":
				return new InfoBlock(element, source);
			case "table":
				return new TableBlock(element, source);
			case "tableRow":
				return new TableRowBlock(element, source);
			case "tableData":
				return new TableDataBlock(element, source);
			case "textContent":
				return new TextContent(element, source);
			case "translatableTextContent":
				return new TranslatableTextContent(element, source);
			case "hyperLinkContent":
				return new HyperlinkContent(element, source);
			case "hyperLinkTargetContent":
				return new HyperlinkTargetContent(element, source);
			case "objectContent":
				return new ObjectContent(element, source);
			case "dotContent":
				// A dot carries no data of its own; only the source is passed on.
				return new DotContent(source);
			default:
				// Unknown names fail here rather than being skipped.
				throw new IllegalArgumentException("unknown media part: " + element.getName());
		}
	}

	/**
	 * Creates the part for an element of the editor's document, from the text between start and end.
	 *
	 * @param deep whether a block gets its children
	 * @param mode how objects are taken, see {@link ObjectContent#getObject}
	 * @return the part; <code>null</code> for content without text or an object left out by the mode
	 */
	public static MediaPart create(Element element, boolean deep, int start, int end, byte mode) {
		return create(element, deep, start, end, mode, true);
	}

	/**
	 * @param fatObjectOK whether objects with additional data are taken; if not, they are left out
	 */
	public static MediaPart create(Element element, boolean deep, int start, int end, byte mode, boolean fatObjectOK) {
		if (element instanceof HTMLEditorDocument.HTMLCharacterElement) {
			return createContent((HTMLEditorDocument.HTMLCharacterElement) element, start, end,
					fatObjectOK ? mode : MediaDocumentObject.TYPE_STRIPPED_AND_LEAN);
		}
		// Every element that is not a character element has to be a block element; anything else
		// fails the cast.
		HTMLEditorDocument.HTMLBlockElement blockElement = (HTMLEditorDocument.HTMLBlockElement) element;
		AttributeSet attributes = blockElement.getAttributes();
		HTML.Tag tag = blockElement.getTag();
		MediaBlock block;
		if (tag == EditorViewFactory.TAG_CHAPTER) {
			block = new ChapterBlock(blockElement.isCollapsed());
		} else if (tag == EditorViewFactory.TAG_INFO) {
			block = new InfoBlock(attributes);
		} else if (tag == HTML.Tag.UL || tag == HTML.Tag.OL) {
			block = new ListBlock(tag == HTML.Tag.OL);
		} else if (tag == HTML.Tag.LI) {
			block = new ListBulletBlock();
		} else if (tag == HTML.Tag.TABLE) {
			block = new TableBlock(attributes);
		} else if (tag == HTML.Tag.TR) {
			block = new TableRowBlock(attributes);
		} else if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
			block = new TableDataBlock(attributes, tag == HTML.Tag.TH);
		} else if (tag == HTML.Tag.P) {
			ParagraphBlock paragraph = new ParagraphBlock(ParagraphStyle.getStyleID(attributes),
					blockElement.isPageBreakBefore(), blockElement.isPageBreakAfter());
			// The meta information stays null when the attribute is absent.
			paragraph.setMetaInformation((String) attributes.getAttribute(ParagraphBlock.ATTRIBUTE_META_INFORMATION));
			block = paragraph;
		} else {
			throw new IllegalArgumentException("unknown block: " + tag);
		}
		if (deep) {
			for (int i = 0; i < blockElement.getElementCount(); i++) {
				Element child = blockElement.getElement(i);
				// Only children that overlap the range are taken: for 10 to 20, a child from 5 to
				// 10 is left out and one from 19 to 25 is taken.
				if (child.getEndOffset() > start && child.getStartOffset() < end) {
					MediaPart part = create(child, true, start, end, mode, fatObjectOK);
					// Null stands for content without text or an object left out by the mode, and
					// is not added.
					if (part != null) {
						block.addChild(part);
					}
				}
			}
		}
		return block;
	}

	private static MediaContent createContent(HTMLEditorDocument.HTMLCharacterElement element, int start, int end,
											  byte mode) {
		HTML.Tag tag = element.getTag();
		if (tag == EditorViewFactory.TAG_HYPERLINK) {
			return new HyperlinkContent(element.getAttributes());
		} else if (tag == EditorViewFactory.TAG_HYPERLINK_TARGET) {
			return new HyperlinkTargetContent(element.getAttributes());
		} else if (tag == EditorViewFactory.TAG_DOT) {
			return new DotContent();
		} else if (tag == HTML.Tag.IMG) {
			MediaDocumentObject object = ObjectContent.getObject(element, mode);
			// An object left out by the mode gives no content at all.
			return object == null ? null : new ObjectContent(object);
		}
		// a paragraph's line feed ends its last text
		int from = Math.max(start, element.getStartOffset());
		int to = Math.min(end, element.getEndOffset());
		// The text is clipped to the range: "Hello\n" at 0 to 6 with the range 2 to 6 gives "llo".
		String text = ((HTMLEditorDocument) element.getDocument()).getText1(from, to - from).replace("\n", "");
		// Null rather than empty text, so blocks never get empty text content.
		return text.isEmpty() ? null : new TextContent(text, CharacterStyle.getStyleID(element.getAttributes()));
	}
}
