package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;

/**
 * Text view for a dot element in an HTML text pane.
 * 
 */
class DotTextView extends AbstractTextView	 {

	DotTextView(HTMLEditor editor, HTMLEditorDocument.HTMLCharacterElement elem) {
		super(editor, elem);
	}

	@Override
	public boolean isUnderlined() {
		return false;
	}
	
	@Override
	public boolean hasBorder() {
		return true;
	}

	@Override
	public String getText() {
		// Always the fixed text "Dot" with a border, never underlined, always shown.
		return "Dot";
	}

	@Override
	boolean isShown() {
		return true;
	}
}
