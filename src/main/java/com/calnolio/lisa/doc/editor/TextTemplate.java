/*
 * Stores a named text template: a shortcut plus a captured document fragment and a caret offset
 * taken from the document's dot marker. A fragment is kept either as inline contents, when the
 * source document is empty or holds a single paragraph, or as a list of blocks otherwise. Each
 * constructor fills only one of the two arrays, and isContent picks between them by checking
 * whether the contents array is non-null.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TextTemplate implements Serializable {
	private String shortCut;
	private MediaBlock[] mediaBlocks; 
	private MediaContent[] mediaContents;
	private int dot;

	public static TextTemplate create(String shortCut, MediaDocument document) {
		// removeDots changes the passed document, taking out its dot markers before the fragment
		// is captured, and returns the offset that is kept as dot.
		int dot = document.removeDots();
		if (document.getChildCount() == 0) {
			// An empty document gives an empty contents array, so the template reports itself
			// disabled unless contents are added later.
			return new TextTemplate(shortCut, new MediaContent[0], dot);
		} else if (document.getChildCount() == 1 && document.getBlock(0) instanceof ParagraphBlock) {
			MediaContent[] contents = document.getBlock(0).getContentChildren();
			return new TextTemplate(shortCut, contents, dot);
		} else {
			MediaBlock[] blocks = document.getBlockChildren();
			return new TextTemplate(shortCut, blocks, dot);
		}
	}

	public TextTemplate(String shortCut, MediaBlock[] blocks, int dot) {
		this.shortCut = shortCut;
		// A shallow copy, so the template keeps its own array but shares the block objects.
		this.mediaBlocks = blocks == null ? null : Arrays.copyOf(blocks, blocks.length);
		this.dot = dot;
	}
	
	public TextTemplate(String shortCut, MediaContent[] contents, int dot) {
		this.shortCut = shortCut;
		this.mediaContents = contents == null ? null : Arrays.copyOf(contents, contents.length);
		this.dot = dot;
	}
	
	/**
	 * A template counts as disabled when its shortcut is null or empty, or when its captured array
	 * has no elements.
	 */
	public boolean isDisabled() {
		if (shortCut == null || shortCut.length() == 0) {
			return true;
		} else if (isContent()) {
			return mediaContents.length == 0;
		} else {
			return mediaBlocks.length == 0;
		}
	}

	/**
	 * Each content or block adds its own objects to one flat list, keeping the array order.
	 */
	public Iterator<MediaDocumentObject> objectIterator() {
		List<MediaDocumentObject> objects = new ArrayList<MediaDocumentObject>();
		if (isContent()) {
			for (MediaContent ele : mediaContents) {
				ele.fillWithMediaDocumentObjects(objects);
			}
		} else {
			for (MediaBlock ele : mediaBlocks) {
				ele.fillWithMediaDocumentObjects(objects);
			}
		}
			
		
		return objects.iterator();
	}
	
	public int getDot() {
		return dot;
	}

	public String getShortCut() {
		return shortCut;
	}
	
	public boolean isContent() {
		return mediaContents != null;
	}
	
	/**
	 * Returns the internal array itself, so changes made through it affect this template.
	 */
	public MediaBlock[] getMediaBlocks() {
		return mediaBlocks;
	}

	public MediaContent[] getMediaContents() {
		return mediaContents;
	}

}
