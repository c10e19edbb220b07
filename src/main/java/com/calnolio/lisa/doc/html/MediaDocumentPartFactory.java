package com.calnolio.lisa.doc.html;

import ln.xml.LNElement;

/**
 * Creates the parts of a media document from their persistent form: the XML element names the part, the persistent
 * source supplies its text and objects.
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
				return new DotContent(source);
			default:
				throw new IllegalArgumentException("unknown media part: " + element.getName());
		}
	}
}
