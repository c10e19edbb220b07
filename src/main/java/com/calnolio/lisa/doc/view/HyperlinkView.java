/*
 * Paints hyperlink elements as underlined, borderless text that is shown in every case. The text
 * and the tooltip both come from HyperlinkContentUtil for this element.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.HyperlinkContentUtil;

import java.awt.Color;
import java.awt.Shape;

/**
 * View that paints hyperlinks in an HTML text pane.
 * 
 */
class HyperlinkView extends AbstractTextView {
	
	private HTMLEditor editor;
	
	HyperlinkView(HTMLEditor editor, HTMLEditorDocument.HTMLCharacterElement elem) {
		super(editor, elem);
		this.editor = editor;
	}
	
	/**
	 * Return "tool tip" text for this view. 
	 * @see javax.swing.text.View#getToolTipText(float, float, Shape)
	 */
	@Override
	public String getToolTipText(float x, float y, Shape allocation) {
		return HyperlinkContentUtil.getTooltip((HTMLEditorDocument.HTMLCharacterElement) getElement());
	}

	@Override
	public String getText() {
		return HyperlinkContentUtil.getText((HTMLEditorDocument.HTMLCharacterElement) getElement());
	}
	
	@Override
	public boolean isUnderlined() {
		return true;
	}

	@Override
	public boolean hasBorder() {
		return false;
	}

	@Override
	public Color getForeground() {
		// Uses the editor's hyperlink color for this element instead of the style sheet color used
		// by AbstractTextView. Because the inherited getBorderColor calls getForeground, the
		// border would use this color too.
		return editor.getHyperlinkForeground(getElement());
	}
	
	@Override
	boolean isShown() {
		return true;
	}
}
