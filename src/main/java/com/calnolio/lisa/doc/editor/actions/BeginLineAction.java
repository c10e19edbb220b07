package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Utilities;

import ln.base_data.text.Text;

/**
 * Implements the "go to begin of line" action, where the definition of "line" is
 * enhanced with respect to tables.
 */
public class BeginLineAction extends HTMLEditorAction
{
	private boolean selectionMode;

	public BeginLineAction(HTMLEditor editor, boolean selectionMode)
	{
		super(editor, Text.NIL, selectionMode ? "selection-begin-line" : "caret-begin-line");
		this.selectionMode = selectionMode;
	}

	@Override
	protected void doExecute(ActionEvent e)
	{
		// Moving the dot keeps the mark and so extends the selection; setting the caret drops the
		// selection.
		if (selectionMode)
			editor.moveCaretPosition(computeLineBegin());
		else
			editor.setCaretPosition(computeLineBegin());
	}

	private int computeLineBegin()
	{
		// Inside a table cell the line begin is limited to the cell's first offset, so the caret
		// never leaves the current cell.
		HTMLEditorDocument.HTMLBlockElement td = getSelection().getFocusedParagraphElement().getAncestorOrThis(TD_TH);
		// Outside a table the bound is 0, which leaves the row start as it is.
		int begin = td == null ? 0 : td.getStartOffset();
		try
		{
			// The later of cell start and row start wins: a cell starting at 40 on a row starting
			// at 35 gives 40.
			return Math.max(begin, Utilities.getRowStart(editor, getSelection().getDot()));
		}
		catch (BadLocationException ex)
		{
			// Offsets come from the current dot, so a bad location is not expected and is rethrown
			// unchecked.
			throw new RuntimeException(ex);
		}
	}
}
