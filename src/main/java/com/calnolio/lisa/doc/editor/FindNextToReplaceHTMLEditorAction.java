package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.util.search.SearchReplaceContext;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;

import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Replaces the next match of the editor's search-and-replace context, searching from the caret on.
 */
class FindNextToReplaceHTMLEditorAction extends SearchAction
{
	FindNextToReplaceHTMLEditorAction(HTMLEditor editor)
	{
		super(editor, Text.NIL);
	}

	/**
	 * Selects the next match and puts the replace string in its place; the next search starts behind it. Without a
	 * match nothing changes.
	 */
	@Override
	protected void doExecute(ActionEvent e)
	{
		SearchReplaceContext context = (SearchReplaceContext) editor.getSearchContext();
		try
		{
			// The whole text is searched, so a match position is also a document offset.
			String text = getDocument().getText(0, editor.getDocument().getLength());
			int pos = indexOfMatch(text, context.getSearchString(), context, editor.getCaretPosition());
			if (pos == -1)
			{
				// No match from the caret to the end leaves text and selection as they are.
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			editor.select(pos, pos + context.getSearchString().length());
			editor.replaceSelection(context.getReplaceString());
			// The next search starts behind the inserted text, so a replacement that contains the
			// search string is not matched again. A match at 10 replaced by "ab" continues at 12.
			context.setIndexOfNextSearchPositionInText(pos + context.getReplaceString().length());
		}
		catch (BadLocationException ex)
		{
			Logger.fatal(ex);
		}
	}
}
