/*
 * Shows a paragraph anchor as "#" plus its name, inside a border, and only while the editor is
 * editable. In a read-only editor it takes no space.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.HyperlinkTargetContent;

/**
 * View for paragraph targets/anchors painting a '#' in an HTML text pane.
 * 
 */
class HyperlinkTargetView extends AbstractTextView	 {

	private HTMLEditor editor;
	/**
	 * Cached editability, refreshed on every preferred-span query. isShown therefore reflects the
	 * state at the last layout.
	 */
	private boolean editable;
	
	HyperlinkTargetView(HTMLEditor editor, HTMLEditorDocument.HTMLCharacterElement elem) {
		super(editor, elem);
		this.editor = editor;
		this.editable = editor.isEditable();
	}
	
	/**
	 * Update editability.
	 */
	@Override
	public float getPreferredSpan(int axis) {
		editable = editor.isEditable();
		return super.getPreferredSpan(axis);
	}

	@Override
	public String getText() {
		// The name is read from the element through HyperlinkTargetContent.
		return "#" + HyperlinkTargetContent.getName((HTMLEditorDocument.HTMLCharacterElement) getElement());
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
	boolean isShown() {
		return editable;
	}
}
