/*
 * Moves the caret, or extends the selection in selection mode, to the end of the current visual
 * row, but never beyond the end of the table cell that encloses the focused paragraph. The
 * selectionMode flag picks both the action id and whether moveCaretPosition or setCaretPosition is
 * used.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Utilities;

import ln.base_data.text.Text;

/**
 * Implements the "go to end of line" action, where the definition of "line" is
 * enhanced with respect to tables.
 */
public class EndLineAction extends HTMLEditorAction
{
	private boolean selectionMode;

	public EndLineAction(HTMLEditor editor, boolean selectionMode)
	{
		super(editor, Text.NIL, selectionMode ? "selection-end-line" : "caret-end-line");
		this.selectionMode = selectionMode;
	}

	@Override
	protected void doExecute(ActionEvent e)
	{
		if (selectionMode)
			editor.moveCaretPosition(computeLineEnd());
		else
			editor.setCaretPosition(computeLineEnd());
	}

	private int computeLineEnd()
	{
		HTMLEditorDocument.HTMLBlockElement td = getSelection().getFocusedParagraphElement().getAncestorOrThis(TD_TH);
		int end;
		try
		{
			// Inside a cell the limit is the cell end minus one, which excludes the cell's closing
			// position; outside a table it is the document length. With a row ending at 40 and a
			// cell end offset of 31, the result is min(30, 40) = 30.
			end = td == null ? editor.getHTMLEditorDocument().getLength() : td.getEndOffset() - 1;
			return Math.min(end, Utilities.getRowEnd(editor, getSelection().getDot()));
		}
		catch (BadLocationException ex)
		{
			// A bad offset here is turned into an unchecked exception, because doExecute cannot
			// throw checked ones.
			throw new RuntimeException(ex);
		}
	}
}
