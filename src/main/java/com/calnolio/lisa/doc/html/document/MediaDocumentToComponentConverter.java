/*
 * Builds a UI component tree from media blocks, and each top-level block becomes one child of a
 * vertical box. convertPart picks the conversion from the part's runtime type: paragraphs become
 * horizontal boxes of text views, lists become list components, plain content becomes a text view,
 * and any other type becomes a "not supported" text view. List conversion calls convertPart for
 * each bullet's children, so paragraphs and lists nested in bullets are converted recursively.
 */
package com.calnolio.lisa.doc.html.document;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.WList;
import com.calnolio.component.container.base.HBox;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.container.book.List;
import com.calnolio.component.container.book.ListItem;
import com.calnolio.component.view.TextView;
import com.calnolio.document.element.component.Component;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.ParagraphBlock;

public final class MediaDocumentToComponentConverter {
	/**
	 * The class holds only static methods; the constructor throws, so even reflective
	 * instantiation fails.
	 */
	private MediaDocumentToComponentConverter() { throw new AssertionError(); }
	
	public static Component convert(Iterable<MediaBlock> blocks) {
		VBox box = VBox.of();
		for (MediaBlock part : blocks) {
			box.children().inject(convertPart(part));
		}
		return box;
	}
	
	private static Component convertPart(MediaPart part) {
		if (part instanceof ParagraphBlock) {
			return convertParagraph((ParagraphBlock) part);
		}
		if (part instanceof ListBlock) {
			return convertList((ListBlock) part);
		}
		if (part instanceof MediaContent) {
			return convertContent((MediaContent) part);
		}
		// Unknown part types produce a visible placeholder instead of an exception, so conversion
		// of the remaining blocks continues.
		return TextView.of("media part " + part.getClass() + " not supported yet!");
	}
	
	private static Component convertList(ListBlock listBlock) {
		WList components = WList.of();
		for (int listBulletIndex = 0; listBulletIndex < listBlock.getChildCount(); listBulletIndex++) {
			// The cast requires every child of a ListBlock to be a ListBulletBlock; any other
			// child throws ClassCastException.
			ListBulletBlock listBulletBlock = (ListBulletBlock) listBlock.getChild(listBulletIndex);
			WList itemBulletParts = WList.of();
			for (int partIndex = 0; partIndex < listBulletBlock.getChildCount(); partIndex++) {
				MediaPart part = listBulletBlock.getChild(partIndex);
				itemBulletParts.inject(convertPart(part));
			}
			// The collected parts are turned into a typed Component array to fill the ListItem's
			// children.
			ListItem item = ListItem.of((Component[]) itemBulletParts.toArray(Component.class));
			components.inject(item);
		}
		return List.of((ObjectIterable) components);
	}

	private static Component convertParagraph(ParagraphBlock paragraphBlock) {
		// Only content children are read, so other kinds of paragraph children do not appear in
		// the output.
		MediaContent[] contentElements = paragraphBlock.getContentChildren();
		WList components = WList.of();
		for (MediaContent content : contentElements) {
			components.inject(convertContent(content));
		}
		return HBox.of((Component[]) components.toArray(Component.class));
	}

	private static Component convertContent(MediaContent content) {
		return TextView.of(content.getText());
	}
}
