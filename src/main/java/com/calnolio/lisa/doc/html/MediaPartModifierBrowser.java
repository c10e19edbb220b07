/*
 * Base for browsers that change the tree while visiting it, giving subclasses access to a block's
 * package-private child mutators. Children are matched by identity (==). Because MediaBlock.browse
 * iterates a copy of the child array, these edits do not disturb the running walk.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;

import java.util.List;

public abstract class MediaPartModifierBrowser implements MediaPartBrowser {
	
	protected final void addChild(MediaBlock parent, MediaPart part) {
		parent.addChild(part);
	}
	
	protected final void removeChild(MediaBlock parent, MediaPart part) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChild(i) == part) {
				parent.removeChild(i);
				// A block emptied here gets one empty paragraph, styled "p_cell_paragraph" inside
				// a table cell.
				if (parent.getChildCount() == 0) {
					String id = MediaDocumentSource.ID_P_NORMAL;
					if (parent instanceof TableDataBlock) {
						id = "p_cell_paragraph";
					}
					parent.addChild(new ParagraphBlock(id));
				}
				break;
			}
		}
	}
	
	protected final void replaceChild(MediaBlock parent, MediaPart oldPart, MediaPart newPart) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChild(i) == oldPart) {
				parent.removeChild(i);
				parent.insertChild(newPart, i);
				break;
			}
		}
	}
		
	protected final void replaceChildren(MediaBlock block, MediaBlock oldPart, List<? extends MediaPart> newParts) {
		for (int i = 0; i < block.getChildCount(); i++) {
			if (block.getChild(i) == oldPart) {
				block.removeChild(i);
				// Inserting from last to first at the same index leaves newParts in their list
				// order.
				for (int j = newParts.size() - 1; j >= 0; j--) {
					block.insertChild(newParts.get(j), i);
				}
				break;
			}
		}
	}
}
